<%@ taglib uri="urn:jesi" prefix="jesi" %>
<html><body>
<jesi:invalidate output="browser">Invalidating the web cache.</jesi:invalidate>
</body></html>

<%@ taglib uri="urn:jesi" prefix="jesi" %>
<jesi:template expiration="300" maxRemovalDelay="60">
<html><body>
<h1>JESI example</h1>
<jesi:codeblock execute="template"><p>Page built at <%= new java.util.Date() %></p></jesi:codeblock>
<jesi:fragment expiration="60">
<p>Headlines at <%= new java.util.Date() %></p>
<jesi:codeblock execute="fragment"><p>Served as fragment 1.</p></jesi:codeblock>
</jesi:fragment>
<jesi:fragment cache="no">
<p>Your basket is empty.</p>
<jesi:codeblock execute="always"><p>Always shown.</p></jesi:codeblock>
</jesi:fragment>
<jesi:include page="news.jsp" alt="nonews.jsp"><jesi:param name="topic" value="weather"/></jesi:include>
</body></html>
</jesi:template>

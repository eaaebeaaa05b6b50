/*
 * Base of the tags that test what the current request asks for. It holds the static checks of the
 * Surrogate-Capability request header and sets the Surrogate-Control response header.
 */
package oracle.jsp.webutil.jesi.tagext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class JESITag extends JESIBodyTag
{
  /**
   * True when the request's Surrogate-Capability header names ESI/1.0.
   */
  public static boolean requestFromESI_10(HttpServletRequest request)
  {
    String capability = request.getHeader(SURROGATE_CAPABILITY);
    return capability != null && capability.indexOf(ESI_10) >= 0;
  }

  /**
   * True when the request's Surrogate-Capability header names Surrogate/1.0.
   */
  public static boolean requestFromSurrogate_10(HttpServletRequest request)
  {
    String capability = request.getHeader(SURROGATE_CAPABILITY);
    return capability != null && capability.indexOf(SURROGATE_10) >= 0;
  }

  /**
   * Sets Surrogate-Control to content="ESI/1.0" unless the response has that header already.
   */
  public static void ensureESIControlHeader(PageContext pageContext)
  {
    HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
    if (response.containsHeader(SURROGATE_CTL_HEADER) == false)
      response.setHeader(SURROGATE_CTL_HEADER, CONTENT_ESI_10);
  }
}

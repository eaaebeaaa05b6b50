/*
 * Encloses a page made of fragments. It registers itself in request scope under TEMPLATE_INUSE,
 * where the fragment and codeblock tags find it, and counts the fragments in page order. On an ESI
 * request it reads the requested fragment number from __esi_fragment and buffers its body: a page
 * request writes the whole body, where each fragment has become an esi:include, and a fragment
 * request writes only the body that the requested fragment handed over.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

public class TemplateTag extends JESIBodyTag
{
  private int requestFragment = FRAGMENT_NONE;
  private int fragmentTagCount = 0;
  private String requestFragmentBody = null;

  int getRequestFragment()
  {
    return requestFragment;
  }

  void incrementFragmentTagCount()
  {
    fragmentTagCount++;
  }

  int getFragmentTagCount()
  {
    return fragmentTagCount;
  }

  void setRequestFragmentBody(String body)
  {
    requestFragmentBody = body;
  }

  public int doStartTag() throws JspTagException
  {
    pageContext.setAttribute(TEMPLATE_INUSE, this, PageContext.REQUEST_SCOPE);
    fragmentTagCount = 0;

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    if (JESITag.requestFromESI_10(request) == false)
    {
      return EVAL_BODY_INCLUDE;
    }

    String fragment = request.getParameter(FRAGMENT_PARAM);
    try
    {
      requestFragment = (fragment == null ? FRAGMENT_NONE : new Integer(fragment).intValue());
    }
    catch (NumberFormatException e)
    {
      release();
      throw new JspTagException(e.toString());
    }

    // a fragment request gets its header from the requested fragment tag
    if (requestFragment == FRAGMENT_NONE)
    {
      ((HttpServletResponse) pageContext.getResponse()).setHeader(SURROGATE_CTL_HEADER, makeSurrogateControl());
    }
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspTagException
  {
    if (JESITag.requestFromESI_10((HttpServletRequest) pageContext.getRequest()))
    {
      try
      {
        JspWriter out = pageContext.getOut();
        BodyContent bcon = getBodyContent();
        if (requestFragment == FRAGMENT_NONE && bcon != null)
          bcon.writeOut(out);
        else if (requestFragment != FRAGMENT_NONE && requestFragmentBody != null)
          out.write(requestFragmentBody);
      }
      catch (IOException e)
      {
        release();
        throw new JspTagException(e.toString());
      }
    }
    pageContext.removeAttribute(TEMPLATE_INUSE, PageContext.REQUEST_SCOPE);
    // Only this use's state is reset; the attributes keep their values for a reuse of the handler.
    requestFragment = FRAGMENT_NONE;
    requestFragmentBody = null;
    return EVAL_PAGE;
  }

  @Override
  public void release()
  {
    requestFragment = FRAGMENT_NONE;
    fragmentTagCount = 0;
    requestFragmentBody = null;
    super.release();
  }
}

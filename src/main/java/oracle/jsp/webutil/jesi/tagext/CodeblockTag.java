/*
 * Decides for each request whether a code block's body is rendered, based on whether the current
 * request asks for a single fragment of the enclosing template. doStartTag first checks the
 * surrogate test and the execute value. It then reads the template tag stored in request scope
 * under TEMPLATE_INUSE and compares that template's requested fragment with FRAGMENT_NONE to
 * choose between including and skipping the body. execute keeps its value for a reuse of the
 * handler; release clears it when the container lets the handler go.
 */
package oracle.jsp.webutil.jesi.tagext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/*This class represents CodeblockTag*/
public class CodeblockTag extends JESITag
{
    private String execute = null;

    /*
     * Gets/Sets the execute field.
     */
    public void setExecute(String execute)
    {
        this.execute = execute;
    }

    public String getExecute()
    {
        return execute;
    }

    /**
     * @throws JspTagException
     * @return int
     */
    public int doEndTag() throws JspTagException
    {
        return EVAL_PAGE;
    }

    /**
     * @throws JspTagException
     * @return int
     */
    public int doStartTag() throws JspTagException
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // When requestFromSurrogate_10 reports false, execute is never checked and the body is
        // always included.
        if (requestFromSurrogate_10(request) == false)
        {
            return EVAL_BODY_INCLUDE;
        }

        if (execute == null || execute.equals(""))
        {
            release();
            throw new JspTagException(msgs.getString("execute_null_empty"));
        }

        // Only template, fragment and always are accepted, ignoring case, so "Fragment" passes but
        // "" or "page" is rejected.
        if (execute.equalsIgnoreCase("template") == false && execute.equalsIgnoreCase("fragment") == false && execute.equalsIgnoreCase("always") == false)
        {
            release();
            throw new JspTagException(msgs.getString("wrong_execute"));
        }
        // find the parent template tag
        TemplateTag ttag = (TemplateTag) pageContext.getAttribute(JESIBodyTag.TEMPLATE_INUSE, PageContext.REQUEST_SCOPE);
        // A code block outside any template tag has nothing to compare against, so it is rejected.
        if (ttag == null)
        {
            throw new JspTagException(msgs.getString("out_template"));
        }
        // A "template" block renders only for a whole-page request, that is, when the requested
        // fragment is FRAGMENT_NONE. A "fragment" block renders only when some fragment number was
        // requested.
        if (execute.equalsIgnoreCase("template"))
        {
            if (ttag.getRequestFragment() == JESIBodyTag.FRAGMENT_NONE)
            {
                return EVAL_BODY_INCLUDE;
            }
            else
            {
                return SKIP_BODY;
            }
        }
        else if (execute.equalsIgnoreCase("fragment"))
        {
            if (ttag.getRequestFragment() != JESIBodyTag.FRAGMENT_NONE)
            {
                return EVAL_BODY_INCLUDE;
            }
            else
            {
                return SKIP_BODY;
            }
        }
        else
        {
            // Reached only for "always", which renders in both cases.
            return EVAL_BODY_INCLUDE;
        }
    }

    @Override
    public void release()
    {
        execute = null;
    }
}

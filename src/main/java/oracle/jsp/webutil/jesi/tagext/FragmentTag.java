/*
 * Marks one numbered fragment of an enclosing template. Each start increments the template tag's
 * fragment counter and takes the new count as this fragment's number, so numbering follows page
 * order. On an ESI request for the whole page, the fragment writes an esi:include that points back
 * at the same URI with __esi_fragment set to its number, and skips its body. When a single
 * fragment is requested, only the matching fragment sets Surrogate-Control, buffers its body and
 * passes it to the template in doEndTag. A request-scope marker rejects nesting and is removed at
 * the end.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

/*This class represents FragmentTag*/
public class FragmentTag extends JESIBodyTag
{

	// request-scope marker used to reject nested fragment tags
	private static final String FRAGMENT_INUSE = "oracle.jsp.webutil.jesi.tagext.fragment.inuse";
	/**
	 * This fragment's number, taken from the parent template's counter after incrementing it.
	 */
	private int tagCount = 0;
	/**
	 * Fragment number requested by the current request, copied from the template; FRAGMENT_NONE
	 * means the whole page.
	 */
	private int requestFragment = JESIBodyTag.FRAGMENT_NONE;
	private TemplateTag parentTemplate = null;


	public int doStartTag() throws JspTagException
	{
		if (pageContext.getAttribute(FRAGMENT_INUSE, PageContext.REQUEST_SCOPE) != null)
		{
			release();
			throw new JspTagException(msgs.getString("nested_fragment"));
		}
		pageContext.setAttribute(FRAGMENT_INUSE, this, PageContext.REQUEST_SCOPE);

		// Runs before the ESI check, so every fragment uses up a number whether or not a surrogate
		// is present.
		setTagCountInfo();

		if (JESITag.requestFromESI_10((HttpServletRequest) pageContext.getRequest()) == false)
		{
			return EVAL_BODY_INCLUDE;
		}

		try
		{
			/* Difference between esi:fragment element, included with esi:include
			and other included fragment. */
			if (requestFragment == getCurrentTagCount())
			{
				// do not need esi since already in include with surrogate
				((HttpServletResponse) pageContext.getResponse()).setHeader(SURROGATE_CTL_HEADER, makeSurrogateControl());
				return EVAL_BODY_BUFFERED;
			}
			else
			{
				// If another fragment was requested, this one writes nothing. For example, with
				// __esi_fragment=2, fragment 1 returns SKIP_BODY silently and fragment 2 buffers
				// its body.
				if (requestFragment == JESIBodyTag.FRAGMENT_NONE)
				{
					pageContext.getOut().write("<esi:include src=\"" + getURL() + "\"/>");
				}
				return SKIP_BODY;
			}
		}
		catch (IOException exp)
		{
			release();
			throw new JspTagException(exp.toString());
		}
	}

	/**
	 * @throws JspTagException
	 * @return int
	 */
	public int doAfterBody() throws JspTagException
	{
		return EVAL_PAGE;
	}

	int getCurrentTagCount()
	{
		return tagCount;
	}

	void setTagCountInfo() throws JspTagException
	{
		// The template must already be registered in request scope; a fragment outside a template
		// fails here.
		parentTemplate = (TemplateTag) pageContext.getAttribute(TEMPLATE_INUSE, PageContext.REQUEST_SCOPE);
		if (parentTemplate == null)
		{
			throw new JspTagException(msgs.getString("out_template"));
		}
		parentTemplate.incrementFragmentTagCount();
		tagCount = parentTemplate.getFragmentTagCount();
		requestFragment = parentTemplate.getRequestFragment();
	}

	private String getURL()
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		// For URI /app/p.jsp and fragment 3, the URL starts as /app/p.jsp?__esi_fragment=3.
		// copyParams then appends the request's own parameters, skipping __esi_fragment because it
		// is reserved.
		String url = request.getRequestURI();
		// make sure that __esi_fragment is the first parameter
		url += "?" + FRAGMENT_PARAM + "=" + getCurrentTagCount();
		url = copyParams(request, response, url, true, null);
		return url;
	}

	/**
	 * @throws JspTagException
	 * @return int
	 */
	public int doEndTag() throws JspTagException
	{
		
		// Only the requested fragment hands over its buffered text. The body content is null when
		// the body produced nothing to buffer.
		if (JESITag.requestFromESI_10((HttpServletRequest) pageContext.getRequest()) == true && requestFragment == getCurrentTagCount())
		{
			BodyContent bcon = getBodyContent();
			if (bcon != null)
			{
				parentTemplate.setRequestFragmentBody(bcon.getString());
			}
			
		}	

		// Removing the marker lets later sibling fragments start without the nesting error.
		pageContext.removeAttribute(FRAGMENT_INUSE, PageContext.REQUEST_SCOPE);
		return EVAL_PAGE;
	}

	@Override
	public void release()
	{
		tagCount = 0;
		requestFragment = JESIBodyTag.FRAGMENT_NONE;
		parentTemplate = null;
		super.release();
	}
}

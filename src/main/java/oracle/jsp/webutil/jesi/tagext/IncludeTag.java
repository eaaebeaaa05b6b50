/*
 * Includes another page, either by a direct server-side include or by writing an esi:include
 * element for an ESI surrogate. doStartTag validates the attributes. addParameter collects
 * name/value pairs in params, and doEndTag passes them, together with the optional copy of request
 * parameters, to copyParams to build each URL. Without a surrogate, src is included and alt is
 * tried if that fails, with ignoreError suppressing the final exception. With a surrogate,
 * relative src and alt are made absolute before being written. doEndTag starts a fresh pair list
 * for the next use and leaves the attributes set; release resets every attribute, including the
 * pair list.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/*This class represents IncludeTag. Note: this tag is different from the one in
standard taglib. One of the differences is that this one also supports copyparam attribute.*/
public class IncludeTag extends JESIBodyTag
{

	private String alt = null;
	private boolean onerror = false;
	private String src = null;
	private boolean copyparam = false;
	// raw copyParam value, kept to validate it in doStartTag
	private String cp = null;
	private boolean flush = true;

	/**
	 * Each element is a two-element String array {name, value}, kept in the order addParameter was
	 * called.
	 */
	private Vector params = new Vector();

	/*
	 * Gets/Sets the ignore error option.
	 */
	public void setIgnoreError(String value)
	{
		// "true" in any case or "yes" in any case gives true; null and every other value give
		// false.
		onerror = new Boolean(value).booleanValue() || "yes".equalsIgnoreCase(value);
	}

	public boolean getIgnoreError()
	{
		return onerror;
	}

	/*
	 * Gets/Sets the alt attribute.
	 */
	public void setAlt(String alt)
	{
		this.alt = alt;
	}

	public String getAlt()
	{
		return alt;
	}

	/*
	 * Gets/Sets the page attribute.
	 */
	public void setPage(String src)
	{
		this.src = src;
	}

	public String getPage()
	{
		return src;
	}

	/*
	 * Gets/Sets the copyparam attribute
	 */
	public void setCopyparam(String value)
	{
		this.copyparam = new Boolean(value).booleanValue() || "yes".equalsIgnoreCase(value);
	}

	public boolean getCopyparam()
	{
		return copyparam;
	}

	/**
	 * Sets the copyParam attribute, keeping the raw value for validation.
	 */
	public void setCopyParam(String cp)
	{
		this.cp = cp;
		this.copyparam = new Boolean(cp).booleanValue() || "yes".equalsIgnoreCase(cp);
	}

	public boolean getCopyParam()
	{
		return copyparam;
	}

	/*
	 * Gets/Sets the flush value
	 */
	public void setFlush(String value)
	{
		this.flush = new Boolean(value).booleanValue() || "yes".equalsIgnoreCase(value);
	}

	public boolean getFlush()
	{
		return flush;
	}

	/**
	* Adds a param pair.
	*/
	void addParameter(String name, String value)
	{
		// These pairs are appended after any query parameters already present in the page URL.
		params.addElement(new String[] { name, value });
	}

	/**
	 * @throws JspTagException
	 * @return int
	 */
	public int doStartTag() throws JspTagException
	{

		// src is required in both modes, so it is checked before the surrogate test.
		if (src == null || src.equals(""))
		{
			release();
			throw new JspTagException(msgs.getString("page_null_empty"));
		}

		// Only check attributes and set the header when the request comes from an ESI surrogate
		if (JESITag.requestFromESI_10((HttpServletRequest) pageContext.getRequest()) == false)
		{
			// The body is still buffered here, and doEndTag clears that buffer, so body output
			// never reaches the page.
			return EVAL_BODY_BUFFERED;
		}

		// Check the attributes
		if (alt != null && alt.equals(""))
		{
			release();
			throw new JspTagException(msgs.getString("alt_empty"));
		}

		// figure it out which copyparam to use cp or copyparam
		if (copyparam != true && cp != null && !"".equals(cp) && !"false".equalsIgnoreCase(cp) && !"no".equalsIgnoreCase(cp))
		{
			//invalid attribute usage, throw exception
			throw new JspTagException(msgs.getString("invalid_copyparam"));
		}

		// Set ctl header before includes
		JESITag.ensureESIControlHeader(pageContext);

		return EVAL_BODY_BUFFERED;
	}

	/* Judge if a url is absolute path
	*/
	boolean isAbsolutePath(String u)
	{
		String path = u;
		int ind = u.indexOf("?");
		if (ind > 0)
			path = u.substring(0, ind);
		return path.indexOf("://") >= 0;
	}



	// Without an ESI surrogate, src is included directly and alt is
	// included as the fallback if that fails. With an ESI surrogate, an
	// esi:include element is written instead.
	/**
	* @throws JspTagException
	* @return int
	*/
	public int doEndTag() throws JspTagException
	{
		BodyContent bcon = getBodyContent();
		// Whatever the body wrote is discarded before the include takes place.
		if (bcon != null)
			bcon.clearBody();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		if (JESITag.requestFromESI_10(request) == false)
		{
			//include the src, the alternate file if an exception was raised when evaluating the src file.
			try
			{
				// Any exception from including src, not only I/O errors, triggers the alt
				// fallback.
				pageContext.include(copyParams(request, response, src, false, params), flush);
			}

			catch (Exception e)
			{
				if (alt != null)
				{
					try
					{
						pageContext.include(copyParams(request, response, alt, false, params), flush);
					}
					catch (Exception ie)
					{
						if (!onerror)
						{
							String msg = msgs.getString("fallback_include_error") + "\"" + alt + ", " + "\".\n";
							release();
							throw new JspTagException(msg);
						}
					}
				}
				else
				{
					// With no alt and ignoreError set, a failed include of src produces no output
					// and no exception.
					if (!onerror)
					{
						String msg = msgs.getString("fallback_include_error") + "\"" + src + "\".\n";
						release();
						throw new JspTagException(msg);
					}
				}
			}
		}
		else
		{
			JspWriter out = pageContext.getOut();
			ServletContext sc = pageContext.getServletContext();
			try
			{
				//correct src and alt
				String absAlt = alt;
				if (absAlt != null && !absAlt.equals("") && !isAbsolutePath(absAlt))
					absAlt = oracle.jsp.webutil.tagutil.TagUtil.getAbsoluteUrlPath(alt, sc, request);
				String absSrc = src;
				if (absSrc != null && !isAbsolutePath(absSrc))
					absSrc = oracle.jsp.webutil.tagutil.TagUtil.getAbsoluteUrlPath(src, sc, request);

				// The alt attribute is written only when alt was set, and onerror="continue" only
				// when ignoreError is true. Both URLs receive the collected pairs and, when
				// copyparam is true, the request's parameters.
				out.print("<esi:include src=\"" + copyParams(request, response, absSrc, copyparam, params) + "\"" + (alt == null ? "" : " alt=\"" + copyParams(request, response, absAlt, copyparam, params) + "\"") + (!onerror ? "" : " onerror=\"continue\"") + "/>");
			}
			catch (Exception e)
			{
				release();
				throw new JspTagException(e.toString());
			}
		}

		// The pairs of this use don't carry into the next.
		params = new Vector();
		return EVAL_PAGE;
	}

	@Override
	public void release()
	{
		src = null;
		copyparam = false;
		cp = null;
		flush = true;
		alt = null;
		onerror = false;
		// A fresh Vector keeps pairs from one use of this instance from carrying into the next.
		params = new Vector();
		super.release();
	}
}

/*
 * Shared base for the body tags. It holds the message bundle, the ESI header names and constants,
 * and the cache attributes that makeSurrogateControl turns into a Surrogate-Control value.
 * copyParams rebuilds an include URL from the page's own query, explicit name/value pairs and,
 * optionally, the current request's parameters. It URL-encodes each pair and skips reserved names
 * such as __esi_fragment. release restores the attribute defaults, and subclasses call it from
 * their own release.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import oracle.jsp.webutil.jesi.URLEncoder;

// This class represents the base class for all custome tag implementations of
// JESIBodyTag
public class JESIBodyTag extends BodyTagSupport 
{
  protected static final String MSG_FILE = "oracle.jsp.webutil.jesi.tagext.LocalStrings";
  protected static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  
  protected static final String FRAGMENT_PARAM = "__esi_fragment";
  /**
   * Requested-fragment value meaning the whole page was requested; fragment numbers are compared
   * against it.
   */
  protected static final int FRAGMENT_NONE = -1;
  
  protected static final String SURROGATE_CAPABILITY = "Surrogate-Capability";
  protected static final String SURROGATE_CTL_HEADER = "Surrogate-Control";
  
  protected static final String SURROGATE_10 = "Surrogate/1.0";
  protected static final String ESI_10 = "ESI/1.0";
  
  protected static final String CONTENT_ESI_10 = "content=\"ESI/1.0\"";
  protected static final String DEFAULT_EXPIRATION = "86400"; // 1 day
  protected static final String DEFAULT_DELAY = "0";
  /**
   * Marks expiration or maxRemovalDelay as never set, which is different from an explicit value.
   */
  protected static final String UNSET = "unset";
  protected static final String CONTROL_TAG = "oracle.jsp.webutil.jesi.tagext.controltag";
  protected static final String TEMPLATE_TAG = "oracle.jsp.webutil.jesi.tagext.templatetag";
  protected static final String TEMPLATE_INUSE = "oracle.jsp.webutil.jesi.tagext.template.inuse";
  
  /**
   * copyParams skips request parameters whose names are keys here; only the key matters.
   */
  static HashMap RESERVED_PARAM_NAMES = new HashMap();
  
  protected String control = null;
  protected String cache = null;
  protected String expiration = UNSET;
  protected String maxRemovalDelay = UNSET;
  
  static 
  {		
    RESERVED_PARAM_NAMES.put(FRAGMENT_PARAM, "");
  }
  
  /**
   * Gets/Sets the cache attribute.
   */
  public void setCache(String cache) 
  {
    this.cache = cache;
  }
  
  public String getCache() 
  {
    return cache;
  }
  
  /**
   * Gets/Sets the expiration attribute.
   */ 
  public void setExpiration(String expiration) 
  {
    this.expiration = expiration;
  }
  
  public String getExpiration() 
  {
    return expiration;
  }
  
  /**
   * Gets/Sets the maxRemovalDelay attribute.
   */
  public void setMaxRemovalDelay(String maxRemovalDelay) {
    this.maxRemovalDelay = maxRemovalDelay;
  }
  
  public String getMaxRemovalDelay() 
  {
    return maxRemovalDelay;
  }
  
  /**
   * Gets/Sets the control attribute.
   */
  public void setControl(String control) 
  {
    this.control = control;
  }
  
  public String getControl() 
  {
    return control;
  }
  
  
  /**
   * Produce the expiration-related Control header string.
   */
  protected String makeSurrogateControl() throws JspTagException
  {
    if (expiration==null || expiration.equals(""))
    {
      release();
      throw new JspTagException(msgs.getString("expiration_null_empty"));
    }
    if (maxRemovalDelay==null || maxRemovalDelay.equals(""))
    {
      release();
      throw new JspTagException(msgs.getString("removalttl_null_empty"));
    }
    // check numbers
    try
    {
      // "-5" fails with negative_value, and "abc" raises NumberFormatException, which is rethrown
      // as a JspTagException.
      if (expiration.equals(UNSET) == false && new Integer(expiration).intValue() < 0)
      {
        throw new JspTagException(msgs.getString("negative_value"));
      }			
      if (maxRemovalDelay.equals(UNSET) == false && new Integer(maxRemovalDelay).intValue() < 0)
      {
        throw new JspTagException(msgs.getString("negative_value"));
      }			
    }
    catch (NumberFormatException e)
    {
      release();
      throw new JspTagException(e.toString());
    }
    
    // build surrogate control string
    String surCont;
    
    // always starts with content="ESI/1.0"
    surCont = CONTENT_ESI_10;
    if (expiration.equals(UNSET) == false)
    {
      if (maxRemovalDelay.equals(UNSET) == true)
        maxRemovalDelay = DEFAULT_DELAY;
      surCont += (",max-age=" + expiration + '+' + maxRemovalDelay);
    }
    else if (maxRemovalDelay.equals(UNSET) == false)
    {
      surCont += (",max-age=" + DEFAULT_EXPIRATION + '+' + maxRemovalDelay);
    }
    
    // "yes" adds the default max-age only if none was added yet, "no" adds no-store and
    // "no-remote" adds no-store-remote; any other value throws. With cache="no" and expiration 60
    // the result is content="ESI/1.0",max-age=60+0,no-store.
    if (cache != null)
    {
      if (cache.equalsIgnoreCase("yes"))
      {
        if (surCont.indexOf("max-age") == -1)
        {
          surCont += (",max-age=" + DEFAULT_EXPIRATION + '+' + DEFAULT_DELAY);
        }
      }
      else if (cache.equalsIgnoreCase("no"))
        surCont += ",no-store";
      else if (cache.equalsIgnoreCase("no-remote"))
        surCont += ",no-store-remote";
      else
      {
        release();
        throw new JspTagException(msgs.getString("invalid_cache"));
      }
    }
    
    // control is appended verbatim as the last directive.
    if (control != null)
      surCont += "," + control;  
    return surCont;
  }

  static String copyParams(HttpServletRequest request, HttpServletResponse response, String page, boolean copyparam, Vector params)
  {

    // Extract query string from URL.
    int i = page.indexOf("?");
    // figure out if there is query

    String url = (i < 0 ? page : page.substring(0, i));
    StringBuffer ret = new StringBuffer();
    String qStr = null;

    // For "p.jsp?" the query is empty, qStr stays null, and only the other sources can add pairs.
    if (i >= 0 && page.length() > i + 1)
    {
      qStr = page.substring(i + 1);
    }

    StringTokenizer st;
    if (qStr != null)
    {
      // nextToken(delims) switches the delimiter set, and delimiters are returned as tokens.
      // "a=1&b=2" therefore yields name a, "=", value 1, "&", then b, "=", 2. The last nextToken
      // throws, but b=2 is already set and still appended. A name ends at '=' or, when it has no
      // value as in "x&b=2", at '&'; an empty value as in "a=&b=2" reads the '&' as its token,
      // and an empty pair as in "a=1&&b=2" is skipped.
      st = new StringTokenizer(qStr, " ", true);
      String name = null;
      String value = null;

      while (st.hasMoreTokens())
      {
        try
        {
          name = null;
          value = null;

          name = st.nextToken("=&");
          if (name.equals("&"))
            name = null;
          else if (st.nextToken().equals("="))
          {
            value = st.nextToken("&");
            if (value.equals("&"))
              value = null;
            else
              st.nextToken();
          }
        }
        catch (NoSuchElementException e) {}

        // A name without a value, such as "x", is written as "x=".
        if (name != null)
        {
          ret.append("&").append(URLEncoder.encode(name, request, response)).append("=").append((value == null ? "" : URLEncoder.encode(value, request, response)));
        }
      }
    }

    // Add the parameter pairs.
    if (params != null)
    {
      for (int j = 0; j < params.size(); j++)
      {
        String[] pair = (String[]) params.elementAt(j);
        ret.append("&").append(URLEncoder.encode(pair[0], request, response));
        ret.append("=").append(URLEncoder.encode(pair[1], request, response));
      }
    }

    if (copyparam)
    {
      Enumeration e = request.getParameterNames();
      String name = null;
      while (e.hasMoreElements())
      {
        name = (String) e.nextElement();
        // Skipping reserved names keeps a copied __esi_fragment from being added a second time
        // after the one already in the page's query.
        if (RESERVED_PARAM_NAMES.get(name) != null)
          continue;
        String[] arr = request.getParameterValues(name);
        for (int j = 0; j < arr.length; j++)
        {
          ret.append("&").append(URLEncoder.encode(name, request, response)).append("=").append(arr[j] == null ? "" : URLEncoder.encode(arr[j], request, response));
        }
      }
    }

    // Build the final URL.
    // Every pair is prefixed with "&", so the first character is dropped. If nothing was added,
    // the original page is returned unchanged, including a trailing "?".
    if (ret.length() > 0)
      url += "?" + ret.substring(1);
    else
      url = page;
    return url;
  }
  
  
  
  /**
   * Restores the defaults: UNSET for the two timing attributes and null for cache and control.
   */
  public void release() 
  {
    cache = null;
    expiration = UNSET;
    maxRemovalDelay = UNSET;
    control = null;
  }
}

/*
 * Sends a cache invalidation request when the page is served through an ESI-capable surrogate.
 * doStartTag takes url, username and password from the attributes, or, if none are given, from a
 * named config resource or the default config. It then makes the URL absolute and builds an
 * Invalidator2. doEndTag calls invalidate on that object and, when output is "browser", writes a
 * success or failure message to the enclosing writer. The cache's response text is escaped with
 * escapeReservedChars first. The attributes keep the values that the container set, for a reuse of
 * the handler; release clears them when the container lets the handler go.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.io.InputStream;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import oracle.calypso.invalidation.Invalidator;
import oracle.calypso.invalidation.Invalidator2;
import oracle.calypso.invalidation.SystemInvalidator;
import oracle.jsp.webutil.jesi.JspConfig;
import oracle.jsp.webutil.jesi.JspConfigLoad;
import oracle.jsp.webutil.jesi.JspWebCache;

/*This class represents InvalidationTag*/
public class InvalidationTag extends BodyTagSupport
{
    /**
     * Resource bundle holding the internationalized messages.
     */
    private static final String MSG_FILE = "oracle.jsp.webutil.jesi.tagext.LocalStrings";
    /**
     * Loaded once when the class is initialised and shared by all instances.
     */
    private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

    private String invalidationURL;
    private String user;
    private String password;
    // output indicates whether the result will be sent to browser or not. If
    // it is null, then do not print, otherwise print to browser.
    private String output;
    private String config;
    private Invalidator2 invalidator2;
    private SystemInvalidator sysInv;

    public void setUrl(String url)
    {
        invalidationURL = url;
    }

    public String getUrl()
    {
        return invalidationURL;
    }

    public void setUsername(String username)
    {
        user = username;
    }

    public String getUsername()
    {
        return user;
    }

    public void setPassword(String pwd)
    {
        password = pwd;
    }

    public String getPassword()
    {
        return password;
    }

    public void setOutput(String op)
    {
        output = op;
    }

    public String getOutput()
    {
        return output;
    }

    public void setConfig(String cfg)
    {
        config = cfg;
    }

    public String getConfig()
    {
        return config;
    }


    public void setInvalidator2(Invalidator2 invalidator2)
    {
        this.invalidator2 = invalidator2;
    }

    public Invalidator getInvalidator2()
    {
        return invalidator2;
    }

    public void setSystemInvalidator(SystemInvalidator sysInv)
    {
        this.sysInv = sysInv;
    }

    public SystemInvalidator getSystemInvalidator()
    {
        return sysInv;
    }

    /**
     * @throws JspTagException
     * @return int
     */
    public int doStartTag() throws JspTagException
    {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Make sure only to run when the request comes from a
        // ESI compliant facility.
        if (JESITag.requestFromESI_10(request) == false)
        {
            // Non-ESI requests skip the body and send nothing; doEndTag makes the same check, so
            // no invalidation happens for them.
            return SKIP_BODY;
        }

        ServletContext sc;
        InputStream inputstream;

        // Check the attributes
        if (invalidationURL != null && invalidationURL.equals(""))
        {
            release();
            throw new JspTagException(msgs.getString("url_empty"));
        }
        if (user != null && user.equals(""))
        {
            release();
            throw new JspTagException(msgs.getString("user_empty"));
        }
        if (password != null && password.equals(""))
        {
            release();
            throw new JspTagException(msgs.getString("password_empty"));
        }
        // url, username and password must be given all together or not at all
        if (!(invalidationURL != null && user != null && password != null || invalidationURL == null && user == null && password == null))
        {
            release();
            throw new JspTagException(msgs.getString("specify_conflict"));
        }


        // create a Invalidator; the values found go into locals, so the attributes keep theirs
        sc = pageContext.getServletContext();
        String url = invalidationURL, name = user, pwd = password;
        try
        {
            // make a relative URL absolute
            if (url != null)
            {
                // A URL is treated as relative when it lacks "://".
                if (url.indexOf("://") < 0)
                {
                    url = oracle.jsp.webutil.tagutil.TagUtil.getAbsoluteUrlPath(url, sc, request);
                }
                invalidator2 = new Invalidator2(url, name, pwd);
                // When the attributes are given explicitly, config is never consulted.
                return EVAL_BODY_BUFFERED;
            }
            else if (config != null && config.equals(""))
            {
                release();
                throw new JspTagException(msgs.getString("config_empty"));
            }

            JspConfig jc = null;
            JspWebCache jw = null;
            // try to get config
            if (config != null)
            {
                // specify a configuration file
                inputstream = sc.getResourceAsStream(config);
                // A missing resource makes getResourceAsStream return null, which is reported as
                // config_invalid.
                if (inputstream == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("config_invalid"));
                }
                jc = new JspConfigLoad(inputstream).getJspConfig();
                if (jc != null)
                    jw = jc.getWebCache();
                if (jc == null || jw == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("no_specify") + config);
                }
                // The values come from the url, username and password properties of the config's
                // web cache section; if any is missing, the error names the config resource.
                url = jw.getProperty(JspWebCache.URL);
                name = jw.getProperty(JspWebCache.USERNAME);
                pwd = jw.getProperty(JspWebCache.PASSWORD);
                if (url == null || name == null || pwd == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("require_all") + config);
                }
            }
            else // no config file is specified
            {
                // use the default config file
                jc = JspConfigLoad.getDefaultConfig(sc);
                if (jc == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("config_null"));
                }
                jw = jc.getWebCache();
                if (jw == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("no_default"));
                }
                url = jw.getProperty(JspWebCache.URL);
                name = jw.getProperty(JspWebCache.USERNAME);
                pwd = jw.getProperty(JspWebCache.PASSWORD);
                if (url == null || name == null || pwd == null)
                {
                    release();
                    throw new JspTagException(msgs.getString("required_all_config"));
                }
            }


            // make a relative URL absolute
            if (url.indexOf("://") < 0)
            {
                url = oracle.jsp.webutil.tagutil.TagUtil.getAbsoluteUrlPath(url, sc, request);
            }

            invalidator2 = new Invalidator2(url, name, pwd);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            release();
            throw new JspTagException(ex.toString());
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * @throws JspTagException
     * @return int
     */
    public int doAfterBody() throws JspTagException
    {
        return EVAL_PAGE;
    }

    /**
     * @throws JspTagException
     * @return int
     */
    public int doEndTag() throws JspTagException
    {
        if (JESITag.requestFromESI_10((HttpServletRequest) pageContext.getRequest()) == true)
        {

            try
            {
                // Messages go to the enclosing writer rather than the body buffer, so they appear
                // in the page output. At doEndTag the container has restored that writer, with or
                // without a body.
                JspWriter out = pageContext.getOut();
                // print msg

                if (invalidator2.invalidate())
                {
                    // success
                    if ("browser".equalsIgnoreCase(output))
                    {
                        out.println(msgs.getString("succeed"));
                        // The response text is escaped because it is written straight into the
                        // page.
                        out.println(msgs.getString("response") + escapeReservedChars(invalidator2.getInvalidationResponse()));
                    }
                }
                else
                {
                    // failed
                    if ("browser".equalsIgnoreCase(output))
                    {
                        out.println(msgs.getString("failed"));
                    }
                }

            }
            catch (Exception e)
            {
                release();
                throw new JspTagException(e.toString());
            }
        }
        return EVAL_PAGE;
    }

    /**
     * Only the string attributes are cleared; invalidator2 and sysInv keep their values.
     */
    public void release()
    {
        invalidationURL = null;
        user = null;
        password = null;
        output = null;
        config = null;
    }

    /**
     * Substitutes reserved characters in a string with numeric character
     * references.
     * @param inval a string that potentionally may contain reserved characters
     * @return the resulting string with escaped characters
     */
    public static String escapeReservedChars(String inval)
    {
        // A null input yields an empty string.
        if (inval == null)
            return "";

        // Each character maps to the decimal numeric character reference at the same index in
        // substitutedChars. For example, "a=b&c" becomes "a&#61;b&#38;c".
        char[] reservedChars = new char[] { '\"', '\'', ';', '/', '?', ':', '@', '=', '&', '<', '>' };

        String[] substitutedChars = new String[] { "&#34;", "&#39;", "&#59;", "&#47;", "&#63;", "&#58;", "&#64;", "&#61;", "&#38;", "&#60;", "&#62;" };
        StringBuffer newbuf = new StringBuffer(inval.length());
        int n;
        // Both arrays hold eleven entries, so this early return is never taken.
        if (reservedChars.length != substitutedChars.length)
        {
            return (inval);
        }

        char[] inchars = inval.toCharArray();
        try
        {
            // The loop has no bound. It ends when inchars[n] runs past the end and throws
            // ArrayIndexOutOfBoundsException, which is caught below. An empty input throws on the
            // first access and yields "".
            for (n = 0; ; n++)
            {
                String substChar = null;
                for (int i = 0; i < reservedChars.length; i++)
                {
                    if (inchars[n] == reservedChars[i])
                    {
                        substChar = substitutedChars[i];
                        break;
                    }
                }
                if (substChar == null)
                {
                    newbuf.append(inchars[n]);
                }
                else
                {
                    newbuf.append(substChar);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        }
        // We are finished; get the String from the StringBuffer
        return (newbuf.toString());
    }
}

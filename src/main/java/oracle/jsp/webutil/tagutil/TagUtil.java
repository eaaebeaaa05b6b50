/*
 * Static helpers for JSP custom tags: path normalization, deriving the application directory from
 * a request, resolving names to resource URLs, mapping charset names, and finding a parent tag
 * that accepts an XML document. getAbsoluteUrlPath and getURLFromResource both use request2AppPath
 * to prefix relative paths. getAbsoluteUrlPath and stripTarget then normalize the result through
 * handleDotsInPath. Error messages come from one resource bundle that is loaded when the class
 * initializes.
 */
package oracle.jsp.webutil.tagutil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.xml.parser.v2.XMLDocument;

/**
 * A class that provides methods that are useful when implementing custom tags.
 */

public class TagUtil
{
    // The default page name.
    public static final String DEFAULT_PAGE    = "index.jsp";

    // Request attribute names set by the container for included servlets.
    public static final String INCLUDED_REQUEST_URI = "javax.servlet.include.request_uri";
    /**
     * When a page runs inside an include, the container stores the included servlet path and query
     * string under these attributes, and the methods below read them before the request's own
     * values.
     */
    public static final String INCLUDED_SERVLET_PATH = "javax.servlet.include.servlet_path";
    public static final String INCLUDED_QUERY_STRING = "javax.servlet.include.query_string";

    public static String THAI_CHARSET_IANA = "TIS-620";
    public static String THAI_CHARSET_JAVA = "TIS620";

    public static String SIMPLIFIED_CHINESE_CHARSET_JAVA = "GBK";

    // Alternate spelling of the Korean character set name.
    public static String KOREAN_CHARSET_ALTERNATE = "EUC_KR";

    // The Korean character set name that the alternate spelling is mapped to.
    public static String KOREAN_CHARSET_JAVA = "EUC-KR";

    private static final String MESSAGE_FILE = "oracle.jsp.webutil.tagutil.LocalStrings";
    /**
     * Loaded during class initialization, so a missing bundle makes the class fail to load instead
     * of failing at the first message lookup.
     */
    private static ResourceBundle msgs = ResourceBundle.getBundle(MESSAGE_FILE);


    // Remove the target portion of a path.
    public static String stripTarget(String str) { return stripTarget(str,'/'); }
    /**
     * The path is normalized before the last separator is searched. For example, "/a/x/../b/c.jsp"
     * becomes "/a/b/c.jsp" and returns "/a/b".
     */
    public static String stripTarget(String str, char ch) { 
        String work = handleDotsInPath(str,ch);

        // A null result means a ".." segment had no earlier segment left to remove.
        if (work == null)
          throw new IllegalArgumentException(msgs.getString("invalid_dots"));

        // Use the given character as separator
        int idx = work.lastIndexOf(ch); 

        // If no separator or only a leading one, use root.
        if (idx <= 0)
            return "" + ch;

         // The result drops the last separator and everything after it. With idx 0 or -1 (as in
         // "/c.jsp" or "c.jsp"), the branch above returns the bare separator instead.
         return work.substring(0, idx); 
    }

    /**
     * Get the query string for a request. Deal with the
     * included servlet.
     */
    public static String getQueryString(HttpServletRequest req)
    {
        // An included request's query string is taken from the include attribute when present.
        // Otherwise the request's own query string is used.
        String query_string = (String) req.getAttribute(INCLUDED_QUERY_STRING);
        if (query_string != null)
            return query_string;

        return req.getQueryString();
    }

    // Translate a path to an absolute path. A relative path gets the
    // application path prepended; the context path is always added. This
    // resolves all "..", ".", etc .. portions as well. Uses request info to
    // help out.
    //
    public static String getAbsoluteUrlPath(String str, ServletContext ctx, 
                                            HttpServletRequest req)
        throws ServletException
    {
        String work=str;
        // str must be non-empty, because charAt(0) is read before any other check.
        if (str.charAt(0) != '/') {
            // Determine the top-level directory for these files.
            String appPath = request2AppPath(req);

            // Prepend the appPath to the file.
            work = appPath + work;
        }

        // Resolve any URLs with "..", "." in them, etc .. 
        work = TagUtil.handleDotsInPath(work);
        // A null result means a ".." segment had no earlier segment left to remove.
        if (work == null)
            throw new ServletException(msgs.getString("invalid_dots"));

        // Example: str "img/x.gif" with servlet path "/app/page.jsp" gives appPath "/app/", work
        // "/app/img/x.gif", and with context path "/ctx" returns "/ctx/app/img/x.gif".
        String ctxPath = req.getContextPath();

        return ctxPath + work;
    }

    /**
     * Null input returns null. Thai, GBK and the underscore Korean spelling are matched
     * case-insensitively and mapped to fixed names. Any other name is upper-cased and passed to
     * sun.io.CharacterEncoding.aliasName. When resolveAlias is true, that lookup runs inside
     * doPrivileged, so under a security manager it uses this class's permissions rather than the
     * callers'.
     */
    public static String convIANAtoJavaEncoding(String encoding,
                                                final boolean resolveAlias) {
        // Convert from the IANA encoding name to the java encoding name.
        // First deal with Thai. 

        if (encoding == null)
            return null;

        if (encoding.equalsIgnoreCase(THAI_CHARSET_IANA))
            encoding = THAI_CHARSET_JAVA;
        else if (encoding.equalsIgnoreCase(SIMPLIFIED_CHINESE_CHARSET_JAVA))
            encoding = SIMPLIFIED_CHINESE_CHARSET_JAVA;
        else if (encoding.equalsIgnoreCase(KOREAN_CHARSET_ALTERNATE))
            encoding = KOREAN_CHARSET_JAVA;
        else if (resolveAlias) {
            // A final copy is needed so that the anonymous PrivilegedAction can capture it.
            final String enc = encoding.toUpperCase();
            encoding = ((String)AccessController.doPrivileged(
                                new PrivilegedAction() {
                public Object run() {
                    return sun.io.CharacterEncoding.aliasName(enc);
                }
            })); 
        } else
            encoding = sun.io.CharacterEncoding.aliasName(encoding.toUpperCase());

        return encoding;
    }


    // Normalize dots in the path. Accept foo/../bar, remove them. 
    public static String handleDotsInPath(String path)
    {
        return (handleDotsInPath(path,'/'));
    }

    /**
     * Works in three passes. First, the text from the first '?' onward is set aside: pathPart
     * holds the path and query holds the query. Next, runs of separators are
     * collapsed, so "a//b" becomes "a/b". Finally, segments are walked: "." is dropped, ".."
     * removes the last segment already written to out, and any other segment is copied with its
     * trailing separator. Trace: "/a/b/../c.jsp?x=1" builds out "/a/b/", the ".." cuts it to
     * "/a/", the tail adds "c.jsp", and the query gives "/a/c.jsp?x=1".
     */
    public static String handleDotsInPath(String path, char separator)
    {
        // Split off the query part: 'pathPart' holds the part before '?',
        // 'query' the query part including '?'.
        int e = path.indexOf('?');
        String pathPart = "";
        String query;
        if (e == -1) {
            pathPart = path;
            query = "";
        } else {
            pathPart = path.substring(0, e);
            query = path.substring(e, path.length());
        }

        char[] chars = pathPart.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int limit = chars.length;
        int i = 0;


        // First remove two or more slashes and replace with one. i.e. '///' is
        // replaced by '/'.

        for (i = 0; i < limit; i++) {
            // A separator is kept only if the character before it is not also a separator.
            if (chars[i] != separator || i == 0 || chars[i-1] != separator)
                buffer.append(chars[i]);
        }

        // Make a copy of all the characters. 
        StringBuffer out = new StringBuffer();
        String collapsed = new String(buffer);
        chars = collapsed.toCharArray();

        // Now, remove all '../' and '.' 
        i = 0;
        int start = i;
        // next always holds the position of the first separator at or after i, or -1 when the
        // current segment is the last one.
        int next = collapsed.indexOf(separator, start);
        int sublen;

        while (true) {
            if (chars[i] == '.') {
                // A lone "." segment, either at the end or followed by a separator, is skipped
                // together with its separator. The clamp below keeps i from passing the end when
                // "." is the final character.
                if (chars.length == (i+1) || chars[i+1] == separator) {
                    i += 2;
                    if (i > chars.length)
                        i = chars.length;
                } else if (chars[i+1] == '.' 
                    && (chars.length == (i+2) || chars[i+2] == separator)){
                    // Returns null when out has nothing to remove, for example "/../x", where out
                    // is just "/".
                    if (out.length() < 2)
                        return null;

                    // Search for next separator search back. 
                    int lastBreak = -1;
                    // The search starts at length-2 to step over out's own trailing separator. If
                    // no earlier separator exists, lastBreak stays -1 and out is emptied, so
                    // "a/../b" yields "b".
                    for (int j=out.length()-2; j >= 0; j--) {
                        if (out.charAt(j) == separator) {
                            lastBreak  = j; 
                            break;
                        }
                    }

                    // Throw away everything past the break.
                    out.setLength(lastBreak + 1);

                    // Skips "../", or "..", at the end.
                    i += 3;
                    if (i > chars.length)
                        i = chars.length;
                } else {
                    // Segments that only begin with a dot, such as ".hidden", are copied
                    // unchanged. When next is -1, this is the last segment with no trailing
                    // separator, and it is left for the tail append after the loop.
                    start = i;
                    if (next == -1)
                        break;
                    sublen = next + 1 - start;
                    out.append(chars,start,sublen);
                    i = next + 1;
                }
            } else {
                start = i;
                if (next == -1)
                    break;
                sublen = next + 1 - start;
                out.append(chars,start,sublen);
                i = next + 1;
            }
            
            // next is recomputed from the new i, because the branches above advance i past
            // different numbers of characters.
            next = collapsed.indexOf(separator, i);
            
            if (i >= chars.length)
                break;

            if (next >= chars.length)
                break;

        }

        // Add everything after i to the path. 
        if (i < chars.length)
            out.append(chars,i,chars.length-i);

        // The query part split off at the start is appended unchanged, so separators and dots
        // inside it are never rewritten.
        out.append(query);

        return new String(out);
    }

          

    /**
     * get_target - get the target string from the path.  Target is
     * the portion after the last '/'.
     */
    public static String getTarget(String path)
    {
        // First chop off the suffix .. We don't need it for this.
        // The query is cut first, so a '/' inside it cannot be mistaken for the last path
        // separator.
        int idx = path.indexOf("?");
        if (idx != -1)
            path = path.substring(0, idx);

        // Use the slash as separator
        idx = path.lastIndexOf("/");

        // If no slashes, the whole path is the target.
        if (idx < 0) {
            // "b.jsp" returns itself, "/a/b.jsp?x" returns "b.jsp", and "/a/" returns
            // DEFAULT_PAGE.
            return path;
        }

        // If it ends in slash then we have an implicit default page name.
        if (idx == (path.length() - 1))
            return DEFAULT_PAGE;

        return path.substring(idx + 1);
    }

    /**
     * Derive the location of the application install directory from a request
     * object. This will always end in a trailing '/'.
     */
    public static String request2AppPath(HttpServletRequest req)
                                  throws ServletException
    {
        // Only the servlet path has an include override; the path info always comes from the
        // request itself.
        // Check if we're processing an included servlet. 
        String servletPath = (String) req.getAttribute(INCLUDED_SERVLET_PATH);
                             
        if (servletPath == null)
            servletPath = req.getServletPath();

        String pathInfo = req.getPathInfo();

        if (servletPath == null && pathInfo == null)
            throw new ServletException(msgs.getString("no_app_path"));

        String uri;

        // A value of length 0 or 1 ("" or "/") counts as absent, so only the other part is used.
        // When both are longer, they are joined.
        if (servletPath == null || servletPath.length() <= 1) {
            uri = pathInfo;
        } else if (pathInfo == null || pathInfo.length() <= 1) {
            uri = servletPath;
        } else {
            uri = servletPath + pathInfo;
        }

        // Look for the slash; uri is null for a servlet path of "" or "/" with no path info
        int idx = (uri == null ? -1 : uri.lastIndexOf("/"));

        // A path with no '/' at all has no directory to return.
        if (idx == -1)
            throw new ServletException(msgs.getString("no_app_path"));

        // strip off the portion after the last '/' if any ...

        if (idx != (uri.length() - 1))
            uri = uri.substring(0, idx + 1);

        // Example: "/app/page.jsp" has its last slash at index 4 and returns "/app/". A path
        // already ending in '/' is returned as is.
        return uri;
    }

    /**
     * This function returns a URL object that contains the 
     * the filename specified by the str parameter.
     *
     * This function is usually used when reading in a resource.
     *
     * If str contains "://", it is taken as a full URL with a protocol
     * identifier. Otherwise, if its target ends with the given suffix, a
     * resource lookup on the servlet context is done; a path not starting
     * with '/' gets the application path of the current request prepended.
     * If no URL is found, a ServletException is thrown.
     */
    public static URL getURLFromResource(PageContext pageContext, String str,
                                         String suffix)
        throws ServletException, MalformedURLException, IOException
    {
      ServletContext ctx = pageContext.getServletContext();
      HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
      URL urlObj = null;

      // Runs before the "://" test, so a request without a derivable application path throws even
      // when str is a full URL.
      String appPath = request2AppPath(req);

      // Any string containing "://" is passed to the URL constructor, and a MalformedURLException
      // from it propagates.
      if (str.indexOf("://") != -1) {
          // The resource is specified as a full URL.
          urlObj = new URL(str);
      } else if (TagUtil.getTarget(str).toLowerCase().endsWith(suffix)) {
          // Otherwise, the file is looked up on the servlet context.
          // Prepend the path before doing the lookup.
          String resourcePath = str;

          // The target is lower-cased before the endsWith test above, so suffix must be lower case
          // to match. A relative name is resolved against the current request's application
          // directory.
          if (resourcePath.charAt(0) != '/') {
              // Prepend the application path to the file.
              resourcePath = appPath + resourcePath;
          } 

          // The servlet API's getResource returns null when nothing is mapped at that path, which
          // leads to the exception below.
          urlObj = ctx.getResource(resourcePath);
      } 

      // Also reached when the target does not end with suffix, since urlObj is still null then.
      if (urlObj == null) 
           throw new ServletException(
                           MessageFormat.format(msgs.getString("res_not_found"), 
                                                str));

      return urlObj;
    }

    /**
     * Does nothing when the direct parent does not accept an XML document.
     */
    public static void setToXMLObj(Tag tag, XMLDocument xmlObj)
    throws JspTagException
    {
        ImplicitXMLObjConsumer ixoc = getImplicitXMLObjConsumer(tag);

        if (ixoc != null)
            ixoc.setImplicitFromXMLObj(xmlObj);
    }

    /**
     * Only the immediate parent is checked, not any further ancestors.
     */
    public static ImplicitXMLObjConsumer getImplicitXMLObjConsumer(Tag tag)
    {
        Tag source = tag.getParent();

        if (source == null)
            return null;

        if (!(source instanceof ImplicitXMLObjConsumer))
            return null;

        return (ImplicitXMLObjConsumer) source;
    }

    public static void validateString(String str, String attr)
    throws JspTagException
    {
        // A whitespace-only value passes. The attribute name is inserted into the message so the
        // error shows which tag attribute was missing.
        if (str == null || str.equals("")) {
            throw new JspTagException(
                      MessageFormat.format(msgs.getString("null_or_empty"), 
                                           attr));
        }
    }
}

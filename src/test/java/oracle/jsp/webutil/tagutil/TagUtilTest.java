/*
 * Tests TagUtil's static helpers for resolving relative page paths, removing dot segments,
 * splitting a path into directory and target page, and mapping IANA charset names to Java names.
 * Each test checks expected outputs, and for bad ".." paths the exception type and message.
 */
package oracle.jsp.webutil.tagutil;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class TagUtilTest
{
    /** A request of context path /ctx with the given servlet path and no path info. */
    private static HttpServletRequest request(String servletPath)
    {
        // The proxy answers getServletPath with the given path, getContextPath with "/ctx" and
        // every other method with null.
        return (HttpServletRequest) Proxy.newProxyInstance(TagUtilTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            (p, m, a) -> m.getName().equals("getServletPath") ? servletPath : m.getName().equals("getContextPath") ? "/ctx" : null);
    }

    @Test
    void getAbsoluteUrlPath() throws Exception
    {
        // Expected value: context /ctx, then /app (the servlet path without page.jsp), then
        // img/x.gif with the "./" segment dropped.
        assertEquals("/ctx/app/img/x.gif", TagUtil.getAbsoluteUrlPath("img/./x.gif", null, request("/app/page.jsp")));
        // From /app the first ".." leaves nothing, so the second has no segment to remove.
        ServletException e = assertThrows(ServletException.class, () -> TagUtil.getAbsoluteUrlPath("../../x.jsp", null, request("/app/page.jsp")));
        assertEquals("The path has a \"..\" segment with no segment before it to remove.", e.getMessage());
    }

    @Test
    void handleDotsInPath()
    {
        // The doubled slash collapses and "b/.." goes, while the "../" after "?" is kept as query
        // text.
        assertEquals("/a/c.jsp?x=../1", TagUtil.handleDotsInPath("/a//b/../c.jsp?x=../1"));
        assertEquals("/a/b/", TagUtil.handleDotsInPath("/a/./b/."));
        assertEquals("b", TagUtil.handleDotsInPath("a/../b"));
        // A name that only starts with a dot is no dot segment.
        assertEquals("/a/.hidden", TagUtil.handleDotsInPath("/a/.hidden"));
        // Here a ".." past the root gives null, while stripTarget and getAbsoluteUrlPath throw.
        assertNull(TagUtil.handleDotsInPath("/../x"));
    }

    @Test
    void stripTarget()
    {
        assertEquals("/a/b", TagUtil.stripTarget("/a/x/../b/c.jsp"));
        assertEquals("/", TagUtil.stripTarget("/c.jsp"));
        // With no separator in the path, only the given separator is left.
        assertEquals("\\", TagUtil.stripTarget("c.jsp", '\\'));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> TagUtil.stripTarget("/../c.jsp"));
        assertEquals("The path has a \"..\" segment with no segment before it to remove.", e.getMessage());
    }

    @Test
    void getTarget()
    {
        assertEquals("b.jsp", TagUtil.getTarget("/a/b.jsp?x=/y"));
        assertEquals("b.jsp", TagUtil.getTarget("b.jsp"));
        // A path ending in "/" names no page, so DEFAULT_PAGE is expected.
        assertEquals(TagUtil.DEFAULT_PAGE, TagUtil.getTarget("/a/"));
    }

    @Test
    void convIANAtoJavaEncoding()
    {
        assertNull(TagUtil.convIANAtoJavaEncoding(null, true));
        assertEquals("TIS620", TagUtil.convIANAtoJavaEncoding("tis-620", false));
        assertEquals("GBK", TagUtil.convIANAtoJavaEncoding("gbk", false));
        assertEquals("EUC-KR", TagUtil.convIANAtoJavaEncoding("euc_kr", false));
        assertEquals("UTF-8", TagUtil.convIANAtoJavaEncoding("utf8", false));
        assertEquals("ISO-8859-1", TagUtil.convIANAtoJavaEncoding("latin1", true));
        assertNull(TagUtil.convIANAtoJavaEncoding("no-such-charset", true));
    }
}

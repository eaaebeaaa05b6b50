/*
 * Runs the tags inside embedded Tomcat. The example web app is copied into a temporary directory
 * and given configuration files that point at a loopback HttpServer acting as the web cache. A
 * test page is added that selects one case through its c parameter. Each test fetches pages with
 * or without a Surrogate-Capability header naming ESI/1.0, then checks the status, the
 * Surrogate-Control header, the body and what the cache server recorded. Error cases expect a 500
 * page containing the tag's message from the LocalStrings bundle.
 */
package oracle.jsp.webutil.jesi.tagext;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Vector;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The example web app, and a test page of one case a request, served by embedded Tomcat; the
 * invalidate tag posts to a web cache stood in by a loopback server.
 */
class TagsInContainerTest
{
  /**
   * Names both Surrogate/1.0 and ESI/1.0; the ESI/1.0 part is what requestFromESI_10 looks for.
   */
  private static final String ESI = "cache=\"Surrogate/1.0 ESI/1.0\"";
  /**
   * Each case emits at most one tag set, chosen by c. The reuse case drives handlers by hand twice
   * on the same instances without setting their attributes again. The template's doStartTag runs
   * before the fragment and codeblock so that they find it in request scope, and its doEndTag runs
   * after all of them. Surrogate-Control is printed after each pass.
   */
  private static final String TEST_PAGE = """
    <%@ page contentType="text/html; charset=UTF-8" import="oracle.jsp.webutil.jesi.tagext.*,javax.servlet.jsp.tagext.Tag" %><%@ taglib uri="urn:jesi" prefix="jesi" %>
    <% String c = request.getParameter("c"); %>
    <% if ("codeblock-empty".equals(c)) { %><jesi:template><jesi:codeblock execute="">x</jesi:codeblock></jesi:template><% } %>
    <% if ("codeblock-wrong".equals(c)) { %><jesi:template><jesi:codeblock execute="page">x</jesi:codeblock></jesi:template><% } %>
    <% if ("codeblock-outside".equals(c)) { %><jesi:codeblock execute="always">x</jesi:codeblock><% } %>
    <% if ("fragment-outside".equals(c)) { %><jesi:fragment>x</jesi:fragment><% } %>
    <% if ("fragment-nested".equals(c)) { %><jesi:template><jesi:fragment><jesi:fragment>x</jesi:fragment></jesi:fragment></jesi:template><% } %>
    <% if ("include-fallback".equals(c)) { %><jesi:include page="missing.jsp" alt="news.jsp"><jesi:param name="topic" value="rain"/></jesi:include><% } %>
    <% if ("include-ignored".equals(c)) { %>[<jesi:include page="missing.jsp" alt="missing2.jsp" ignoreError="yes"/>]<% } %>
    <% if ("include-fails".equals(c)) { %><jesi:include page="missing.jsp" alt="missing2.jsp" flush="false"/><% } %>
    <% if ("include-fails-noalt".equals(c)) { %><jesi:include page="missing.jsp" flush="false"/><% } %>
    <% if ("include-nopage".equals(c)) { %><jesi:include alt="news.jsp"/><% } %>
    <% if ("include-esi".equals(c)) { %><jesi:include page="http://cache.test/a.jsp?f&x=&&y=1" alt="http://cache.test/b.jsp" copyparam="true" ignoreError="true"><jesi:param name="k" value="v w"/></jesi:include><% } %>
    <% if ("include-badcopy".equals(c)) { %><jesi:include page="news.jsp" copyParam="maybe"/><% } %>
    <% if ("include-emptyalt".equals(c)) { %><jesi:include page="news.jsp" alt=""/><% } %>
    <% if ("invalidate-attrs".equals(c)) { %><jesi:invalidate url='<%= request.getParameter("u") %>' username="invalidator" password="wrong" output="browser">x</jesi:invalidate><% } %>
    <% if ("invalidate-empty".equals(c)) { %><jesi:invalidate url='<%= request.getParameter("u") %>' username="invalidator" password="invalidator" output="browser"/><% } %>
    <% if ("invalidate-config".equals(c)) { %><jesi:invalidate config="/WEB-INF/other.xml" output="browser">x</jesi:invalidate><% } %>
    <% if ("invalidate-noconfig".equals(c)) { %><jesi:invalidate config="/WEB-INF/none.xml">x</jesi:invalidate><% } %>
    <% if ("invalidate-emptyurl".equals(c)) { %><jesi:invalidate url="" username="u" password="p">x</jesi:invalidate><% } %>
    <% if ("invalidate-conflict".equals(c)) { %><jesi:invalidate url="http://cache.test" username="u">x</jesi:invalidate><% } %>
    <% if ("reuse".equals(c)) { InvalidationTag i = new InvalidationTag(); IncludeTag n = new IncludeTag(); TemplateTag t = new TemplateTag(); FragmentTag f = new FragmentTag(); CodeblockTag b = new CodeblockTag();
      i.setUrl(request.getParameter("u")); i.setUsername("invalidator"); i.setPassword("wrong"); i.setOutput("browser"); n.setPage("news.jsp"); t.setExpiration("60"); f.setCache("no"); b.setExecute("always");
      // a container may reuse a handler without setting its attributes again
      for (int k = 0; k < 2; k++) { for (Tag x : new Tag[] { i, n, t, f, b }) { x.setPageContext(pageContext); x.doStartTag(); if (x != t) x.doEndTag(); } t.doEndTag(); out.print("[" + response.getHeader("Surrogate-Control") + "]"); } } %>
    """;

  /**
   * Shared by all tests: one container and one cache server are started once for the whole class.
   */
  private static Tomcat tomcat;
  private static HttpServer cache;
  private static String base;
  private static String cacheUrl;
  /**
   * Each entry is the posted path, a space, then the body; entries are added on the cache server's
   * thread and cleared before each test.
   */
  private static Vector posted = new Vector();
  /**
   * Reused for every request, so each test issues plain GETs without its own client setup.
   */
  private static HttpClient client = HttpClient.newHttpClient();

  @BeforeAll
  static void start(@TempDir Path dir) throws Exception
  {
    cache = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    cache.createContext("/", ex -> {
      // Only invalidator:invalidator receives 200; any other credentials receive 401, which the
      // invalidate tag reports as failure.
      String auth = "Basic " + Base64.getEncoder().encodeToString("invalidator:invalidator".getBytes());
      posted.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      // Every request gets this same body, whatever the status.
      byte[] answer = "<ok n=\"1\"/>".getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(auth.equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, answer.length);
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(answer);
      }
    });
    cache.start();
    cacheUrl = "http://127.0.0.1:" + cache.getAddress().getPort();

    Path app = dir.resolve("app");
    // Copies the example tree into the app directory. Files.walk yields each directory before its
    // contents, so target directories exist before files are copied into them.
    try (Stream<Path> files = Files.walk(Paths.get("example")))
    {
      for (Path p : (Iterable<Path>) files::iterator)
      {
        Path to = app.resolve(Paths.get("example").relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(to);
        else
          Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Both configuration files point at the loopback cache with the accepted credentials. jesi.xml
    // uses the jesi-config layout; other.xml uses the ojsp-config layout and is named by the
    // invalidate-config case.
    String section = "<url>" + cacheUrl + "</url><username>invalidator</username><password>invalidator</password>";
    Files.writeString(app.resolve("WEB-INF/jesi.xml"), "<jesi-config><web-cache>" + section + "</web-cache></jesi-config>");
    Files.writeString(app.resolve("WEB-INF/other.xml"), "<ojsp-config><invalidation>" + section + "</invalidation></ojsp-config>");
    Files.writeString(app.resolve("test.jsp"), TEST_PAGE);

    tomcat = new Tomcat();
    tomcat.setBaseDir(dir.resolve("tomcat").toString());
    // Port 0 picks a free port. getConnector creates the connector so that start binds it, and the
    // actual port is read after start.
    tomcat.setPort(0);
    tomcat.getConnector();
    // The empty context path serves the app at the root, so the pages are /index.jsp and
    // /test.jsp.
    Context ctx = tomcat.addWebapp("", app.toString());
    // the TLD lies in target/classes, a directory on the class path
    ((StandardJarScanner) ctx.getJarScanner()).setScanAllDirectories(true);
    tomcat.start();
    // The base URL is built only after start, since the real port exists only then.
    base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
  }

  @AfterAll
  static void stop() throws Exception
  {
    tomcat.stop();
    tomcat.destroy();
    // Both servers are stopped only after every test has run.
    cache.stop(0);
  }

  @BeforeEach
  void clear()
  {
    // Clearing before each test lets a test count exactly the posts it caused.
    posted.clear();
  }

  /**
   * The Surrogate-Capability header is added only when esi is true; that header switches the tags
   * to ESI output.
   */
  private static HttpResponse<String> get(String path, boolean esi) throws Exception
  {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
    if (esi)
      b.header("Surrogate-Capability", ESI);
    return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
  }

  private static String control(HttpResponse<String> r)
  {
    // Null when the response has no Surrogate-Control header.
    return r.headers().firstValue("Surrogate-Control").orElse(null);
  }

  private static void assertFails(String query, boolean esi, String message) throws Exception
  {
    // A query that starts with / is a full path; anything else is a case name for test.jsp. The
    // query also labels any assertion failure.
    HttpResponse<String> r = get(query.startsWith("/") ? query : "/test.jsp?c=" + query, esi);
    assertEquals(500, r.statusCode(), query);
    assertTrue(r.body().contains(message), query + ": " + r.body());
  }

  @Test
  void pageWithoutSurrogateIsServedWhole() throws Exception
  {
    HttpResponse<String> r = get("/index.jsp", false);
    assertEquals(200, r.statusCode());
    assertNull(control(r));
    String page = r.body();
    // Without the header every fragment and include is rendered in place, so all their texts
    // appear and no esi:include does.
    for (String s : new String[] { "<p>Page built at", "<p>Headlines at", "Served as fragment 1.", "Your basket is empty.", "Always shown.", "News on weather." })
      assertTrue(page.contains(s), s);
    assertFalse(page.contains("esi:include"));
  }

  @Test
  void pageForSurrogateHasEsiIncludes() throws Exception
  {
    HttpResponse<String> r = get("/index.jsp", true);
    // Only the page request carries the template's header; fragment requests get the fragment's
    // own header instead.
    assertEquals("content=\"ESI/1.0\",max-age=300+60", control(r));
    String page = r.body();
    assertTrue(page.contains("<p>Page built at"));
    // Each fragment becomes an esi:include of the same page with __esi_fragment set to its number,
    // 1 and 2 in page order. The include tag becomes an esi:include with alt, and each URL carries
    // the nested param as a query string.
    assertTrue(page.contains("<esi:include src=\"/index.jsp?__esi_fragment=1\"/>\n<esi:include src=\"/index.jsp?__esi_fragment=2\"/>"));
    assertTrue(page.contains("<esi:include src=\"/news.jsp?topic=weather\" alt=\"/nonews.jsp?topic=weather\"/>"));
    // Fragment bodies are left out of the page request; the surrogate fetches them through the
    // includes.
    assertFalse(page.contains("Headlines"));
    assertFalse(page.contains("basket"));
  }

  @Test
  void fragmentRequestGetsOnlyThatFragment() throws Exception
  {
    HttpResponse<String> r = get("/index.jsp?__esi_fragment=2", true);
    // Fragment 2 sends no-store and only its own body, which is why the two paragraphs are the
    // whole response.
    assertEquals("content=\"ESI/1.0\",no-store", control(r));
    assertEquals("<p>Your basket is empty.</p>\n<p>Always shown.</p>", r.body().trim());

    r = get("/index.jsp?__esi_fragment=1", true);
    // Fragment 1 gets max-age=60+0 from its own attributes rather than the template's.
    assertEquals("content=\"ESI/1.0\",max-age=60+0", control(r));
    assertTrue(r.body().trim().startsWith("<p>Headlines at"));
    assertTrue(r.body().trim().endsWith("<p>Served as fragment 1.</p>"));

    // The non-numeric fragment number fails inside TemplateTag.doStartTag, and the exception text
    // reaches the 500 page.
    assertFails("/index.jsp?__esi_fragment=one", true, "NumberFormatException");
  }

  @Test
  void codeblockExecuteValues() throws Exception
  {
    assertFails("codeblock-empty", true, "The execute attribute must not be null or empty.");
    assertFails("codeblock-wrong", true, "The execute attribute must be template, fragment or always.");
    assertFails("codeblock-outside", true, "This tag must be used inside a template tag.");
    // Without the header, a codeblock outside a template is not checked for one and simply writes
    // its body.
    assertEquals("x", get("/test.jsp?c=codeblock-outside", false).body().trim());
  }

  @Test
  void fragmentOutsideTemplateAndNested() throws Exception
  {
    assertFails("fragment-outside", false, "This tag must be used inside a template tag.");
    // Fragment placement is checked even without the header.
    assertFails("fragment-nested", false, "A fragment tag must not be nested in another fragment tag.");
  }

  @Test
  void includeWithoutSurrogate() throws Exception
  {
    // The missing page falls back to alt, which receives the nested param, so news.jsp shows rain.
    assertEquals("<p>News on rain.</p>", get("/test.jsp?c=include-fallback", false).body().trim());
    // ignoreError swallows the failure of both page and alt, leaving the brackets empty.
    assertEquals("[]", get("/test.jsp?c=include-ignored", false).body().trim());
    // The error page escapes quotes as &quot;, so the expected text uses that entity.
    assertFails("include-fails", false, "Failed to include the page &quot;missing2.jsp, &quot;.");
    assertFails("include-fails-noalt", false, "Failed to include the page &quot;missing.jsp&quot;.");
    // A missing page attribute is refused even when alt is given.
    assertFails("include-nopage", false, "The page attribute must not be null or empty.");
  }

  @Test
  void includeForSurrogate() throws Exception
  {
    // The query carries é and an emoji as UTF-8 percent escapes.
    HttpResponse<String> r = get("/test.jsp?c=include-esi&q=%C3%A9%F0%9F%98%80", true);
    assertEquals("content=\"ESI/1.0\"", control(r));
    // In the page's query, f becomes f= and the doubled & collapses. The nested param k=v%20w is
    // then appended to both src and alt. Because copyparam is true, the request's own c and q
    // parameters follow, percent-encoded in lower case. ignoreError="true" adds
    // onerror="continue".
    assertEquals("<esi:include src=\"http://cache.test/a.jsp?f=&x=&y=1&k=v%20w&c=include-esi&q=%c3%a9%f0%9f%98%80\""
      + " alt=\"http://cache.test/b.jsp?k=v%20w&c=include-esi&q=%c3%a9%f0%9f%98%80\" onerror=\"continue\"/>", r.body().trim());
    assertFails("include-badcopy", true, "The copyParam attribute must be true, yes, false or no.");
    // An empty alt is refused, though a missing alt is allowed.
    assertFails("include-emptyalt", true, "The alt attribute must not be empty.");
  }

  @Test
  void invalidateWithDefaultConfiguration() throws Exception
  {
    // Without the header, the page shows no invalidation result and the cache receives nothing.
    assertFalse(get("/invalidate.jsp", false).body().contains("Invalidation"));
    assertTrue(posted.isEmpty());

    String page = get("/invalidate.jsp", true).body();
    // The cache's reply is written with its markup characters as numeric entities, < as &#60;, =
    // as &#61; and so on.
    assertTrue(page.contains("Invalidation succeeded.\nResponse: &#60;ok n&#61;&#34;1&#34;&#47;&#62;"), page);
    assertEquals(1, posted.size());
    // The default configuration posts an XML document naming WCSinvalidation.dtd to
    // /x-oracle-cache-invalidate.
    assertTrue(((String) posted.get(0)).startsWith("/x-oracle-cache-invalidate <?xml"));
    assertTrue(((String) posted.get(0)).contains("WCSinvalidation.dtd"));
  }

  @Test
  void invalidateWithAttributesOrNamedConfig() throws Exception
  {
    // The wrong password gets a 401, reported as failure. The named config and the bodiless tag
    // each still post, giving three posts in all.
    assertTrue(get("/test.jsp?c=invalidate-attrs&u=" + cacheUrl, true).body().contains("Invalidation failed."));
    assertTrue(get("/test.jsp?c=invalidate-config", true).body().contains("Invalidation succeeded."));
    assertTrue(get("/test.jsp?c=invalidate-empty&u=" + cacheUrl, true).body().contains("Invalidation succeeded.\nResponse: &#60;ok"));
    assertEquals(3, posted.size());
    // One pass's output from the invalidate and include handlers; the wrong password makes the
    // invalidation fail on every pass.
    String use = "\\s*Invalidation failed\\.\\s*<esi:include src=\"/news.jsp\"/>";
    String page = get("/test.jsp?c=reuse&u=" + cacheUrl, true).body().trim();
    // A page request repeats the pass with identical output, showing that each handler keeps its
    // attributes on reuse. The fragment yields an esi:include, and the header stays max-age=60+0
    // from the template's expiration.
    assertTrue(page.matches("(" + use + "<esi:include src=\"[^\"]*\"/>\\[content=\"ESI/1.0\",max-age=60\\+0\\]){2}"), page);
    page = get("/test.jsp?c=reuse&__esi_fragment=1&u=" + cacheUrl, true).body().trim();
    // As fragment 1, the fragment writes no esi:include, and its cache=no gives the header
    // no-store on both passes.
    assertTrue(page.matches("(" + use + "\\[content=\"ESI/1.0\",no-store\\]){2}"), page);
    assertFails("invalidate-noconfig", true, "The configuration resource named by the config attribute cannot be found.");
    assertFails("invalidate-emptyurl", true, "The url attribute must not be empty.");
    // A url and username without a password are refused as a partial set.
    assertFails("invalidate-conflict", true, "The url, username and password attributes must be given all together or not at all.");
  }
}

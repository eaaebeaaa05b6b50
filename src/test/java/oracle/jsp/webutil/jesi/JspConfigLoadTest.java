/*
 * Tests JspConfigLoad, which reads a web cache's url, username and password from either a file
 * path or a stream. Both the jesi-config/web-cache layout and the ojsp-config/invalidation layout
 * are covered. The SAXException messages for an unknown tag and a mismatched end tag come from the
 * jesi LocalStrings bundle.
 */
package oracle.jsp.webutil.jesi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

class JspConfigLoadTest
{
  private static JspConfigLoad load(String xml) throws Exception
  {
    return new JspConfigLoad(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * All three values come from the JspWebCache produced by the load, looked up under its URL,
   * USERNAME and PASSWORD keys.
   */
  private static void assertCache(JspConfigLoad load, String url, String user, String password)
  {
    JspWebCache cache = load.getJspConfig().getWebCache();
    assertEquals(url, cache.getProperty(JspWebCache.URL));
    assertEquals(user, cache.getProperty(JspWebCache.USERNAME));
    assertEquals(password, cache.getProperty(JspWebCache.PASSWORD));
  }

  @Test
  void loadsFromFile(@TempDir File dir) throws Exception
  {
    File f = new File(dir, "jesi.xml");
    Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<jesi-config>\n <web-cache>\n"
      + "  <url>http://localhost:4001</url>\n  <username>invalidator</username>\n"
      + "  <password>secret</password>\n </web-cache>\n</jesi-config>\n");
    assertCache(new JspConfigLoad(f.getPath()), "http://localhost:4001", "invalidator", "secret");
  }

  @Test
  void loadsOjspConfigWithInvalidationSectionFromStream() throws Exception
  {
    // The text p&amp;q is stored as p&q, so entities are decoded before the value reaches the
    // cache properties.
    assertCache(load("<ojsp-config><invalidation><url>http://h:1</url><username>u</username>"
      + "<password>p&amp;q</password></invalidation></ojsp-config>"), "http://h:1", "u", "p&q");
  }

  @Test
  void unknownTagAndMismatchedEndTagFail() throws Exception
  {
    SAXException e = assertThrows(SAXException.class,
      () -> load("<jesi-config><web-cache><host>x</host></web-cache></jesi-config>"));
    assertEquals("Unknown tag host found in tag web-cache", e.getMessage());
    e = assertThrows(SAXException.class, () -> load("<config/>"));
    // At the root there is no enclosing element, so {1} is empty and the message ends in a space.
    assertEquals("Unknown tag config found in tag ", e.getMessage());

    // A jesi-config JspConfig is driven directly so it can be handed an end tag that a well-formed
    // parse would never deliver.
    JspConfig config = new JspConfig(JspConfigLoad.TAG_JESI_CONFIG, null);
    e = assertThrows(SAXException.class, () -> config.endElement(JspConfigLoad.TAG_OJSP_CONFIG));
    assertEquals("End tag ojsp-config does not match start tag jesi-config", e.getMessage());
  }
}

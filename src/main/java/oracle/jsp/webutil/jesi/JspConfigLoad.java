/*
 * Parses a configuration XML document into an XMLData tree whose top element is a JspConfig. The
 * object acts as the SAX document handler itself and has an empty name, so the outermost
 * jesi-config or ojsp-config start tag becomes its child. Every later event then flows down
 * through XMLData's forwarding. A static field caches the default configuration read from the web
 * application's resources.
 */
package oracle.jsp.webutil.jesi;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;

import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class JspConfigLoad extends XMLData
{
  public static final String TAG_OJSP_CONFIG = "ojsp-config";
  public static final String TAG_JESI_CONFIG = "jesi-config";
  public static final String DEFLT_CONFIG_LOC = "/WEB-INF/jesi.xml";
  public static final String OLD_DEFLT_CONFIG_LOC = "/WEB-INF/config.xml";
  /**
   * Once set, this value is shared by all callers. The loading overload fills it on its first
   * success, and later calls return it without reading the resources again.
   */
  static JspConfig defaultConfig = null;

  JspConfig config = null;

  /**
   * Load the config from file.
   */
  public JspConfigLoad(String filename) throws Exception
  {
    // With an empty name, no end tag matches this object itself; the outer element's end tag is
    // consumed by its JspConfig child.
    super("");
    InputStream rdr = null;
    try
    {
      rdr = new FileInputStream(filename);
      load(rdr);
    }
    finally 
    {
      // The file is closed even if parsing throws, and the parse exception still propagates to the
      // caller.
      if (rdr != null)
        rdr.close();
    }
  }


  public JspConfigLoad(InputStream istream) throws Exception
  {
    super("");
    load(istream);
  }


  void load(InputStream istream) throws Exception
  {
    SAXParser sp = new SAXParser();
    sp.setDocumentHandler(this);
    sp.parse(istream);
  }


  /**
   *   Loads the default config
   */
  public static JspConfig getDefaultConfig(ServletContext ctx) throws Exception
  {
    if (defaultConfig != null)
        return defaultConfig;
      
    InputStream istream = null;
    try
    {
      // The newer location is tried first, and the older file is read only when the first resource
      // is absent.
      istream = ctx.getResourceAsStream(DEFLT_CONFIG_LOC);
      if (istream == null)
        istream = ctx.getResourceAsStream(OLD_DEFLT_CONFIG_LOC);
      defaultConfig = new JspConfigLoad(istream).getJspConfig();
    }
    finally
    {
      try
      {
        if (istream != null)
          istream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return defaultConfig;
  }


  /**
   *  Returns the default config
   */
  public static JspConfig getDefaultConfig()
  {
    return defaultConfig;
  }


  /**
   *  Called by super class when next tag is started.
   *  @param  tagname   (qualified) name of the tag
   *  @param  amap      attribute map
   */
  protected XMLData getTagObject(String tagname, AttributeList amap)
    throws SAXException
  {
    if (TAG_JESI_CONFIG.equals(tagname) ||
        TAG_OJSP_CONFIG.equals(tagname))
    {
      config=new JspConfig(tagname, amap); 
      return config;
    }
    return super.getTagObject(tagname, amap);
  }


  /** 
   *  Returns the configuration objects represented as a hierarchy of
   *  XMLData objects.
   */
  public JspConfig getJspConfig()
  {
    return config; 
  }
}

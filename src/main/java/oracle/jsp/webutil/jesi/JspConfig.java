/*
 * Stands for the configuration root element during SAX parsing. XMLData routes each child start
 * tag here, and an invalidation or web-cache tag becomes a JspWebCache, which then receives the
 * tags nested inside it. The constructor does not read the element's attributes.
 */
package oracle.jsp.webutil.jesi;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 *  JESI Task Configuration
 */
public class JspConfig extends XMLData
{
  public static final String CONFIG_PROP_NAME = "oracle.jsp.config";
                                  /* Configuration property name */
  public static final String TAG_INVALIDATION = "invalidation";
                                  /*   <invalidation> tag identifier */
  public static final String TAG_WEB_CACHE = "web-cache";
                                  /*   <web-cache> tag identifier */

  JspWebCache cache = null;
  

  public JspConfig(String prefixedName, AttributeList amap) 
  {
    super(prefixedName);
  }


  /**
   *  Called by super class when next tag is started.
   *  @param  tagname   (qualified) name of the tag
   *  @param  amap      attribute map
   */
  protected XMLData getTagObject(String tagname, AttributeList amap) 
    throws SAXException
  {
    if (TAG_INVALIDATION.equals(tagname) || 
        TAG_WEB_CACHE.equals(tagname))
    {
      cache = new JspWebCache(tagname, amap);
      return cache;
    }
    return super.getTagObject(tagname, amap);
  }


  /**
   *  Returns the web-cache object.
   */
  public JspWebCache getWebCache()
  {
    return cache;
  }

}

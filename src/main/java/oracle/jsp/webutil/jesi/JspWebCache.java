/*
 * Holds the web cache access settings. The url, username and password child tags become
 * PropertyData children, and XMLData stores each child's text as a property under its tag name
 * when that tag ends.
 */
package oracle.jsp.webutil.jesi;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 *  Web Cache access parameters
 */
public class JspWebCache extends XMLData
{
  public static final String URL = "url";
  public static final String USERNAME = "username";
  public static final String PASSWORD = "password";


  public JspWebCache(String prefixedName, AttributeList amap)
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
    // Any other child tag falls through to XMLData, which throws the unknown_tag_name
    // SAXException.
    if (URL.equals(tagname) ||
        USERNAME.equals(tagname) ||
        PASSWORD.equals(tagname))
      return new PropertyData(tagname);
    else
      return super.getTagObject(tagname, amap);
  } 

}

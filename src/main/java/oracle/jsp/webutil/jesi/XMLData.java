/*
 * Builds a tree of configuration objects from SAX events. Each object sees only the events its
 * current child does not claim: startElement either forwards to the open child or asks
 * getTagObject to create one. characters likewise either forwards or appends to this object's
 * text, and endElement forwards until the child reports done. A child's own start tag is consumed
 * by its parent, so a child knows it is finished when it receives an end tag equal to its name
 * while no child of its own is open. Finished PropertyData children become name-value entries in
 * the parent's properties.
 */
package oracle.jsp.webutil.jesi;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/** 
 * XMLData Class represents the XML data values in a hierarchical
 * manner.
 * It uses SAX document handler callbacks to receive
 * the XML tags. Subclasses override getTagObject, which
 * is invoked by the base class whenever a new child element
 * appears in the config file.
 */
public abstract class XMLData extends HandlerBase
{
  ////////////////////////////////////////////////////////////////////////////
  //  Constants
  ////////////////////////////////////////////////////////////////////////////
  private static final String MSG_FILE = "oracle.jsp.webutil.jesi.LocalStrings";
  /**
   * The bundle is loaded once, with the default locale, when the class initializes, so a missing
   * LocalStrings bundle makes class loading fail.
   */
  private static ResourceBundle msgs =  ResourceBundle.getBundle(MSG_FILE); 


  ////////////////////////////////////////////////////////////////////////////
  //  Instance Attributes
  ////////////////////////////////////////////////////////////////////////////
  boolean done = false;                   /* Set to true when this element 
                                                from config file is complete */   
  protected XMLData childCurrent = null;  /* Child object currently being parsed */
  protected String dataTagCurrent = null; /* If current child object is a simple 
                                                                    tag, this gives the name of it */
  protected String dataTagValue = null;   
  /**
   * Collects all text seen while no child was open, including whitespace between child tags; the
   * text is never trimmed.
   */
  protected StringBuffer content = new StringBuffer();
  protected String name = null;
  protected Hashtable properties = new Hashtable();


  /**
   *  Constructor.
   *  @param  prefixedName    name of this element
   */
  public XMLData(String prefixedName)
  {
    name = prefixedName;
  }


  protected String getName()
  {
    return name;
  }


  /**
   *  This method is called by the SAX parser when a start 
   *  of the element defined in the config file is met.
   */
  public final void startElement(String pname, AttributeList amap)
    throws SAXException
  {
      // If we are already parsing an object, give the buck to it
      if (childCurrent != null)
        childCurrent.startElement(pname, amap);

      // If we are picking up a new child, give it new life
      else
        childCurrent = getTagObject(pname, amap);
  }


  /**
   *  Sets the given value of the property with the given name.
   *
   *  @param  name     name of the property
   *  @param  value    value for the property
   */
  public void setProperty(String name, String value)
  {
    // Hashtable rejects null keys and values, so pairs with a null are skipped; a repeated name
    // replaces the earlier value.
    if (value != null && name != null)
      properties.put(name, value);
  }


  /**
   *  Obtains the value of the property with the given name.
   *
   *  @param  name     name of the property
   */
  public String getProperty(String name)
  {
    return (String) properties.get(name);
  }


  /**
   *  Called when next tag is started.
   *  This is meant to be overriden by subclasses. If the
   *  supplied tag is not recognized by subclass, this method
   *  should be called on the supplied nextTag.
   *  <p>Default implementation raises an exception. 
   *  @param  nextTag   name of the tag
   *  @param  amap      attribute map
   */
  protected XMLData getTagObject(String nextTag, AttributeList amap)
    throws SAXException
  {
    // For example, an unexpected foo inside web-cache formats unknown_tag_name with {0} = foo and
    // {1} = web-cache.
    throw new SAXException(MessageFormat.format(msgs.getString("unknown_tag_name"),
                                                new Object[] { nextTag, name }));
  }


    /**
     *  This method is called by the SAX parser when the end 
     *  of the element defined in the config file is met.
     */
    public final void endElement(String pname) 
    throws SAXException
    {
      // Trace for url inside web-cache: the url PropertyData has no child and its name matches, so
      // it marks itself done. web-cache then copies url and its text into properties and forgets
      // the child, while the elements above it keep their own child open.
      if (childCurrent != null)
      {
        childCurrent.endElement(pname);
        if (childCurrent.done)
        {
          if (childCurrent instanceof PropertyData)
          {
            PropertyData pdata = (PropertyData) childCurrent; 
            this.setProperty(pdata.getName(), pdata.getValue());
          }
          // Dropping the reference lets the next start tag create a fresh child. Any object needed
          // after parsing must be kept elsewhere, as JspConfig does with its cache.
          childCurrent = null;
        }
      }
      else if (pname.equals(name))
      {
          done = true;
      }
      else 
          throw new SAXException(
                        MessageFormat.format(msgs.getString("tag_mismatch"),
                                                           new Object[] { pname, name }));
    }

     /** 
   * This method is called by the SAX parser when character
   * data of the element defined in the config file is
   * encountered 
     */
    public final void characters(char[] ch, int start, int len)
    throws SAXException
    {
      // Text for one element can arrive in several calls, so it is appended rather than replaced.
      if (childCurrent != null)
        // If we're parsing a child, forward content
        // to it
           childCurrent.characters(ch, start, len);

        else
          // We're in data section for the current tag 
          content.append(ch, start, len);
    }

  /**
   * Returns the value of the object
   */
    public String getValue()
    { 
      return content.toString(); 
    }


}

package oracle.jsp.webutil.tagutil;

import javax.servlet.jsp.JspTagException;

import oracle.xml.parser.v2.XMLDocument;

/**
 * A tag that accepts an XML document from a nested tag; see TagUtil.setToXMLObj.
 */
public interface ImplicitXMLObjConsumer
{
    public void setImplicitFromXMLObj(XMLDocument xmlObj) throws JspTagException;
}

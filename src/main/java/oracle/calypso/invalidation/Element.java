package oracle.calypso.invalidation;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * XML element.
 */
public class Element {
    protected String m_name;
    protected String m_value;
    protected Element m_parent;

    private static final String NEWLINE = System.getProperty("line.separator", "\n");

    private Vector m_attributes;
    private Vector m_children;

    /**
     * Constructs an XML element with the specified name.
     * @param name Name of the element.
     */
    public Element(String name) {
        m_name = name;
        m_parent = null;
        m_value = null;
        m_attributes = new Vector();
        m_children = new Vector();
    }

    /**
     * Sets an XML value for this element; e.g. &lt;name&gt;value&lt;/name&gt;.
     * Once a value is set, no further child elements can be added.
     * @param value Sets value.
     */
    public void setValue(String value) {
        m_value = value;
    }

    /**
     * Adds a NAME and a VALUE attribute to this element.
     *
     * @param name Value of the NAME attribute.
     * @param value Value of the VALUE attribute.
     */
    public void setNameValuePair(String name, String value) {
        setAttribute("NAME", name);
        setAttribute("VALUE", value);
    }

    /**
     * Adds a named attribute to this element.
     * @param name Name of the attribute.
     * @param value Value of the attribute.
     */
    public void setAttribute(String name, String value) {
        if (value != null) {
            m_attributes.addElement(newAttribute(name, value));
        }
    }

    /**
     * Sets properties to this object as attributes.
     * @param p Properties.
     */
    public void setAttributes(Properties p) {
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            setAttribute(key, p.getProperty(key));
        }
    }

    private Attribute newAttribute(String name, String value) {
        // Wrap attribute name/value pair with a class
        Attribute a = new Attribute();
        a.name = name;
        a.value = value;
        return a;
    }

    /**
     * Adds a child node.
     * @param child
     */
    public void setChild(Element child) {
        // don't add a child to a node that already has a value
        if (m_value == null) {
            m_children.addElement(child);
            child.m_parent = this;
        }
    }

    /**
     * Determines if the element has neither a value nor children.
     * @return true if empty.
     */
    private boolean emptyBody() {
        return m_value == null && m_children.size() == 0;
    }

    private void attributesToString(StringBuffer b) {
        for (Enumeration e = m_attributes.elements(); e.hasMoreElements(); ) {
            Attribute a = (Attribute)e.nextElement();
            b.append(" ").append(a.name).append("=\"").append(escape(a.value)).append("\"");
        }
    }

    private void childrenToString(StringBuffer b) {
        for (Enumeration e = m_children.elements(); e.hasMoreElements(); ) {
            Element child = (Element)e.nextElement();
            b.append(child.toString());
        }
    }

    private void bodyToString(StringBuffer b) {
        if (m_value != null) {
            b.append(escape(m_value));
        }
        else {
            b.append(NEWLINE);
            childrenToString(b);
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer b = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private String toXml() {
        StringBuffer b = new StringBuffer(1000);
        b.append('<').append(m_name);
        attributesToString(b);

        if (emptyBody()) {
            b.append("/>").append(NEWLINE);
        }
        else {
            b.append('>');
            bodyToString(b);
            b.append("</").append(m_name).append('>').append(NEWLINE);
        }
        return b.toString();
    }

    /**
     * @return string representation of this object (i.e. XML)
     */
    @Override
    public String toString() {
        return toXml();
    }
}

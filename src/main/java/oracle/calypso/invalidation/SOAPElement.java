package oracle.calypso.invalidation;

/**
 * An XML SOAP node.
 */
public class SOAPElement extends Element {
    /**
     * Constructs a SOAP node with the specified name.
     *
     * @param name Name of the element.
     */
    public SOAPElement(String name) {
        super(name);
    }

    /**
     * Adds a string-based attribute to this element.
     *
     * @param name Attribute name.
     * @param value Attribute value.
     */
    @Override
    public void setAttribute(String name, String value) {
        makeChild(name, value, "string");
    }

    /**
     * Adds an int-based attribute to this element.
     *
     * @param name Attribute name.
     * @param value Attribute value.
     */
    public void setAttribute(String name, int value) {
        makeChild(name, String.valueOf(value), "int");
    }

    /**
     * Adds a float-based attribute to this element.
     *
     * @param name Attribute name.
     * @param value Attribute value.
     */
    public void setAttribute(String name, float value) {
        makeChild(name, String.valueOf(value), "float");
    }

    /**
     * Constructs a SOAP-friendly child XML node, or sets a regular attribute if
     * the Invalidator that holds this element (none yet counts as none) does not
     * use SOAP. The name of the child node will be exactly as supplied.
     * 
     * @param name Name of SOAP element.
     * @param value SOAP element value.
     * @param type SOAP element type.
     */
    private void makeChild(String name, String value, String type) {
        Element e = this;
        while (e != null && !(e instanceof Invalidator))
            e = e.m_parent;
        if (e != null && ((Invalidator)e).m_useSOAP) {
            Element child = new Element(name);
            child.setAttribute("xsi:type", "xsd:" + type);
            child.setValue(value == null ? "" : value);
            setChild(child);
        }
        else {
            super.setAttribute(name, value);
        }
    }
}

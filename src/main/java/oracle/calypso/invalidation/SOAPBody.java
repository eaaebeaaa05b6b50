package oracle.calypso.invalidation;

import java.util.Properties;

/**
 * Creates SOAP body for an invalidation request. E.g.
 * 
 * <SOAP-ENV:Body><m:method xmlns:m="urn:oracle-calypso-invalidate">...</m:method></SOAP-ENV:Body>
 *
 */
public class SOAPBody extends Element {
    private final static Properties s_namespaces = new Properties();
    private Element m_method;

    static {
        s_namespaces.put("xmlns:m", "urn:oracle-calypso-invalidate");
    }

    /**
     * Constructs a SOAP body containing a method node.
     *
     * @param method Name of the method node, without the "m:" prefix.
     */
    public SOAPBody(String method) {
        super("SOAP-ENV:Body");
        
        // create method node
        m_method = new Element("m:" + method);
        m_method.setAttributes(s_namespaces);
        
        // add method node to it
        setChild(m_method);
    }

    /**
     * @return Method node
     */
    public Element getMethod() {
        return m_method;
    }
}

package oracle.calypso.invalidation;

import java.util.Properties;

/**
 * Creates SOAP envelope for an invalidation request. E.g.
 *
 * <SOAP-ENV:Envelope xmlns:SOAP-ENV="..." xmlns:xsi="..." xmlns:xsd="..."><SOAP-ENV:Body>...</SOAP-ENV:Body></SOAP-ENV:Envelope>
 *
 */
public class SOAPEnvelope extends Element {
    private final static Properties s_namespaces = new Properties();
    private SOAPBody m_body;

    static {
        s_namespaces.put("xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
        s_namespaces.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        s_namespaces.put("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
    }

    /**
     * Constructs a SOAP envelope containing a body with a method node.
     *
     * @param method Name of the method node, without the "m:" prefix.
     */
    public SOAPEnvelope(String method) {
        super("SOAP-ENV:Envelope");
        setAttributes(s_namespaces);

        // create body and add it to the envelope
        m_body = new SOAPBody(method);
        setChild(m_body);
    }

    /**
     * @return Method node of the body
     */
    public Element getMethod() {
        return m_body.getMethod();
    }
}

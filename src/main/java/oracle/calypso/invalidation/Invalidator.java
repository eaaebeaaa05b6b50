package oracle.calypso.invalidation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.jsp.net.http.HttpRequest;
import oracle.jsp.net.http.HttpResponse;

/**
 * Posts invalidation requests to URLs.
 */
public class Invalidator extends SOAPElement {
    private static final String CACHE_SIGNATURE = "/x-oracle-cache-invalidate";

    private static final String NEWLINE = System.getProperty("line.separator", "\n");

    protected boolean m_useSOAP = false;

    private HttpRequest m_httpReq;
    private HttpResponse m_httpResp;

    /**
     * Constructs an Invalidator to handle requests to the given base URL for
     * the given user name and password.
     * @param url Base URL.
     * @param name User name.
     * @param password User password.
     * @param useSOAP If true, invalidation message is encapsulated in a SOAP envelope
     */
    public Invalidator(String url, String name, String password, boolean useSOAP) throws MalformedURLException {
        super("INVALIDATION");

        // validates the base URL
        new URL(url).getFile();

        m_httpReq = new HttpRequest(url + CACHE_SIGNATURE);
        m_httpReq.authenticate(name, password);
        m_httpReq.setHeader("User-agent", Invalidator.class.getName() + "/1.0" + " HTTP/1.0");
        m_httpReq.setMethod("POST");
        m_useSOAP = useSOAP;
    }

    /**
     * Constructs an Invalidator to handle requests to the given base URL for
     * the given user name and password.
     * @param url Base URL.
     * @param name User name.
     * @param password User password.
     */
    public Invalidator(String url, String name, String password) throws MalformedURLException {
        this(url, name, password, false);
    }

    /**
     * Constructs an Invalidator to handle requests to the given base URL.
     * User name and password will default to "invalidator".
     * @param url Base URL.
     */
    public Invalidator(String url) throws MalformedURLException {
        this(url, "invalidator", "invalidator");
    }

    /**
     * Sends the invalidation data synchronously to the server.
     *
     * @return whether the request was a success.
     */
    public boolean invalidate() throws IOException {
        m_httpReq.setContent(toXml(), "text/xml");
        m_httpResp = m_httpReq.send();
        return m_httpResp.recv();
    }

    /**
     * Gets the response to the invalidation request.
     *
     * @return invalidation response.
     */
    public String getInvalidationResponse() throws IOException {
        return m_httpResp.getContent();
    }

    /**
     * @return HttpRequest object.
     */
    public HttpRequest getHttpRequest() {
        return m_httpReq;
    }

    /**
     * @return HttpResponse object.
     */
    public HttpResponse getHttpResponse() {
        return m_httpResp;
    }

    /**
     * @return invalidator data in XML format.
     */
    public String toXml() {
        StringBuffer b = new StringBuffer();
        if (m_useSOAP) {
            SOAPEnvelope env = new SOAPEnvelope("invalidate");
            env.getMethod().setChild(this);
            b.append(env.toString());
        } else {
            b.append(getDocHdr());
            b.append(super.toString());
        }
        return b.toString();
    }

    private String getDocHdr() {
        if (this instanceof Invalidator2)
            return "<?xml version=\"1.0\" ?> " + NEWLINE +
                    "<!DOCTYPE INVALIDATION SYSTEM \"internal:///WCSinvalidation.dtd\">" + NEWLINE;
        else
            return "<?xml version=\"1.0\" ?> " + NEWLINE +
                    "<!DOCTYPE INVALIDATION SYSTEM \"internal:///invalidation.dtd\">" + NEWLINE;
    }
}

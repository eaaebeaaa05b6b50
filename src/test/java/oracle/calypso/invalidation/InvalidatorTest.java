/*
 * Tests Invalidator and Invalidator2 against a loopback HttpServer. The server records each
 * request's method, path, Authorization header and body, then answers with a fixed XML result
 * under a status chosen per test. Each test builds a message holding one OBJECT with a
 * BASICSELECTOR and calls invalidate. It then checks the posted path, the Basic credentials and
 * the message text, in the plain or SOAP form.
 */
package oracle.calypso.invalidation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;

class InvalidatorTest {
    private HttpServer server;
    private String url;
    /**
     * The status the handler answers with; a test changes it before invoking invalidate, as the
     * 401 case does.
     */
    private int status = 200;
    /**
     * Filled in by the handler when a request arrives and checked after invalidate returns; they
     * remain null if nothing was posted.
     */
    private String method, path, auth, body;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "<RESULT>done</RESULT>".getBytes(StandardCharsets.UTF_8);
            // The same body goes out whatever the status, so the failure test can show that the
            // response text is still kept.
            ex.sendResponseHeaders(status, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    /**
     * The URI contains an ampersand and non-ASCII letters so that escaping and encoding can be
     * checked in the posted body. The OBJECT is returned so that a test can add attributes to it.
     */
    private static SOAPElement object(Element parent) {
        SOAPElement obj = new SOAPElement("OBJECT");
        Element selector = new Element("BASICSELECTOR");
        selector.setAttribute("URI", "/a&b-\u00e9t\u00e9.jsp");
        obj.setChild(selector);
        parent.setChild(obj);
        return obj;
    }

    private void assertPosted(String user, String password) {
        assertEquals("POST", method);
        assertEquals("/x-oracle-cache-invalidate", path);
        // HTTP Basic form: Base64 of user:password, so "admin" and "secret" give the Base64 of
        // "admin:secret".
        assertEquals("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes()), auth);
    }

    private static Document parse(String xml) throws Exception {
        // trim removes any whitespace before the XML declaration, which the parser would otherwise
        // reject.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void plainMessageIsPostedAndAnswered() throws Exception {
        Invalidator inv = new Invalidator(url, "admin", "secret");
        inv.setAttribute("VERSION", "WCS-1.1");
        object(inv);
        assertTrue(inv.invalidate());
        assertEquals("<RESULT>done</RESULT>", inv.getInvalidationResponse());
        assertPosted("admin", "secret");
        // The plain Invalidator names invalidation.dtd, while Invalidator2 names
        // WCSinvalidation.dtd.
        assertTrue(body.contains("<!DOCTYPE INVALIDATION SYSTEM \"internal:///invalidation.dtd\">"));
        assertTrue(body.contains("<INVALIDATION VERSION=\"WCS-1.1\">"));
        // The ampersand must arrive as &amp;, and the accented letters must survive the handler's
        // UTF-8 decoding unchanged.
        assertTrue(body.contains("<BASICSELECTOR URI=\"/a&amp;b-\u00e9t\u00e9.jsp\"/>"));
        // The posted body must equal toXml exactly, with nothing added in transit.
        assertEquals(inv.toXml(), body);
    }

    @Test
    void invalidator2NamesTheWcsDtd() throws Exception {
        Invalidator inv = new Invalidator2(url, "u", "p");
        object(inv);
        assertTrue(inv.invalidate());
        assertPosted("u", "p");
        assertTrue(body.contains("\"internal:///WCSinvalidation.dtd\""));
    }

    @Test
    void soapMessageIsAWellFormedEnvelope() throws Exception {
        Invalidator inv = new Invalidator(url, "u", "p", true);
        // A plain Invalidator is created after the SOAP one to show that the SOAP form is kept per
        // instance.
        new Invalidator(url, "u", "p"); // a plain one at the same time leaves this one's SOAP alone
        inv.setAttribute("VERSION", "WCS-1.1");
        object(inv).setAttribute("MAXREMOVALDELAY", 0);
        assertTrue(inv.invalidate());
        assertPosted("u", "p");
        Document doc = parse(body);
        assertEquals("SOAP-ENV:Envelope", doc.getDocumentElement().getTagName());
        // The Body's first child is a text node, so the method element is its second child.
        assertEquals("m:invalidate", doc.getElementsByTagName("SOAP-ENV:Body").item(0).getFirstChild().getNextSibling().getNodeName());
        org.w3c.dom.Element version = (org.w3c.dom.Element) doc.getElementsByTagName("VERSION").item(0);
        assertEquals("INVALIDATION", version.getParentNode().getNodeName());
        // In SOAP form each attribute becomes a child element carrying xsi:type. A String value is
        // typed xsd:string, and the int 0 given for MAXREMOVALDELAY is typed xsd:int.
        assertEquals("xsd:string", version.getAttribute("xsi:type"));
        assertEquals("WCS-1.1", version.getTextContent());
        assertEquals("xsd:int", ((org.w3c.dom.Element) doc.getElementsByTagName("MAXREMOVALDELAY").item(0)).getAttribute("xsi:type"));
    }

    @Test
    void otherStatusIsAFailure() throws Exception {
        status = 401;
        // The one-argument constructor sends invalidator:invalidator as its credentials, as
        // assertPosted checks below.
        Invalidator inv = new Invalidator(url);
        object(inv);
        // A 401 makes invalidate return false, yet the response body is still stored.
        assertFalse(inv.invalidate());
        assertPosted("invalidator", "invalidator");
        assertEquals("<RESULT>done</RESULT>", inv.getInvalidationResponse());
    }
}

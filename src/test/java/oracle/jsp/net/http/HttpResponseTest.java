/*
 * Tests HttpRequest and HttpResponse against a one-shot loopback socket server that returns raw
 * bytes. The cases cover a first line that is not HTTP, a body shorter than its Content-Length,
 * and the rule that send and recv may each run only once on the same object.
 */
package oracle.jsp.net.http;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HttpResponseTest {
    /** Starts a one-shot server on loopback that reads the request and sends the given reply. */
    private static HttpRequest replying(String reply) throws IOException {
        // A backlog of 1 and a single accept serve exactly one connection, and try-with-resources
        // closes both sockets once the reply has been written.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                // The request is read once and discarded; only the reply matters to the tests.
                c.getInputStream().read(new byte[4096]);
                OutputStream out = c.getOutputStream();
                out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
            }
        });
        t.start();
        HttpRequest req = new HttpRequest("http://127.0.0.1:" + server.getLocalPort() + "/x");
        req.setContent("<A/>", "text/xml");
        return req;
    }

    @Test
    void replyThatIsNotHttpIsRefused() throws Exception {
        // recv refuses a first line that is not an HTTP status line, quoting it after "Unexpected
        // response:" and a newline.
        HttpResponse resp = replying("SMTP ready\r\n\r\n").send();
        ProtocolException e = assertThrows(ProtocolException.class, resp::recv);
        assertEquals("Unexpected response:\nSMTP ready", e.getMessage());
    }

    @Test
    void bodyShorterThanContentLengthIsTruncated() throws Exception {
        HttpResponse resp = replying("HTTP/1.0 200 OK\r\nContent-Length: 10\r\n\r\nabc").send();
        // recv succeeds because the headers are complete, and header lookup works in lower case.
        // Only getContent fails, when it finds 3 of the 10 promised bytes.
        assertTrue(resp.recv());
        assertEquals("10", resp.getHeader("content-length"));
        IOException e = assertThrows(IOException.class, resp::getContent);
        assertEquals("Response was truncated.", e.getMessage());
    }

    @Test
    void secondSendOrRecvIsInvalid() throws Exception {
        HttpRequest req = replying("HTTP/1.0 404 Not Found\r\n\r\ngone");
        HttpResponse resp = req.send();
        // A second send on the same request is rejected.
        assertEquals("Invalid operation.", assertThrows(IOException.class, req::send).getMessage());
        // For a 404, recv returns false, but the status code and body can still be read.
        assertFalse(resp.recv());
        assertEquals(404, resp.getResponseCode());
        assertEquals("gone", resp.getContent());
        assertEquals("Invalid operation.", assertThrows(IOException.class, resp::recv).getMessage());
    }
}

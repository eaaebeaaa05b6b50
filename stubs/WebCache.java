/*
 * Stand-in for the web cache's invalidation port, a host program that can't be had here; it is no
 * cache: it neither proxies nor assembles ESI pages. It checks the Basic authorization of a POST to
 * /x-oracle-cache-invalidate, parses the message as XML without loading its DTD and answers with
 * the root element's name and the names of its child elements.
 *
 * Run with the JDK alone: java stubs/WebCache.java [PORT [USER PASSWORD]]
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebCache {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4001;
        String user = args.length > 2 ? args[1] : "invalidator";
        String password = args.length > 2 ? args[2] : "invalidator";
        String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/x-oracle-cache-invalidate", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, "");
            } else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                answer(ex, 401, "");
            } else {
                Element root;
                try {
                    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
                } catch (Exception e) {
                    answer(ex, 400, "");
                    return;
                }
                StringBuffer children = new StringBuffer();
                int count = 0;
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        count++;
                        children.append("<CHILD NAME=\"").append(n.getNodeName()).append("\"/>\n");
                    }
                }
                answer(ex, 200, "<?xml version=\"1.0\"?>\n<RESULT ROOT=\"" + root.getNodeName() + "\" CHILDREN=\"" + count + "\">\n"
                        + children + "</RESULT>\n");
            }
        });
        server.start();
        System.out.println("Web cache stand-in on http://localhost:" + port + " for user " + user);
    }

    private static void answer(HttpExchange ex, int status, String xml) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status
                + (xml.isEmpty() ? "" : " " + xml.replace('\n', ' ')));
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        if (!xml.isEmpty()) {
            ex.getResponseHeaders().set("Content-Type", "text/xml");
        }
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}

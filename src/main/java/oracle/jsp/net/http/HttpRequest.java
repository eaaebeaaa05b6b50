package oracle.jsp.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import oracle.jsp.net.www.Base64Encoder;

/**
 * Interface to operations on a client-based HTTP request.
 *
 */
public class HttpRequest {
    private static final String MSG_FILE = "oracle.jsp.net.http.LocalStrings";
    private static ResourceBundle msgs = ResourceBundle.getBundle (MSG_FILE);
    private static final String CRLF = "\r\n";

    private boolean m_connected;
    private boolean m_sent;

    private URL m_URL;
    private Socket m_socket;
    private InputStream m_inputStream;
    private OutputStream m_outputStream;
    private int m_timeout;

    private Properties m_headers;
    private String m_request;
    private String m_content;
    private String m_contentType;
    private String m_method;

    private HttpResponse m_resp;
    private Base64Encoder m_encoder;

    /**
     * Constructs an HTTP request object, without connecting to the URL.
     *
     * @param strURL URL used for submitting HTTP requests.
     */
    public HttpRequest(String strURL) throws MalformedURLException {
        m_URL = new URL(strURL);
        m_headers = new Properties();
        m_method = "POST";
        m_encoder = new Base64Encoder();
    }

    /**
     * Connects synchronously. Has no effect if already connected.
     */
    public synchronized void connect() throws IOException {
        if (!m_connected) {
            // URLs without an explicit port use the protocol's default port
            int port = m_URL.getPort();
            if (port == -1) {
                port = m_URL.getDefaultPort();
            }
            m_socket = new Socket(m_URL.getHost(), port);
            m_connected = true;
        }
    }

    /**
     * Disconnect from any previously created connections.
     */
    public synchronized void disconnect() {
        if (m_inputStream != null) {
            try {
                m_inputStream.close();
            }
            catch (IOException e) {}
            m_inputStream = null;
        }
        if (m_outputStream != null) {
            try {
                m_outputStream.close();
            }
            catch (IOException e) {}
            m_outputStream = null;
        }
        if (m_socket != null) {
            try {
                m_socket.close();
            }
            catch (IOException e) {}
            m_socket = null;
        }
        m_connected = false;
    }

    /**
     * Connects to the already-supplied URL and sends data to the URL.
     *
     * @return HttpResponse to this request.
     */
    public HttpResponse send() throws IOException  {
        if (m_sent) {
            throw new IOException(msgs.getString("invalid_op"));
        }

        // connect and send
        connect();

        StringBuffer b = new StringBuffer();

        // Create request string
        b.append(getMethod()).append(" ");
        b.append(m_URL.getFile());
        b.append(" HTTP/1.0").append(CRLF);
        b.append("Host: " + m_URL.getHost()).append(CRLF);

        // Add headers. We don't bother here if the user isn't providing them.
        for (Enumeration e = m_headers.propertyNames(); e.hasMoreElements(); ) {
            String strKey = (String)e.nextElement();
            b.append(strKey).append(": ").append(getHeader(strKey)).append(CRLF);
        }

        // Add headers based on content; the length counts the bytes that the writer below sends.
        if (m_content != null && m_content.length() != 0) {
            b.append("Content-Length: " + m_content.getBytes().length).append(CRLF);
            b.append("Content-Type: " + m_contentType).append(CRLF);
        }

        // Stream the request out.
        m_request = b.toString();
        PrintWriter writer = new PrintWriter(getOutputStream());
        writer.print(m_request);
        writer.print(CRLF);

        if (m_content != null) {
            writer.print(m_content);
            writer.print(CRLF);
            writer.print(CRLF);
        }

        writer.flush();
        m_sent = true;

        // return response
        return new HttpResponse(this);
    }

    /**
     * Sets HTTP method to use.
     *
     * @param method The HTTP method to use, e.g. POST
     */
    public void setMethod(String method) {
        m_method = method;
    }

    /**
     * Gets HTTP method to use.
     *
     * @return The HTTP method to use, e.g. POST
     */
    public String getMethod() {
        return m_method;
    }

    /**
     * Sets a key-value pair for the header.
     *
     * @param key Key of header data.
     * @param value Value of header data.
     */
    public void setHeader(String key, String value) {
        m_headers.put(key, value);
    }

    /**
     * Retrieves header data for a given key.
     *
     * @param key Key of header data.
     */
    protected String getHeader(String key) {
        return m_headers.getProperty(key);
    }

    /**
     * Performs basic authentication for this HTTP request.
     *
     * @param user User name.
     * @param password Password.
     */
    public void authenticate(String user, String password) {
        user = user + ":" + password;
        setHeader("Authorization", "Basic " + m_encoder.encode(user.getBytes()));
    }

    /**
     * Sets the content and content-type for this HTTP request.
     *
     * @param content Content of HTTP request.
     * @param contentType Content type.
     */
    public void setContent(String content, String contentType) {
        m_content = content;
        m_contentType = contentType;
    }

    /**
     * Accesses the InputStream associated with this HttpRequest's socket.
     *
     * @return InputStream
     */
    protected synchronized InputStream getInputStream() throws IOException {
        if (m_inputStream == null) {
            m_inputStream = m_socket.getInputStream();
        }
        return m_inputStream;
    }

    /**
     * Accesses the OutputStream associated with this HttpRequest's socket.
     *
     * @return OutputStream
     */
    protected synchronized OutputStream getOutputStream() throws IOException {
        if (m_outputStream == null) {
            m_outputStream = m_socket.getOutputStream();
        }
        return m_outputStream;
    }

    /**
     * @return The full HTTP request as a string.
     */
    @Override
    public String toString() {
        return m_request + m_content;
    }
    
    @Override
    public void finalize() throws Throwable {
        disconnect();
    }
}

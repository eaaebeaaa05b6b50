package oracle.jsp.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Interface to operations on a client-based HTTP response.
 * 
 *
 */
public class HttpResponse {
    private static final String MSG_FILE = "oracle.jsp.net.http.LocalStrings";
    private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
    private static final String CRLF = "\r\n";

    private HttpRequest m_req;
    private boolean m_recvd;
    private InputStream m_inputStream;

    private StringBuffer m_response;
    private StringBuffer m_content;
    private int m_contentLength;
    private int m_rc;

    private String[] m_headerKeys;
    private String[] m_headerValues;

    public HttpResponse(HttpRequest req) {
        m_req = req;
        m_recvd = false;

        m_response = new StringBuffer();
        m_content = null;
        m_contentLength = -1;

        m_rc = -1;
        m_headerValues = null;
        m_headerKeys = null;
    }

    /**
     * Reads HttpResponse from stream and parses it.
     *
     * @return true if OK response is received.
     */
    public boolean recv() throws IOException {
        if (m_recvd) {
            throw new IOException(msgs.getString("invalid_op"));
        }

        m_recvd = true;

        // Populate header by parsing the response
        m_rc = parseHeaders(m_req.getInputStream());

        // Check for good response code
        if (m_rc == -1) {
            throw new IOException(MessageFormat.format(msgs.getString("unrecognized_header"), new String[]{getHeader(0)}));
        }

        // Determine content length
        String s = getHeader("Content-Length");
        if (s == null || s.equals("")) {
            m_contentLength = 0;
        } else {
            m_contentLength = Integer.parseInt(s);
        }

        return responseOK();
    }

    /**
     * Used for checking if data from a response line is available and valid.
     *
     * @return The HTTP response code, or -1 if no response.
     */
    public int getResponseCode() {
        return m_rc;
    }

    /**
     * Used for checking that the HTTP response code is 200.
     *
     * @return True if HTTP response code is 200, false otherwise.
     */
    public boolean responseOK() {
        return (getResponseCode() == 200);
    }

    /**
     * Obtains the headers from this HTTP response.
     *
     * @return All headers.
     */
    public Hashtable getHeaders() {
        Hashtable ht = null;
        if (m_headerKeys != null && m_headerValues != null) {
            ht = new Hashtable();
            for (int i = 0; i < m_headerKeys.length; i++) {
                ht.put(m_headerKeys[i], m_headerValues[i]);
            }
        }
        return ht;
    }

    /**
     * Obtains the value of a header, given a key.
     *
     * @param key Header key.
     * @return Header value.
     */
    public String getHeader(String key) {
        String strRC = null;
        if (key == null)
            return null;

        if (m_headerKeys != null && m_headerValues != null)  {
            // NOTE: All keys are already converted to lower case in parseHeaders().
            for (int i = 0; i < m_headerKeys.length; i++) {
                if (m_headerKeys[i].equalsIgnoreCase(key)) {
                    strRC = m_headerValues[i];
                    break;
                }
            }
        }
        return strRC;
    }

    private String getHeader(int index) {
        String strRC = null;
        try {
            strRC = m_headerValues[index];
        }
        catch (Exception e) {}
        return strRC;
    }

    public int getContentLength() {
        return m_contentLength;
    }

    public String getContent() throws IOException {
        if (m_contentLength < 0)
            return null;
        else {
            if (m_content == null) {
                m_content = readContent(m_req.getInputStream());
            }
            return m_content.toString();
        }
    }

    private StringBuffer readContent(InputStream is) throws IOException {
        StringBuffer b = new StringBuffer(1000);
        int t;
        if (m_contentLength == 0)  {
            // Since no length was declared for response size, we're going
            // to read EOF to determine response length instead.
            do {
                t = is.read();
                if (t != -1)
                    b.append((char)t);
            } while (t != -1);
        }
        else {
            while (b.length() < m_contentLength) {
                t = is.read();
                if (t == -1)
                    throw new IOException(msgs.getString("res_truncated"));
                b.append((char)t);
            }
        }
        return b;
    }

    private int parseHeaders(InputStream is) throws IOException {
        Vector headerKeys = new Vector(10, 5);
        Vector headerValues = new Vector(10, 5);
        m_headerKeys = null;
        m_headerValues = null;

        // Read first line, i.e. response
        String ln = readLine(is);
        if (ln == null) {
            throw new IOException(msgs.getString("unexpected_EOF"));
        }

        // Test for HTTP response
        if (!ln.regionMatches(true, 0, "HTTP/", 0, 5)) {
            throw new ProtocolException(MessageFormat.format(msgs.getString("unexpected_response"), new String[]{ln}));
        }
        else {
            // Keep the raw response text.
            m_response.append(ln).append(CRLF);

            // Add status line as a header.
            headerKeys.addElement("null");
            headerValues.addElement(ln);
        }

        // Obtain the response code for our request.
        int rc;
        int left = ln.indexOf(' ');
        try  {
            while (ln.charAt(left) == ' ')
                left++;
            rc = Integer.parseInt(ln.substring(left, left+3));
        }
        catch (Exception e) {
            rc = -1;
        }

        // Read subsequent lines until we have run out of headers
        while ((ln = readLine(is)) != null) {
            // Keep the raw response text.
            m_response.append(ln).append(CRLF);

            // HTTP headers are terminated by an empty line.
            if (ln.equals(""))
                break;

            // Add header to hashmaps
            int split = ln.indexOf(":");
            if (split >= 0) {
                // Add key by reducing string from beginning to index of ':'
                headerKeys.addElement(ln.substring(0, split).trim().toLowerCase());

                // Add value by reducing string from one past the index of ':' to end.
                if (split < ln.length() - 1) {
                    headerValues.addElement(ln.substring(split + 1).trim());
                }
                else
                    headerValues.addElement("");
            }
            else
                throw new ProtocolException(MessageFormat.format(msgs.getString("unexpected_header"), new String[]{ln}));
        }

        // Populate instance key-value arrays.
        m_headerKeys = new String[headerKeys.size()];
        m_headerValues = new String[headerValues.size()];
        headerKeys.copyInto(m_headerKeys);
        headerValues.copyInto(m_headerValues);

        return rc;
    }

    private String readLine(InputStream is)
            throws IOException {
        boolean firstRead = true;
        boolean sawReturn = false;
        int i;
        StringBuffer sb = new StringBuffer();

        try
        {
            while ((i = is.read()) != -1)
            {
                if ((i == '\n') && sawReturn)
                {
                    // erase previous carriage return from buffer...
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 1);
                    }

                    break;
                }
                else
                {
                    sb.append((char) i);
                }

                sawReturn = (i == '\r');

                if (firstRead) {
                    firstRead = false;
                }
            }

            if (firstRead) {
                return null;
            }
        }
        catch (IOException e)
        {
            if (firstRead) {
                throw e;
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return ((m_response != null? m_response.toString() : "") + (m_content != null? m_content.toString() : ""));
    }
}

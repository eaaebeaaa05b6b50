package oracle.jsp.net.http;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Buffer for XML content in an HTTP request. Write XML data to this buffer 
 * using operations in a style similar to the SAX2 interface, for formatted
 * output.
 * <p>
 * This buffer is ideal for constructing 
 * nested data. To start a new element, use the <code>beginElement()</code>
 * operation. This will also close any existing element start, so that they
 * no longer allow attribute additions. To end an element, use the
 * <code>endElement()</code> element. To add body data to an element, use the
 * <code>body()</code> operation. To add an attribute to the given element, 
 * use the <code>attribute()</code> operation.
 * <p>
 * Example:
 * <p>
 * <code>
 * buf.beginElement("POINT");<br>
 * buf.attribute("POINTID", "1234");<br>
 *<br>
 * buf.body("<PX>12</PX><PY>56</PY><PZ>-1.34</PZ>");<br>
 *<br>
 * buf.endElement();
 * </code><p>
 *
 * There is no quick way for reusing the buffer. Hence, a new HttpXmlBuffer
 * should be created for every client request.
 *
 * 
 */
public class HttpXmlBuffer {
    private static final String NEWLINE = System.getProperty("line.separator", "\n");

    private StringBuffer m_buf;
    private Stack m_elements;
    private Stack m_attributes;
    private Stack m_flushed;
    private String m_element;

    /**
     * Creates an empty buffer.
     * @param bufSize Initial capacity of the buffer.
     */
    public HttpXmlBuffer(int bufSize) {
        m_buf = new StringBuffer(bufSize);
        m_elements = new Stack();
        m_attributes = new Stack();
        m_flushed = new Stack();
    }

    /**
     * Constructs a buffer with an initial capacity of 1000 characters.
     */
    public HttpXmlBuffer() {
        this(1000);
    }

    /**
     * @return The buffer as a String.
     */
    @Override
    public String toString() {
        return m_buf.toString();
    }

    /**
     * @return The number of currently open elements.
     */
    public int elementCount() {
        return m_elements.size();
    }

    /**
     * Prefixes the name of the most recently begun element with the given string.
     *
     * @param decor String to put in front of the element name.
     * @throws EmptyStackException if no element has yet been added to this stack.
     */
    public void decorate(String decor) throws EmptyStackException {
        // Get most recent element, decorate it and push it back on stack.
        String element = decor + m_elements.pop();
        m_elements.push(element);
    }

    /**
     * Adds an attribute that is written with the next element start to be flushed.
     *
     * @param attrName
     * @param attrValue
     */
    public void attribute(String attrName, String attrValue) {
        m_attributes.push(newAttribute(attrName, attrValue));
    }

    /**
     * Writes body data to the buffer; for example, body data could be sub
     * elements creating a nested result set.
     *
     * @param bodyData
     */
    public void body(String bodyData) {
        // The open element's start tag comes before its body.
        if (!m_elements.empty())
            flush(false);
        m_buf.append(bodyData);
    }

    /**
     * Begins a simple element. To compose nested elements, simply call this
     * operation multiple times before calling the matching endElement
     * operations.
     *
     * @param element
     */
    public void beginElement(String element) {
        // In case element stack isn't empty, ensure that any previous element
        // writes a new-line
        if (!m_elements.empty())
            flush();
        m_elements.push(element);
        m_flushed.push(new Boolean(false));
    }

    /**
     * Ends an element. The most recently started element is processed.
     */
    public void endElement() {
        flush();
        m_buf.append("</" + m_elements.pop() + '>').append(NEWLINE);
    }

    /*
     * Attempts to flush the current element. For example, flushing ensures that
     * elements are separated by new lines.
     * @param flushToNewline Determines if this element start will be followed by a
     * new line.
     *
     */
    protected void flush(boolean flushToNewline) {
        Boolean flushed = (Boolean)m_flushed.pop();
        m_flushed.push(new Boolean(true));
        if (flushed.booleanValue())
            return ;

        // The current element start needs to be written, with its attributes.
        m_buf.append('<' + (String)m_elements.peek());

        // Append attributes for this elements.
        while (true) {
            Attribute attr = null;
            try {
                attr = (Attribute)m_attributes.pop();
            }
            catch (EmptyStackException e) {
                break;
            }
            m_buf.append(' ' + attr.name + "=\"" + escape(attr.value) + "\"");
        }

        // Close off element, using a new line if requested.
        m_buf.append('>');
        if (flushToNewline)
            m_buf.append(NEWLINE);
    }

    private void flush() {
        flush(true);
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

    private Attribute newAttribute(String name, String value) {
        Attribute attr = new Attribute();
        attr.name = name;
        attr.value = value;
        return attr;
    }
}

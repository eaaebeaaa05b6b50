/*
 * Checks HttpXmlBuffer output for nested elements: the attribute value a<b is escaped to a&lt;b,
 * body text is written unescaped, and elementCount reports 2 while both elements are open.
 */
package oracle.jsp.net.http;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HttpXmlBufferTest {
    @Test
    void nestedElementsWithAttributesAndBody() {
        HttpXmlBuffer buf = new HttpXmlBuffer();
        buf.beginElement("POINTS");
        buf.attribute("SET", "a<b");
        buf.beginElement("POINT");
        buf.attribute("POINTID", "1234");
        buf.body("<PX>12</PX>");
        assertEquals(2, buf.elementCount());
        buf.endElement();
        buf.endElement();
        String nl = System.getProperty("line.separator", "\n");
        assertEquals("<POINTS SET=\"a&lt;b\">" + nl + "<POINT POINTID=\"1234\"><PX>12</PX></POINT>" + nl + "</POINTS>" + nl, buf.toString());
    }
}

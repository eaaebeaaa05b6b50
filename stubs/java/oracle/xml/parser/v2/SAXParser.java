/*
 * Stand-in for the vendor XML parser's SAX parser, which can't be had here. It hands the parsing
 * to the JDK's SAX parser and passes its SAX1 events to the document handler.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

public class SAXParser {
    private DocumentHandler m_handler;

    public void setDocumentHandler(DocumentHandler handler) {
        m_handler = handler;
    }

    public void parse(InputStream in) throws SAXException, IOException {
        XMLReaderAdapter parser;
        try {
            parser = new XMLReaderAdapter(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
        }
        catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        parser.setDocumentHandler(m_handler);
        parser.parse(new InputSource(in));
    }
}

package oracle.jsp.net.http;

/**
 * Name/value pair of an attribute waiting in an HttpXmlBuffer.
 */
class Attribute {
    String name;
    String value;
}

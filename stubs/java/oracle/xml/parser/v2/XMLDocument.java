/*
 * Stand-in for the vendor XML parser's DOM document class, which can't be had here. The code
 * uses it only as a type.
 */
package oracle.xml.parser.v2;

public class XMLDocument {
}

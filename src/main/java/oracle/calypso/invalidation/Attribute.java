package oracle.calypso.invalidation;

/**
 * Name/value pair of an XML attribute of an Element.
 */
class Attribute {
    String name;
    String value;
}

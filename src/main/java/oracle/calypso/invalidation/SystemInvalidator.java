package oracle.calypso.invalidation;

/**
 * System invalidator, held by the invalidate tag.
 */
public class SystemInvalidator {
}

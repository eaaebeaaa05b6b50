package oracle.calypso.invalidation;

import java.net.MalformedURLException;

/**
 * Invalidator whose message names the WCSinvalidation.dtd document type.
 */
public class Invalidator2 extends Invalidator {
    /**
     * Constructs an Invalidator2 to handle requests to the given base URL for
     * the given user name and password.
     * @param url Base URL.
     * @param name User name.
     * @param password User password.
     */
    public Invalidator2(String url, String name, String password) throws MalformedURLException {
        super(url, name, password);
    }
}

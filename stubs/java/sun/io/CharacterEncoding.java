/*
 * Stand-in for the JDK-internal sun.io.CharacterEncoding, gone since Java 8. It looks the name up
 * with java.nio.charset.Charset.
 */
package sun.io;

import java.nio.charset.Charset;

public class CharacterEncoding {
    /**
     * @param name Charset name or alias.
     * @return The Java name of the charset, or null when the name is unknown.
     */
    public static String aliasName(String name) {
        try {
            return Charset.forName(name).name();
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }
}

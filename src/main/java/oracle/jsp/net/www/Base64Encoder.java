package oracle.jsp.net.www;

import java.util.Base64;

/**
 * Base64 encoder, used for the HTTP Basic Authorization header.
 */
public class Base64Encoder {
    /**
     * @param data Bytes to encode.
     * @return The Base64 text of the bytes.
     */
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}

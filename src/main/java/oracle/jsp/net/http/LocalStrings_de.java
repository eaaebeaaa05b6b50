/*
 * German messages that ResourceBundle picks for German locales, with the same keys as the base
 * LocalStrings, so HttpRequest and HttpResponse report errors in German.
 */
package oracle.jsp.net.http;

import java.util.ListResourceBundle;

public class LocalStrings_de extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * A key left out here is looked up in the parent base bundle instead.
     */
    static final Object[][] contents = {
        { "invalid_op"            , "Ung\u00fcltiger Vorgang." },
        { "unrecognized_header"   , "Unbekannte Antwort von Proxy- oder HTTP-Server - Antwort:\n{0}" },
        { "res_truncated"         , "Antwort wurde abgeschnitten." },
        { "unexpected_EOF"        , "Unerwartetes Dateiende" },
        { "unexpected_response"   , "Unerwartete Antwort:\n{0}" },
        { "unexpected_header"     , "Unerwarteter Header:\n{0}" }
    };
}

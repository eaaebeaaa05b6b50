/*
 * French messages for French locales, used when HttpRequest or HttpResponse build exception text;
 * accented letters are written as Unicode escapes.
 */
package oracle.jsp.net.http;

import java.util.ListResourceBundle;

public class LocalStrings_fr extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The {0} placeholders in three entries receive the raw line that HttpResponse could not
     * parse.
     */
    static final Object[][] contents = {
        { "invalid_op"            , "Op\u00e9ration non valide." },
        { "unrecognized_header"   , "R\u00e9ponse non reconnue de la part du serveur proxy ou HTTP. R\u00e9ponse :\n{0}" },
        { "res_truncated"         , "R\u00e9ponse tronqu\u00e9e." },
        { "unexpected_EOF"        , "Fin de fichier inattendue" },
        { "unexpected_response"   , "R\u00e9ponse inattendue :\n{0}" },
        { "unexpected_header"     , "En-t\u00eate inattendu :\n{0}" }
    };
}

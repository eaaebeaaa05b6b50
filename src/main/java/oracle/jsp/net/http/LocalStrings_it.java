/*
 * Italian messages that ResourceBundle returns for Italian locales when HttpRequest or
 * HttpResponse build IOException or ProtocolException text.
 */
package oracle.jsp.net.http;

import java.util.ListResourceBundle;

public class LocalStrings_it extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The keys mirror the base LocalStrings, so a lookup by any of these names succeeds in this
     * locale.
     */
    static final Object[][] contents = {
        { "invalid_op"            , "Operazione non valida." },
        { "unrecognized_header"   , "Risposta non riconosciuta dal server proxy o HTTP. Risposta:\n{0}" },
        { "res_truncated"         , "La risposta \u00e8 stata troncata." },
        { "unexpected_EOF"        , "Fine del file imprevista" },
        { "unexpected_response"   , "Risposta imprevista:\n{0}" },
        { "unexpected_header"     , "Intestazione imprevista:\n{0}" }
    };
}

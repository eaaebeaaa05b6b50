/*
 * Messages for the Spain locale, which ResourceBundle prefers over LocalStrings_es; each entry
 * matches its LocalStrings_es counterpart.
 */
package oracle.jsp.net.http;

import java.util.ListResourceBundle;

public class LocalStrings_es_ES extends ListResourceBundle {
  public Object[][] getContents() {
    return contents;
  }
  /**
   * A missing key here falls back to LocalStrings_es and then to LocalStrings before a
   * MissingResourceException is thrown.
   */
  static final Object[][] contents = {
    { "invalid_op"            , "Operaci\u00f3n no v\u00e1lida." },
    { "unrecognized_header"   , "Respuesta del proxy o servidor HTTP no reconocida. Respuesta:\n{0}" },
    { "res_truncated"         , "Se ha truncado la respuesta." },
    { "unexpected_EOF"        , "Se ha encontrado un fin de archivo inesperado" },
    { "unexpected_response"   , "Respuesta inesperada:\n{0}" },
    { "unexpected_header"     , "Cabecera inesperada:\n{0}" }
  };
}

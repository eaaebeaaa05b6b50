/*
 * Canadian French parse error messages, which ResourceBundle chooses for fr_CA ahead of the plain
 * fr table. The placeholders follow XMLData's argument order.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_fr_CA extends ListResourceBundle
{
  /**
   * Returns the exception message I18N exception messages.
   * 
   * @return an array of message IDs and messages
   */
  public Object[][] getContents()
  {
    return contents;
  }
    
  static final Object[][] contents =
  {
    { "unknown_tag_name", "Balise inconnue {0} détectée dans la balise {1}" },
    { "tag_mismatch", "La balise de fin {0} ne correspond pas à la balise de début {1}" }
  };
}

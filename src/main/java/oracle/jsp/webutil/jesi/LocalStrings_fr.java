/*
 * French messages for XMLData's parse errors. In unknown_tag_name, {0} is the unexpected tag and
 * {1} the enclosing element; in tag_mismatch, {0} is the end tag seen and {1} the expected one.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_fr extends ListResourceBundle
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

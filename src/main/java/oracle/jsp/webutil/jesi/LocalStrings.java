/*
 * English messages for XMLData's parse errors. In unknown_tag_name, {0} is the unexpected tag and
 * {1} the enclosing element; in tag_mismatch, {0} is the end tag seen and {1} the expected one.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    { "unknown_tag_name", "Unknown tag {0} found in tag {1}" },
    { "tag_mismatch", "End tag {0} does not match start tag {1}" }
  };
}

/*
 * Traditional Chinese parse error messages for XMLData, used when the default locale resolves to
 * zh_TW. {0} and {1} follow XMLData's argument order.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_zh_TW extends ListResourceBundle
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
    { "unknown_tag_name", "標記 {1} 內有不明的標記 {0}" },
    { "tag_mismatch", "結束標記 {0} 與開始標記 {1} 不符" }
  };
}

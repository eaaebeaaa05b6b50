/*
 * Simplified Chinese parse error messages for XMLData; MessageFormat fills {0} with the tag just
 * seen and {1} with the element name.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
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
    { "unknown_tag_name", "在标记 {1} 内遇到未知的标记 {0}" },
    { "tag_mismatch", "结束标记 {0} 不匹配开始标记 {1}" }
  };
}

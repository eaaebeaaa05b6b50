/*
 * Korean parse error messages for XMLData, loaded through ResourceBundle under the jesi
 * LocalStrings base name. {0} and {1} keep XMLData's argument order.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_ko extends ListResourceBundle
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
    {"unknown_tag_name", "{1} 태그 안에서 알 수 없는 {0} 태그를 발견했습니다."},
    {"tag_mismatch", "종료 태그 {0}과(와) 시작 태그 {1}이(가) 대응하지 않습니다."},
  };
}

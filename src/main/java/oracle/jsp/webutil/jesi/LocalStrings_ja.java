/*
 * Japanese parse error messages for XMLData. The word order differs, but {0} is still the
 * offending tag and {1} the enclosing or expected element.
 */
package oracle.jsp.webutil.jesi;

import java.util.ListResourceBundle;

public class LocalStrings_ja extends ListResourceBundle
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
    {"unknown_tag_name", "タグ{1}内に不明なタグ{0}が見つかりました"},
    {"tag_mismatch", "終了タグ{0}が開始タグ{1}と一致しません"},
  };
}

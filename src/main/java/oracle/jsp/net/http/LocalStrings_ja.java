/*
 * Japanese message table for the HTTP package's LocalStrings bundle family; ResourceBundle looks
 * up each key in the pairs below, and MessageFormat puts the response or header text where {0}
 * appears.
 */
package oracle.jsp.net.http;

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
		{"invalid_op", "無効な操作です。"},
			{"unrecognized_header","プロキシまたはHTTPサーバーからの応答が認識できません。応答:\n{0}"},
			{"res_truncated","応答が切り捨てられています。"},
			{"unexpected_EOF","予期しないファイルの終わり"},
			{"unexpected_response","予期しない応答:\n{0}"},
			{"unexpected_header","予期しないヘッダー:\n{0}"},
	};
}

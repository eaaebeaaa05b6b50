/*
 * Traditional Chinese message table for the HTTP package's LocalStrings family, which
 * ResourceBundle selects for the zh_TW locale.
 */
package oracle.jsp.net.http;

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

	/**
	 * The same six keys appear in the other locales' tables, and {0} holds the response or header
	 * text.
	 */
	static final Object[][] contents =
	{
		{"invalid_op", "無效的作業."},
          	{"unrecognized_header", "無法辨識代理主機或 HTTP 伺服器的回應. 回應:\n{0}"},
          	{"res_truncated", "回應被截斷."},
          	{"unexpected_EOF", "未預期的檔案結尾"},
          	{"unexpected_response", "未預期的回應:\n{0}"},
          	{"unexpected_header", "未預期的標頭:\n{0}"},
	};
}

/*
 * Simplified Chinese message table for the HTTP package's LocalStrings family; getContents hands
 * the shared static array to ResourceBundle, which reads it when the bundle loads.
 */
package oracle.jsp.net.http;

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
	
	/**
	 * MessageFormat fills {0} with the unrecognized or unexpected text.
	 */
	static final Object[][] contents =
	{
		{"invalid_op", "操作无效。"},
		{"unrecognized_header", "无法识别来自代理或 HTTP 服务器的响应。响应:\n{0}"},
		{"res_truncated", "已截断响应。"},
		{"unexpected_EOF", "意外的文件结尾"},
		{"unexpected_response", "意外的响应:\n{0}"},
		{"unexpected_header", "意外的头:\n{0}"},
	};
}

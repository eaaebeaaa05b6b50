/*
 * Korean message table for the HTTP package's LocalStrings bundle family, which ResourceBundle
 * picks for Korean locales.
 */
package oracle.jsp.net.http;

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

	/**
	 * Each row is a key and its text, and the keys match those of the other locales. {0} is the
	 * MessageFormat slot for the quoted response or header.
	 */
	static final Object[][] contents =
	{
		{"invalid_op", "작업이 부적합합니다."},
          	{"unrecognized_header", "proxy 또는 HTTP 서버의 응답을 인식할 수 없습니다. 응답:\n{0}"},
          	{"res_truncated", "응답이 잘렸습니다."},
          	{"unexpected_EOF", "예상치 않은 파일의 끝"},
          	{"unexpected_response", "예상치 않은 응답:\n{0}"},
          	{"unexpected_header", "예상치 않은 머리글:\n{0}"},
	};
}

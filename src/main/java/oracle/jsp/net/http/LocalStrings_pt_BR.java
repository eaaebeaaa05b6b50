/*
 * Brazilian Portuguese message table for the HTTP package's LocalStrings bundle family, which
 * ResourceBundle chooses when the locale is pt_BR.
 */
package oracle.jsp.net.http;

import java.util.ListResourceBundle;

public class LocalStrings_pt_BR extends ListResourceBundle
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
	 * Each row is a key and its text. ResourceBundle looks up a key that is missing here in the
	 * family's parent bundles, and {0} receives the response or header text.
	 */
	static final Object[][] contents =
	{
		{"invalid_op", "Operação inválida"},
		{"unrecognized_header", "Resposta não reconhecida do servidor proxy ou HTTP. Resposta:\n{0}"},
		{"res_truncated", "Reposta truncada."},
		{"unexpected_EOF", "Enf de arquivo inesperado"},
		{"unexpected_response", "Resposta inesperada:\n{0}"},
		{"unexpected_header", "Cabeçalho inesperado:\n{0}"},
	};
}

/*
 * Percent-encodes query strings for rewritten URLs using the page's character encoding.
 * getCharacterEncoding picks the request's encoding, then the response's, then UTF-8. encode
 * converts that name to a Java charset name through TagUtil, then turns each unsafe character into
 * bytes. Letters, digits and the marks - _ . ! ~ * ' ( ) pass through unchanged.
 */
package oracle.jsp.webutil.jesi;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.webutil.tagutil.TagUtil;

/*
 *  Provides functionality to encode the parameters provided to a page request
 */
public class URLEncoder
{

  /**
   *  Obtains the character encoding for a web page
   *<p>
   * The encoding of the request is used if present, otherwise the
   * encoding of the response. If neither is set, "UTF-8" is assumed.
   *<p>
   * @param request - HTTP servlet request object
   * @param response - HTTP servlet response object
   */
  public static String getCharacterEncoding(HttpServletRequest request,
                                          HttpServletResponse response)
  {
    String localeName = null;

    // Attempt to determine the character encoding from the request object
    localeName = request.getCharacterEncoding();

    // If the request fails to return a character set, then attempt to get
    // the character set from the response object
    if (localeName != null)
    {
      // A request encoding wins even when the response has a different one set.
      return localeName;
    }
    localeName = response.getCharacterEncoding();
      if (localeName != null)
    {
      return localeName;
    }

    // If no character set can be determined then assume UTF-8
    return "UTF-8";
  }

  /**
   *  Encodes rewritten URL Query parameters using the character encoding
   *  determined for the request.
   *<p>
   * The IANA encoding name is converted to the corresponding Java encoding
   * name before the characters are converted to bytes.
   *<p>
   * @param query - query string to encode
   * @param request - HTTP servlet request object
   * @param response - HTTP servlet response object
   */
  public static String encode(String query,
                              HttpServletRequest request, 
                              HttpServletResponse response)
  {
    StringBuffer newQuery = new StringBuffer();

    // Determine character encoding used to encode the query string
    String characterEncoding = getCharacterEncoding(request, response);
    int len = query.length();

    /////////////////////////////////////////////////////////////////////////
    // For each character that cannot be included, unencoded, in a query
    // string, encode it according to the character set determined earlier
    // and write each resulting byte as a % followed by its hex value. If the
    // character set is not supported by java, the platform default encoding
    // is used instead.
    /////////////////////////////////////////////////////////////////////////
    for (int i = 0; i < len; i++)
    {
      char cur = query.charAt(i);
      // Every other character is encoded, including space, '%', '&' and '='. Spaces therefore
      // become %20 rather than '+', and a query of a=1 becomes a%3d1.
      if ((cur >= 'A' && cur <= 'Z') || (cur >= 'a' && cur <= 'z') ||(cur >= '0' && cur <= '9') 
         || (cur == '-') || (cur == '_') || (cur == '.') || (cur == '!') || (cur == '~') || (cur == '*') || (cur == '\'') || (cur == '(') || (cur == ')'))
        newQuery.append(cur);
      else
      {
        // Non-ASCII text turns into several bytes: with UTF-8, é gives 0xC3 0xA9 and is written as
        // %c3%a9.
        // A surrogate pair, such as an emoji, is encoded whole, as the one character it stands for.
        String c = query.substring(i, i + Character.charCount(query.codePointAt(i)));
        i += c.length() - 1;
        byte buf[] = null;
        
        if (characterEncoding != null)
        {
          // When TagUtil returns null, the IANA name is tried directly as a Java charset name.
          String enc = TagUtil.convIANAtoJavaEncoding(characterEncoding, false);
          if (enc == null) enc = characterEncoding;
          try
          {
            buf = c.getBytes(enc);
          }
          catch(UnsupportedEncodingException one)
          {
            // Fall back to the platform default encoding
            buf = c.getBytes();
          }
        }
        else
          buf = c.getBytes();
        
        for (int j = 0; j < buf.length; j++)
        {
          // Java bytes are signed, so values from 0x80 upward arrive negative; adding 256 turns
          // -61 back into 195, whose hex is c3.
          int iVal = buf[j];
          if (iVal < 0)
            iVal += 256;
          String hexVal = Integer.toHexString(iVal);
          // Integer.toHexString drops leading zeros and uses lowercase, so a newline (10) gives a,
          // which is padded to %0a.
          if (hexVal.length() == 1)
            hexVal = '0' + hexVal;
          newQuery.append('%');
          newQuery.append(hexVal);
        }
      }
    }
    // An empty query produces an empty string.
    return new String(newQuery);
  }
}

/*
 * English messages for the tag utility errors; res_not_found and null_or_empty take the resource
 * or attribute name as {0}, in MessageFormat style.
 */
package oracle.jsp.webutil.tagutil;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        { "invalid_dots",  "The path has a \"..\" segment with no segment before it to remove." },
        { "no_app_path",   "The application path cannot be derived from the request." },
        { "res_not_found", "Resource {0} not found." },
        { "null_or_empty", "The attribute {0} must not be null or empty." }
    };
}

/*
 * English messages that the JESI tag handlers report through JspTagException when an attribute is
 * missing, empty or out of range, when a tag is misplaced, when a page cannot be included, and
 * when an invalidation succeeds or fails. ListResourceBundle looks each message up by its key.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
{
  /**
   * Hands ListResourceBundle the shared table, from which it builds its key lookup.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key followed by its message, and keys must be unique. The messages for
   * fallback_include_error, no_specify, require_all and response end in a space so that a caller
   * can append text after them. For example, the include failure reaches the error page as the
   * base text followed by the quoted page names and a period. Unlike the utility bundle, no
   * message here holds a {0} placeholder.
   */
  static final Object[][] contents =
  {
    { "expiration_null_empty", "The expiration attribute must not be null or empty." },
    { "removalttl_null_empty", "The maxRemovalDelay attribute must not be null or empty." },
    { "negative_value", "The expiration and maxRemovalDelay attributes must not be negative." },
    { "invalid_cache", "The cache attribute must be yes, no or no-remote." },
    { "execute_null_empty", "The execute attribute must not be null or empty." },
    { "wrong_execute", "The execute attribute must be template, fragment or always." },
    { "out_template", "This tag must be used inside a template tag." },
    { "nested_fragment", "A fragment tag must not be nested in another fragment tag." },
    { "page_null_empty", "The page attribute must not be null or empty." },
    { "alt_empty", "The alt attribute must not be empty." },
    { "invalid_copyparam", "The copyParam attribute must be true, yes, false or no." },
    { "fallback_include_error", "Failed to include the page " },
    { "url_empty", "The url attribute must not be empty." },
    { "user_empty", "The username attribute must not be empty." },
    { "password_empty", "The password attribute must not be empty." },
    { "specify_conflict", "The url, username and password attributes must be given all together or not at all." },
    { "config_empty", "The config attribute must not be empty." },
    { "config_invalid", "The configuration resource named by the config attribute cannot be found." },
    { "no_specify", "No web cache is specified in the configuration " },
    { "require_all", "The url, username and password are all required in the configuration " },
    { "config_null", "The default configuration cannot be loaded." },
    { "no_default", "No web cache is specified in the default configuration." },
    { "required_all_config", "The url, username and password are all required in the default configuration." },
    { "succeed", "Invalidation succeeded." },
    { "response", "Response: " },
    { "failed", "Invalidation failed." }
  };
}

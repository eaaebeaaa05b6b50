/*
 * Tests TemplateTag.makeSurrogateControl, which builds a Surrogate-Control value from the
 * expiration, maxRemovalDelay, cache and control attributes. It also checks the JspTagException
 * messages for empty, negative, non-numeric and unknown values.
 */
package oracle.jsp.webutil.jesi.tagext;

import static org.junit.jupiter.api.Assertions.*;

import javax.servlet.jsp.JspTagException;

import org.junit.jupiter.api.Test;

class SurrogateControlTest
{
  /**
   * A null expiration or delay skips its setter, leaving that attribute unset, while cache and
   * control are always set, even to null.
   */
  private static String control(String expiration, String delay, String cache, String control) throws JspTagException
  {
    TemplateTag tag = new TemplateTag();
    if (expiration != null)
      tag.setExpiration(expiration);
    if (delay != null)
      tag.setMaxRemovalDelay(delay);
    tag.setCache(cache);
    tag.setControl(control);
    return tag.makeSurrogateControl();
  }

  private static void assertRefused(String expiration, String delay, String cache, String message)
  {
    assertEquals(message, assertThrows(JspTagException.class, () -> control(expiration, delay, cache, null)).getMessage());
  }

  @Test
  void fromExpirationDelayCacheAndControl() throws Exception
  {
    assertEquals("content=\"ESI/1.0\"", control(null, null, null, null));
    // An expiration of 60 alone gives max-age=60+0. A delay of 30 alone takes 86400 as the
    // expiration, giving 86400+30. A cache of YES alone, matched regardless of case, gives
    // 86400+0.
    assertEquals("content=\"ESI/1.0\",max-age=60+0", control("60", null, null, null));
    assertEquals("content=\"ESI/1.0\",max-age=86400+30", control(null, "30", null, null));
    assertEquals("content=\"ESI/1.0\",max-age=86400+0", control(null, null, "YES", null));
    assertEquals("content=\"ESI/1.0\",max-age=60+5", control("60", "5", "yes", null));
    // A cache of no adds no-store after max-age, and the control text is appended last after a
    // comma.
    assertEquals("content=\"ESI/1.0\",max-age=60+5,no-store,dca=\"esi\"", control("60", "5", "no", "dca=\"esi\""));
    // no-remote with no times set produces no max-age at all.
    assertEquals("content=\"ESI/1.0\",no-store-remote", control(null, null, "no-remote", null));
  }

  @Test
  void errors()
  {
    assertRefused("", null, null, "The expiration attribute must not be null or empty.");
    assertRefused(null, "", null, "The maxRemovalDelay attribute must not be null or empty.");
    assertRefused("-5", null, null, "The expiration and maxRemovalDelay attributes must not be negative.");
    assertRefused("60", "-1", null, "The expiration and maxRemovalDelay attributes must not be negative.");
    // A non-numeric expiration is reported with the NumberFormatException's own text as the
    // message.
    assertRefused("soon", null, null, "java.lang.NumberFormatException: For input string: \"soon\"");
    assertRefused(null, null, "maybe", "The cache attribute must be yes, no or no-remote.");
  }
}

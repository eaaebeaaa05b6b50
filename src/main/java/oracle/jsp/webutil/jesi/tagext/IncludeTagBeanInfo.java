/*
 * Describes IncludeTag's attributes to the JSP container, which finds a tag's setters by bean
 * introspection. The boolean getters of ignoreError, copyparam, copyParam and flush don't match
 * their String setters, so without this class introspection drops those setters.
 */
package oracle.jsp.webutil.jesi.tagext;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IncludeTagBeanInfo extends SimpleBeanInfo
{
  private static final String[] ATTRIBUTES = { "page", "alt", "ignoreError", "copyparam", "copyParam", "flush" };

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    PropertyDescriptor[] pds = new PropertyDescriptor[ATTRIBUTES.length];
    try
    {
      for (int i = 0; i < ATTRIBUTES.length; i++)
      {
        String setter = "set" + Character.toUpperCase(ATTRIBUTES[i].charAt(0)) + ATTRIBUTES[i].substring(1);
        pds[i] = new PropertyDescriptor(ATTRIBUTES[i], null, IncludeTag.class.getMethod(setter, String.class));
      }
    }
    catch (IntrospectionException | NoSuchMethodException e)
    {
      throw new IllegalStateException(e);
    }
    return pds;
  }
}

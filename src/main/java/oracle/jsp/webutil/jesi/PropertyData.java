/*
 * Leaf element that collects its own text. When it ends, its parent stores getValue under getName
 * as a property.
 */
package oracle.jsp.webutil.jesi;

/** 
 *   <property> tag representation
 */
public class PropertyData extends XMLData 
{
  /**
   *  Constructor.
   */
  public PropertyData(String ptag)
  {
    super(ptag);
  }

  /**
   *  Overriding the base class method to make it public.
   */
  public String getName() 
  { 
    return super.getName();
  }

}

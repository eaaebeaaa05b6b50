/*
 * A name/value pair nested in an include tag, handed to the enclosing IncludeTag.
 */
package oracle.jsp.webutil.jesi.tagext;

import javax.servlet.jsp.tagext.TagSupport;

public class ParamTag extends TagSupport
{
  private String name = null;
  private String value = null;

  public void setName(String name)
  {
    this.name = name;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public int doStartTag()
  {
    IncludeTag include = (IncludeTag) findAncestorWithClass(this, IncludeTag.class);
    if (include != null)
      include.addParameter(name, value);
    return SKIP_BODY;
  }
}

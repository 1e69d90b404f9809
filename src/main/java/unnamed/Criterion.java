/*
 * Holds a property id and value pair as public fields; equals compares both numbers, and toString
 * renders them as a tag-like string. The constructor takes a CriteriaSet but stores nothing from
 * it.
 */
package unnamed;

public final class Criterion
{
  public int propertyId;
  public int propertyValue;

  public Criterion(CriteriaSet criteriaSet)
  {
  }

  public final boolean equals(Object other)
  {
    return ((Criterion)other).propertyId == this.propertyId && ((Criterion)other).propertyValue == this.propertyValue;
  }

  public final boolean hasPropertyId2005()
  {
    return this.propertyId == 2005;
  }

  public final String toString()
  {
    return new StringBuffer().append("<Criterion propertyId=").append(this.propertyId).append(" propertyValue=").append(this.propertyValue).append(">").toString();
  }
}

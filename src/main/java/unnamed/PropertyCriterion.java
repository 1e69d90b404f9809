/*
 * Pairs a property id with a value; two criteria are equal when both numbers match.
 */
package unnamed;

public final class PropertyCriterion {
   public int propertyId;
   public int propertyValue;

   public final boolean equals(Object criterion) {
      return ((PropertyCriterion)criterion).propertyId == this.propertyId && ((PropertyCriterion)criterion).propertyValue == this.propertyValue;
   }

   public final boolean isSpecial() {
      // Checks only the id; the value plays no part.
      return this.propertyId == 2005;
   }

   public final String toString() {
      return "<Criterion propertyId=" + this.propertyId + " propertyValue=" + this.propertyValue + ">";
   }
}

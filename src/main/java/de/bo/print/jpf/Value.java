/*
 * Holds a length either as absolute points or as a fraction of a base length, parsed from strings
 * such as "50%", "10mm", "2cm", "12pt" or a bare number.
 */
package de.bo.print.jpf;

public class Value {
   private float value;
   private boolean isRelative;
   
   public Value(float value) {
      this(value,false);
   }
   
   public Value(float value,boolean isRelative) {
      this.value = value;
      this.isRelative = isRelative;
   }
   
   /**
    * The unit suffix is cut off and the number converted to points: "10mm" gives 28.35, "2cm"
    * gives 56.7, "50%" gives a relative 0.5. Null leaves an absolute 0, and non-numbers throw.
    */
   public Value(String s)
   throws NumberFormatException {
      if (s != null) {
         s = s.trim();
         if (s.endsWith("%")) {
            value = Float.parseFloat(
               s.substring(0,s.length() -1)
            ) / 100;
            isRelative = true;
         }
         else if (s.endsWith("mm")) {   //  1mm = 2.835 pt
            value = Float.parseFloat(
               s.substring(0,s.length() - 2)
            ) * 2.835f;
            isRelative = false;
         }  
         else if (s.endsWith("cm")) {   // 1cm = 28,35 pt 
            value = Float.parseFloat(
               s.substring(0,s.length() - 2)
            ) * 28.35f;
            isRelative = false;  
         }    
         else if (s.endsWith("pt")) {
            value = Float.parseFloat(
               s.substring(0,s.length() - 2)
            );  
            isRelative = false;
         }
         else {
            value = Float.parseFloat(s);
            isRelative = false;
         }
      }
   }

   public String toString() {
      return isRelative ? (value*100) + "%" : value + "";
   }
   
   protected Object clone() {
      return new Value(value,isRelative);
   }
   
   boolean isRelative() {
      return isRelative;
   }

   /**
    * A relative 0.5 with base 560 returns 280; absolute values ignore the base.
    */
   float getValue(float baseValue) {
      return isRelative ? value * baseValue : value;
   }
}

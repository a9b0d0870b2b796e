/*
 * Default page margin strings in centimetres, inherited as constants by implementing classes such
 * as BOXMLParser.
 */
package de.bo.print.boxer;

public interface Printing {
  public static final String MARGIN_LEFT   = "1.6cm";
  public static final String MARGIN_RIGHT  = "2.1cm";
  public static final String MARGIN_TOP    = "1.6cm";
  public static final String MARGIN_BOTTOM = "3.0cm";

}

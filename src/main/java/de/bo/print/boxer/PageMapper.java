/*
 * Reads page-wide settings, namely header and footer heights, four margins, orientation and a page
 * style, from the root attributes of the page document. Both constructors first set zero heights
 * and margins and portrait orientation, then parse, so attributes that are present overwrite these
 * defaults. The style is resolved through the given StyleMapper during parsing, so styles must be
 * loaded beforehand.
 */
package de.bo.print.boxer;

import de.bo.print.jpf.Style;
import de.bo.print.jpf.Value;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class PageMapper {

  private Value header, footer,
                margin_top, margin_bottom,
                margin_left, margin_right;

  /**
   * Copied verbatim from the orientation attribute, without checking it against portrait or any
   * other value.
   */
  private String orientation;
  /**
   * Null when the page document has no style attribute or names a style the StyleMapper does not
   * know.
   */
  private Style style;
  private StyleMapper styleMapper;

  public PageMapper(InputStream stream, StyleMapper styleMapper) throws JDOMException {
    this.styleMapper = styleMapper;
    this.header = new Value(0.0f);
    this.footer = new Value(0.0f);
    this.margin_top = new Value(0.0f);
    this.margin_bottom =  new Value(0.0f);
    this.margin_left = new Value(0.0f);
    this.margin_right = new Value(0.0f);
    this.orientation = "portrait";
    createPageLayout(JDOMParser.parse(stream));
  }

  public PageMapper(File file, StyleMapper styleMapper) throws JDOMException {
    this.styleMapper = styleMapper;
    this.header = new Value(0.0f);
    this.footer = new Value(0.0f);
    this.margin_top = new Value(0.0f);
    this.margin_bottom =  new Value(0.0f);
    this.margin_left = new Value(0.0f);
    this.margin_right = new Value(0.0f);
    this.orientation = "portrait";
    createPageLayout(JDOMParser.parse(file));
  }

  public Value getPageHeaderHeight() {
    return this.header;
  }

  public Value getPageFooterHeight() {
    return this.footer;
  }

  public Style getPageStyle() {
    return style;
  }

  public Value getMarginLeft() {
    return margin_left;
  }

  public Value getMarginRight() {
    return margin_right;
  }

  public Value getMarginTop() {
    return margin_top;
  }

  public Value getMarginBottom() {
    return margin_bottom;
  }

  public String getOrientation() {
    return orientation;
  }

  /**
   * Only root attributes are read and unknown names are ignored; a size that Value cannot parse
   * replaces its zero default with null, so the getters may return null.
   */
  private void createPageLayout(Document doc) {
    Element e = doc.getRootElement();
    List l = e.getAttributes();
    Iterator i = l.iterator();
    while(i.hasNext()) {
      Attribute attr = (Attribute)i.next();
      if(attr.getName().equals("header_height")) {
        this.header = setValue(attr.getValue());
      }
      if(attr.getName().equals("footer_height")) {
        this.footer = setValue(attr.getValue());
      }  
      if(attr.getName().equals("style"))
        this.style = styleMapper.getStyle(attr.getValue());
      if(attr.getName().equals("margin_bottom"))
        this.margin_bottom = setValue(attr.getValue());
      if(attr.getName().equals("margin_top"))
        this.margin_top = setValue(attr.getValue());
      if(attr.getName().equals("margin_left"))
        this.margin_left = setValue(attr.getValue());
      if(attr.getName().equals("margin_right"))
        this.margin_right = setValue(attr.getValue());
      if(attr.getName().equals("orientation"))
        this.orientation = attr.getValue();
    }
  }
  /**
   * Converts a NumberFormatException from Value into null, as FrameMapper does.
   */
  private Value setValue(String s) {
    try {
      return new Value(s);
    } catch(NumberFormatException nfe) {
      return null;
    }
  }

}

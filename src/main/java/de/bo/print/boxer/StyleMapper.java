/*
 * Builds a name-to-Style lookup from a style XML document, used by ContentMapper and PageMapper to
 * resolve style attributes. Each child of the root is read into a fresh StyleObject, whose
 * defaults are replaced by the attributes present, and the resulting Style is stored under its
 * name. The entry default is put in before parsing, so a style element named default replaces
 * Style.DEFAULT_STYLE, and a repeated name keeps the later element.
 */
package de.bo.print.boxer;

import de.bo.print.jpf.Style;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class StyleMapper {

  private Hashtable map;

  public StyleMapper(InputStream stream) throws JDOMException {
    this.map = new Hashtable();
    this.map.put("default", Style.DEFAULT_STYLE);
    createHashtable(JDOMParser.parse(stream));
  }

  public StyleMapper(File file) throws JDOMException {
    this.map = new Hashtable();
    this.map.put("default", Style.DEFAULT_STYLE);
    createHashtable(JDOMParser.parse(file));
  }

  /**
   * Returns null for a name that was never defined.
   */
  public Style getStyle(String name) {
    return (Style)map.get(name);
  }

  private void createHashtable(Document doc) {
    Element e = doc.getRootElement();
    List children = e.getChildren();
    Iterator iterator = children.iterator();
    while(iterator.hasNext()) {
      // neue leere StyleObject
      StyleObject so = new StyleObject();
      Element el = (Element) iterator.next();
      List attributes = el.getAttributes();
      Iterator i = attributes.iterator();
      while(i.hasNext()) {
        Attribute attr = (Attribute)i.next();

        if(attr.getName().equals("name"))
          so.setName(attr.getValue());
        if(attr.getName().equals("fontname"))
          so.setFontName(attr.getValue());
        if(attr.getName().equals("fontstyle"))
          setFontStyle(so, attr.getValue());
        // A fontsize that is not an integer falls back to 12 instead of aborting the whole
        // document.
        if(attr.getName().equals("fontsize")) {
          try { 
            so.setFontSize(attr.getIntValue());
          } catch(DataConversionException dce) {
            so.setFontSize(12);
          }
        }
        if(attr.getName().equals("color"))
          so.setColor(attr.getValue());
        // Only the exact value true underlines; anything else, including TRUE, clears it.
        if(attr.getName().equals("underlinement"))
          if("true".equals(attr.getValue()))
            so.setUnderlinement(true);
          else
            so.setUnderlinement(false);
        if(attr.getName().equals("alignment"))
          setAlignment(so, attr.getValue());

      }
      // An element without a name attribute is stored under arial12p, the StyleObject default, so
      // several unnamed styles overwrite one another.
      map.put(so.getName(), so.getStyle());
    }

  }

  /**
   * Maps block, center and right to their Style alignments. Any other value, including a
   * misspelling, becomes left.
   */
  private void setAlignment(StyleObject so, String value) {
    if(value.equals("block"))
      so.setAlignment(Style.ALIGNMENT_BLOCK);
    else if(value.equals("center"))
      so.setAlignment(Style.ALIGNMENT_CENTER);
    else if(value.equals("right"))
      so.setAlignment(Style.ALIGNMENT_RIGHT);
    else
      so.setAlignment(Style.ALIGNMENT_LEFT);
      
  }

  /**
   * Unknown values give Font.PLAIN; bolditalic adds ITALIC (2) and BOLD (1) to get 3, which equals
   * their bitwise OR because the flags are separate bits.
   */
  private void setFontStyle(StyleObject so, String style) {
    if(style.equals("bold"))
      so.setFontStyle(Font.BOLD);
    else if(style.equals("italic"))
      so.setFontStyle(Font.ITALIC);
    else if(style.equals("bolditalic"))
      so.setFontStyle(Font.ITALIC+Font.BOLD);
    else
      so.setFontStyle(Font.PLAIN);
  }

  class StyleObject {

    private String fontname, name;
    private int fontsize, fontstyle, alignment;
    private Color color;
    private Font font;
    private boolean underlinement;
    private Style style;

    public StyleObject() {
      this.name = "arial12p";
      this.fontname = "Arial";
      this.fontsize = 12;
      this.fontstyle = Font.PLAIN;
      this.color = Color.decode("#000000");
      this.alignment = Style.ALIGNMENT_LEFT;
      this.underlinement = false;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setFontName(String fontname) {
      this.fontname = fontname;
    }

    public void setFontSize(int size) {
      this.fontsize = size;
    }

    public void setFontStyle(int style) {
      this.fontstyle = style;
    }

    /**
     * Color.decode accepts numeric forms such as #FF0000; anything else goes to Color.getColor as
     * the name of a system property holding a colour, so a plain word like red yields black unless
     * such a property is set.
     */
    public void setColor(String value) {
      try {
        this.color = Color.decode(value);
      } catch(NumberFormatException nfe) {
        this.color = Color.getColor(value, Color.black);
      }
    }

    public void setAlignment(int align) {
      this.alignment = align;
    }

    public void setUnderlinement(boolean b) {
      this.underlinement = b;
    }

    public String toString() {
      return name+" "+fontname+" "+fontsize+" "+fontstyle+" "+underlinement+" "+alignment+" "+color;
    }

    public String getName() {
      return this.name;
    }

    /**
     * Creates a new Font and Style from the current fields on each call, so later setter calls
     * affect only styles built afterwards.
     */
    public Style getStyle() {
      Font f = new Font(fontname, fontstyle, fontsize);
      return new Style(name, f, underlinement, alignment, color);
    }

  }

}

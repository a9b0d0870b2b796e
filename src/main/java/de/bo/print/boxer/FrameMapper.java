/*
 * Reads a single frame rectangle with margins from the attributes of the frame document's root
 * element and builds one FrameBorder during construction; child elements are not read.
 */
package de.bo.print.boxer;

import de.bo.print.jpf.FrameBorder;
import de.bo.print.jpf.Value;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class FrameMapper {

  /**
   * Set once during construction; getFrameBorder returns the same object on each call.
   */
  private FrameBorder frame;

  public FrameMapper(InputStream stream) throws JDOMException {
    createFrameBorder(JDOMParser.parse(stream));
  }

  public FrameMapper(File file) throws JDOMException {
    createFrameBorder(JDOMParser.parse(file));
  }

  public FrameBorder getFrameBorder() {
    return frame;
  }

  /**
   * Every value starts at zero, so an absent attribute keeps 0 while an attribute Value cannot
   * parse becomes null. FrameBorder receives position and size first, then margins in left, right,
   * top, bottom order, which differs from the order the attributes are checked here.
   */
  private void createFrameBorder(Document doc) {
    Value height = new Value(0.0f),
          width  = new Value(0.0f),
          x      = new Value(0.0f),
          y      = new Value(0.0f),
          margin_left = new Value(0.0f),
          margin_right = new Value(0.0f),
          margin_bottom = new Value(0.0f),
          margin_top = new Value(0.0f);

    Element e = doc.getRootElement();
    List l = e.getAttributes();
    Iterator i = l.iterator();
    while(i.hasNext()) {
      Attribute attr = (Attribute)i.next();
      if(attr.getName().equals("height"))
        height = setValue(attr.getValue());
      if(attr.getName().equals("width"))
        width  = setValue(attr.getValue());
      if(attr.getName().equals("x"))
        x      = setValue(attr.getValue());
      if(attr.getName().equals("y"))
        y      = setValue(attr.getValue());
      if(attr.getName().equals("margin_bottom"))
        margin_bottom = setValue(attr.getValue());
      if(attr.getName().equals("margin_top"))
        margin_top = setValue(attr.getValue());
      if(attr.getName().equals("margin_left"))
        margin_left = setValue(attr.getValue());
      if(attr.getName().equals("margin_right"))
        margin_right = setValue(attr.getValue());

    }
    frame = new FrameBorder(x, y, width, height, margin_left, margin_right, margin_top, margin_bottom);
  }

  /**
   * Returns null when Value throws NumberFormatException for the text.
   */
  private Value setValue(String s) {
    try {
      return new Value(s);
    } catch(NumberFormatException nfe) {
      return null;
    }
  }

}

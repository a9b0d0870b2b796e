/*
 * Turns a content XML document into an ordered list of layout objects for printing: images, styled
 * text blocks, tables and page breaks. Each constructor stores the StyleMapper and parses at once,
 * so styles must already be loaded when a ContentMapper is built. The root's children are
 * dispatched by element name to create methods that append to a shared LinkedList. Table cells
 * recurse back into the same image, text and table builders, so tables can nest. A private
 * SpecObject collects size, span, border and style attributes from specification elements and
 * builds the table objects from them.
 */
package de.bo.print.boxer;

import de.bo.print.jpf.ImageLayout;
import de.bo.print.jpf.PageControlLayout;
import de.bo.print.jpf.Style;
import de.bo.print.jpf.StyledTextLayout;
import de.bo.print.jpf.Table;
import de.bo.print.jpf.TableData;
import de.bo.print.jpf.TableHeader;
import de.bo.print.jpf.TableLayout;
import de.bo.print.jpf.TableRow;
import de.bo.print.jpf.Value;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Extends Component so that it can serve as the MediaTracker's component when images are loaded.
 */
public class ContentMapper extends Component {

  /**
   * Layout objects in document order; null when built with the no-argument constructor.
   */
  private LinkedList content;
  private StyleMapper styleMapper;

  public ContentMapper() { }

  public ContentMapper(InputStream stream, StyleMapper styleMapper) throws JDOMException {
    this.styleMapper = styleMapper;
    content = new LinkedList();
    createContent(JDOMParser.parse(stream), content);
  }

  public ContentMapper(File file, StyleMapper styleMapper) throws JDOMException {
    this.styleMapper = styleMapper;
    content = new LinkedList();
    createContent(JDOMParser.parse(file), content);
  }

  /**
   * Only direct children of the root are read here, and unknown element names are skipped; deeper
   * elements are reached through the table builders.
   */
  private void createContent(Document doc, LinkedList content) {
    Element e = doc.getRootElement();
    List l = e.getChildren();
    Iterator i = l.iterator();
    while(i.hasNext()) {
      Element content_element = (Element)i.next();


      if(content_element.getName().equals("image"))
        createImage(content_element, content);
      if(content_element.getName().equals("text"))
        createText(content_element, content);
      if(content_element.getName().equals("table"))
        createTable(content_element, content);
      if(content_element.getName().equals("page"))
        createPageControl(content_element, content);

    }

  }

  public LinkedList getContent() {
    return content;
  }

  /**
   * Adds a PageControlLayout only when the break attribute converts to true; false adds nothing,
   * and a value JDOM cannot read as a boolean prints a message and adds nothing.
   */
  private void createPageControl(Element e, LinkedList l) {
    try {
      if(e.getAttribute("break").getBooleanValue())
        l.add(new PageControlLayout(true));
    } catch(DataConversionException dce) {
      System.out.println("Fehler im PageControlLayout");
    }
  }

  /**
   * Adds nothing when the file cannot be loaded or the style name is unknown; unlike text, images
   * get no fallback to the default style.
   */
  private void createImage(Element e, LinkedList l) {
    // daten sammeln
    String filename = null, stylename = null, width = null, height = null;
    List list = e.getAttributes();
    Iterator i = list.iterator();
    while(i.hasNext()) {
      Attribute attr = (Attribute)i.next();
      if(attr.getName().equals("name"))
        filename  = attr.getValue();
      if(attr.getName().equals("style"))
        stylename = attr.getValue();
      if(attr.getName().equals("scale_width"))
        width = attr.getValue();
      if(attr.getName().equals("scale_height"))
        height = attr.getValue();
    }

    Style style = styleMapper.getStyle(stylename);
    if(getBufferedImage(filename) != null && style != null) {

      // Scaling is used only when both scale_width and scale_height are present; one alone falls
      // back to the unscaled constructor.
      if(width != null && height != null)
        l.add(new ImageLayout(getBufferedImage(filename), style, new Value(width), new Value(height)));
      else
        l.add(new ImageLayout(getBufferedImage(filename), style));
    }
  }

  /**
   * Toolkit.getImage loads asynchronously, so the MediaTracker blocks until id 0 finishes; an
   * interrupt or a load error returns null. The loaded image is then drawn at 0,0 into an ARGB
   * BufferedImage of the same width and height, with a throwaway Canvas as the ImageObserver for
   * the size queries.
   */
  public BufferedImage getBufferedImage(String filename) {
    BufferedImage bufImg = null;
    MediaTracker mt = new MediaTracker(this);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Image img = toolkit.getImage(filename);
    mt.addImage(img, 0);
    try {
      // warte, bis Bild eingelesen ist
      mt.waitForID(0);
    } catch (InterruptedException exception) {
      System.out.println("Fehler beim Einladen des Bildes.");
      return null;
    }
    if (mt.isErrorID(0))
      img = null;
    ImageObserver imgObserver = new Canvas();
    if (img != null) {
      bufImg = new BufferedImage(img.getWidth(imgObserver),
                                 img.getHeight(imgObserver), BufferedImage.TYPE_INT_ARGB);
      Graphics2D bufImgGraphics = bufImg.createGraphics();
      bufImgGraphics.drawImage(img, 0, 0, imgObserver);
      return bufImg;
    }
    return null;
  }

  /**
   * A style name missing from the StyleMapper falls back to its default entry, which is
   * Style.DEFAULT_STYLE unless the style document defines a style named default.
   */
  private void createText(Element e, LinkedList l) {
    String content = e.getAttribute("content").getValue();
    String stylename = e.getAttribute("style").getValue();

    Style style = styleMapper.getStyle(stylename);
    if(style == null) {
      style = styleMapper.getStyle("default");

      StyledTextLayout stl = new StyledTextLayout(content, style);
      l.add(stl);
    } else {
      StyledTextLayout stl = new StyledTextLayout(content, style);
      l.add(stl);

    }
  }

  /**
   * Specification children are applied to one SpecObject, so they may appear before, between or
   * after the rows; if several are present, later attributes overwrite earlier ones. The table's
   * style goes to TableLayout separately from the Table and stays Style.DEFAULT_STYLE when no
   * known style is given.
   */
  private void createTable(Element e, LinkedList ll) {

    SpecObject spec = new SpecObject();

    // ermittle erstmal nur die tabellenzeilen
    LinkedList rowList = new LinkedList();
    List list = e.getChildren();
    Iterator i = list.iterator();
    while(i.hasNext()) {
      Element child = (Element)i.next();
      if(child.getName().equals("row"))
        addTableRow(child, rowList);
      if(child.getName().equals("specification"))
        getSpecification(child, spec);
    }

    TableRow[] rowArray = (TableRow[])rowList.toArray(new TableRow[0]);

    ll.add(new TableLayout(spec.getTable(rowArray), spec.getStyle()));

  }

  /**
   * Header and data cells share one list in document order, so a row can mix both kinds.
   */
  private void addTableRow(Element e, LinkedList rowList) {
    LinkedList dataList = new LinkedList();
    List list = e.getChildren();
    Iterator i = list.iterator();
    while(i.hasNext()) {
      Element child = (Element)i.next();
      SpecObject spec = new SpecObject();
      if(child.getName().equals("data"))
        addTableData(child, dataList);
      if(child.getName().equals("header"))
        addTableHeader(child, dataList);
      if(child.getName().equals("specification"))
        getSpecification(child, spec);
    }
    TableData[] td = (TableData[])dataList.toArray(new TableData[0]);
    rowList.add(new TableRow(td));
  }

  private void addTableHeader(Element e, LinkedList dataList) {
    dataList.add(getHeader(e));
  }

  private void addTableData(Element e, LinkedList dataList) {
    dataList.add(getData(e));
  }


  /**
   * Numeric attributes go through setSpan and sizes through setValue, so malformed input does not
   * throw: border="thin" becomes 1, not the default 0. A style name that is not found leaves the
   * previous style in place.
   */
  private void getSpecification(Element e, SpecObject spec) {
    List l = e.getAttributes();
    Iterator i = l.iterator();
    while(i.hasNext()) {
      Attribute attr = (Attribute)i.next();
      if(attr.getName().equals("colspan"))
        spec.setColspan(attr.getValue());
      if(attr.getName().equals("rowspan"))
        spec.setRowspan(attr.getValue());
      if(attr.getName().equals("border"))
        spec.setBorder(attr.getValue());
      if(attr.getName().equals("width"))
        spec.setWidth(attr.getValue());
      if(attr.getName().equals("height"))
        spec.setHeight(attr.getValue());
      if(attr.getName().equals("splitting"))
        spec.setSplitting(attr.getValue());
      if(attr.getName().equals("cellspacing"))
        spec.setCellspacing(attr.getValue());
      if(attr.getName().equals("cellpadding"))
        spec.setCellpadding(attr.getValue());
      if(attr.getName().equals("style")) {
        Style s = styleMapper.getStyle(attr.getValue());
        if(s != null)
          spec.setStyle(s);
      }

    }
  }

  /**
   * Builds one header cell: its content may be images, text or nested tables, kept in order, and
   * its specification sets span, size, border and splitting; getData below follows the same steps
   * for a data cell.
   */
  private TableHeader getHeader(Element e) {
    SpecObject spec = new SpecObject();
    LinkedList data = new LinkedList();

    List list = e.getChildren();
    Iterator i = list.iterator();
    while(i.hasNext()) {
      Element child = (Element)i.next();
      String s = child.getName();
      if(s.equals("specification"))
        getSpecification(child, spec);
      if(s.equals("image"))
        createImage(child, data);
      if(s.equals("text"))
        createText(child, data);
      if(s.equals("table"))
        createTable(child, data);
    }

    return spec.getTableHeader(data);
  }

  private TableData getData(Element e) {

    SpecObject spec = new SpecObject();
    LinkedList data = new LinkedList();

    List list = e.getChildren();
    Iterator i = list.iterator();
    while(i.hasNext()) {
      Element child = (Element)i.next();
      String s = child.getName();
      if(s.equals("specification"))
        getSpecification(child, spec);
      if(s.equals("image"))
        createImage(child,data);
      if(s.equals("text"))
        createText(child, data);
      if(s.equals("table"))
        createTable(child, data);
    }
    return spec.getTableData(data);
  }

  /**
   * Starts from zero width and height, span 1, no border, padding or spacing, the default style
   * and splitting enabled; only attributes actually present replace these.
   */
  class SpecObject {
    private Value width, height;
    private int colspan, rowspan, border, cellpadding, cellspacing;
    private Style style;
    private boolean splitting;

    public SpecObject() {
      this.width = new Value(0.0f);
      this.height = new Value(0.0f);
      this.colspan = 1;
      this.rowspan = 1;
      this.border = 0;
      this.cellpadding = 0;
      this.cellspacing = 0;
      this.style = Style.DEFAULT_STYLE;
      this.splitting = true;
    }

    /**
     * Cells receive spans, sizes, splitting and border; cellpadding and cellspacing are used only
     * by getTable, and the style only through getStyle.
     */
    public TableData getTableData(LinkedList data) {
      return new TableData(this.rowspan, this.colspan, data, this.width, this.height, this.splitting, this.border);
    }

    public TableHeader getTableHeader(LinkedList data) {
      return new TableHeader(this.rowspan, this.colspan, data, this.width, this.height, this.splitting, this.border);
    }

    public Table getTable(TableRow[] tr) {
      return new Table(this.width, this.height, this.border, this.cellpadding, this.cellspacing, tr);
    }

    public String toString() {
      return "W: "+width + " H: "+height;
    }

    public Style getStyle() {
      return this.style;
    }

    public void setHeight(String value) {
      this.height = setValue(value);
    }

    public void setWidth(String value) {
      this.width  = setValue(value);
    }

    public void setColspan(String value) {
      this.colspan = setSpan(value);
    }

    public void setRowspan(String value) {
      this.rowspan = setSpan(value);
    }

    public void setBorder(String value) {
      this.border = setSpan(value);
    }

    public void setCellspacing(String value) {
      this.cellspacing = setSpan(value);
    }

    public void setCellpadding(String value) {
      this.cellpadding = setSpan(value);
    }

    public void setStyle(Style s) {
      this.style = s;
    }

    /**
     * Only the exact string true enables splitting; any other value, such as TRUE or yes, turns
     * off the default of true.
     */
    public void setSplitting(String value) {
      if(value.equals("true"))
        this.splitting = true;
      else
        this.splitting = false;
    }

    /**
     * Text that Value rejects with NumberFormatException yields null, replacing the zero default
     * rather than keeping it.
     */
    private Value setValue(String s) {
      try {
        return new Value(s);
      } catch(NumberFormatException nfe) {
        return null;
      }
    }

    /**
     * Unparsable text yields 1 for every caller, including border, cellpadding and cellspacing,
     * whose defaults are 0; for example cellpadding="2px" gives 1.
     */
    private int setSpan(String s) {
      try {
        return Integer.parseInt(s);
      } catch(NumberFormatException nfe) {
        return 1;
      }
    }


  }

}

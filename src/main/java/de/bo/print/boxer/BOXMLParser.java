/*
 * Parses the separate style, content, page and, optionally, frame XML documents of one print job
 * into mapper objects and hands them out through getters. Each constructor builds the StyleMapper
 * first, because ContentMapper and PageMapper look up style names in it while they parse. The
 * constructors differ in which documents they take and in their parameter order, so callers must
 * match the order of the overload they use.
 */
package de.bo.print.boxer;

import java.io.File;
import java.io.InputStream;

import org.jdom.JDOMException;

public class BOXMLParser implements Printing {

  // What the constructor parsed; a mapper for a document it was not given stays null.
  private StyleMapper mapper;
  private ContentMapper content_mapper;
  private PageMapper page_mapper;
  private FrameMapper frame_mapper;

  
  // BEISPIEL
  public static void main(String[] args) throws JDOMException {
    File styleFile   = new File("/home/user/style.xml");
    File contentFile = new File("/home/user/private.xml");
    File pageFile    = new File("/home/user/page.xml");
    File frameFile   = new File("/home/user/frame.xml");
    BOXMLParser boxer = new BOXMLParser(styleFile, contentFile, pageFile, frameFile);
  }


  /**
   * Takes page first, then style and content, unlike the four-file overload; no frame document is
   * read here.
   */
  public BOXMLParser(File page, File style, File content) throws JDOMException {
    mapper = new StyleMapper(style);
    content_mapper = new ContentMapper(content, mapper);
    page_mapper = new PageMapper(page, mapper);
  }

  public BOXMLParser(InputStream page, InputStream style, InputStream content) throws JDOMException {
    mapper = new StyleMapper(style);
    content_mapper = new ContentMapper(content, mapper);
    page_mapper = new PageMapper(page, mapper);
  }

  public BOXMLParser(File style, File content, File page, File frame) throws JDOMException {

    mapper = new StyleMapper(style);
    content_mapper = new ContentMapper(content, mapper);
    frame_mapper = new FrameMapper(frame);
    page_mapper = new PageMapper(page, mapper);


  }

  /**
   * Reads only style and content, so getPageMapper and getFrameMapper return null for such an
   * instance.
   */
  public BOXMLParser(InputStream style, InputStream content) throws JDOMException {
    mapper = new StyleMapper(style);
    content_mapper = new ContentMapper(content, mapper);
  }

  public StyleMapper getStyleMapper() {
    return mapper;
  }

  public ContentMapper getContentMapper() {
    return content_mapper;
  }

  public PageMapper getPageMapper() {
    return page_mapper;
  }

  public FrameMapper getFrameMapper() {
    return frame_mapper;
  }

}

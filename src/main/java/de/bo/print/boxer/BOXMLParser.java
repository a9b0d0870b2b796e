package de.bo.print.boxer;

import java.io.File;
import java.io.InputStream;

import org.jdom.JDOMException;

public class BOXMLParser implements Printing {

  
  // BEISPIEL
  public static void main(String[] args) {
    File styleFile   = new File("/home/user/style.xml");
    File contentFile = new File("/home/user/private.xml");
    File pageFile    = new File("/home/user/page.xml");
    File frameFile   = new File("/home/user/frame.xml");
    BOXMLParser boxer = new BOXMLParser(styleFile, contentFile, pageFile, frameFile);
  }


  public BOXMLParser(File page, File style, File content) {
    try {
      StyleMapper mapper = new StyleMapper(style);
      ContentMapper content_mapper = new ContentMapper(content, mapper);
      PageMapper page_mapper = new PageMapper(page, mapper);
    }  catch (JDOMException j) {
      j.printStackTrace();
    }
  }

  public BOXMLParser(InputStream page, InputStream style, InputStream content) {
    try {
      StyleMapper mapper = new StyleMapper(style);
      ContentMapper content_mapper = new ContentMapper(content, mapper);
      PageMapper page_mapper = new PageMapper(page, mapper);
    }  catch (JDOMException j) {
      j.printStackTrace();
    }
  }

  public BOXMLParser(File style, File content, File page, File frame) {

    try {
      // Styles must be parsed first, because ContentMapper and PageMapper look up style names in
      // this mapper while they parse.
      StyleMapper mapper = new StyleMapper(style);
      ContentMapper content_mapper = new ContentMapper(content, mapper);
      FrameMapper frame_mapper = new FrameMapper(frame);
      PageMapper page_mapper = new PageMapper(page, mapper);
    }  catch (JDOMException j) {
      j.printStackTrace();
    }


  }

  public BOXMLParser(InputStream style, InputStream content) {
    try {
      StyleMapper mapper = new StyleMapper(style);
      ContentMapper content_mapper = new ContentMapper(content, mapper);
    }  catch (JDOMException j) {
      j.printStackTrace();
    }
  }

}

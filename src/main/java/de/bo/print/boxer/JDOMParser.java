package de.bo.print.boxer;

import java.io.File;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class JDOMParser {

  public static Document parse(InputStream stream) throws JDOMException {
    // External general and parameter entities and the external DTD are turned off, so a document
    // cannot pull in content from other files or URLs while it is parsed.
    SAXBuilder sax = new SAXBuilder(true);
    sax.setValidation(false);
    // keine externen Entities auflösen
    sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return sax.build(stream);
  }

  public static Document parse(File file) throws JDOMException {
    SAXBuilder sax = new SAXBuilder(true);
    sax.setValidation(false);
    // keine externen Entities auflösen
    sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return sax.build(file);
  }


}

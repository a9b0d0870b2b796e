/*
 * Reads a set of XML template files, expands their macros against one DataProvider, builds a
 * PageLayout from the results and prints it with itself as the Printable. The public
 * print(String...) drives this: each file goes through expandMacros, createPageLayout turns the
 * texts into mappers and a layout, and printPageLayout sets up the PrinterJob. The job then calls
 * print(Graphics,PageFormat,int) once per page index, which renders the stored pageLayout field,
 * so that field must be set before the job starts.
 */
package de.bo.print.jpf;

import de.bo.print.boxer.ContentMapper;
import de.bo.print.boxer.FrameMapper;
import de.bo.print.boxer.PageMapper;
import de.bo.print.boxer.StyleMapper;
import de.bo.print.te.DataProvider;
import de.bo.print.te.TemplateEngine;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.JDOMException;

public class TemplatePrinter
extends Canvas
implements Printable {

   private URL document;

   private PageLayout pageLayout;

   /**
    * When true, the page format comes from the page dialog instead of the built-in paper and the
    * layout's orientation.
    */
   private boolean usePageDialog;
   /**
    * When true, the user confirms in the print dialog and cancelling skips printing; when false
    * the job gets one copy and a fixed name.
    */
   private boolean usePrintDialog;

   public TemplatePrinter() {
      this(false,false);
   }

   public TemplatePrinter(boolean usePrintDialog) {
      this(usePrintDialog,false);
   }

   public TemplatePrinter(boolean usePrintDialog,boolean usePageDialog) {
      this.usePrintDialog = usePrintDialog;
      this.usePageDialog = usePageDialog;
   }



  /**
   * The job calls this for indices 0, 1, 2 and so on until NO_SUCH_PAGE. If pageLayout.print first
   * returns null at index 3, page 0 renders pages 1 and 2 to a scratch image, index 3 sets
   * PageLayout.pages to 3, and then page 0 itself is drawn.
   */
  public int print(Graphics graphics,PageFormat pageFormat,int pageIndex)
  throws PrinterException {


     // PageLayout.pages is static, so the page count is shared by all instances. On page 0, while
     // it is still -1, every later page is rendered once until one reports NO_SUCH_PAGE, and that
     // call stores the count. The nested calls pass pageIndex >= 1, so they never re-enter this
     // branch. Each draws on its own copy of a scratch image's graphics, so page 0 is neither drawn
     // over nor moved; the layouts measure text with their own FontRenderContext, not this one.
     if (pageIndex == 0 && PageLayout.pages == -1) {
        Graphics2D scratch = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB).createGraphics();
        // Approximationsweise berechnen, wieviele Seiten gebraucht werden
        for( int page = 1; print(scratch.create(),pageFormat,page) == PAGE_EXISTS; page++);
     }

     // The origin moves to the imageable corner so the layout works from (0,0); the int casts
     // truncate, so a width of 560.7 becomes 560.
     Graphics2D g2 = (Graphics2D) graphics;

     // set rendering context to printable area
     g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
     int pageWidth = (int)pageFormat.getImageableWidth();
     int pageHeight = (int)pageFormat.getImageableHeight();

     g2.setClip(0,0,pageWidth,pageHeight);

     GeoBox b = new GeoBox(0.0F,0.0F,pageWidth,pageHeight);



     LayoutInfo lInfo = pageLayout.print(g2,b,pageIndex);

     if (lInfo == null) {
        PageLayout.pages = pageIndex;
        return NO_SUCH_PAGE;
     }
     else
         return PAGE_EXISTS;
  }

   /**
    * getBytes encodes the text in the platform default charset before the ContentMapper parses it
    * with the shared StyleMapper.
    */
   private LinkedList getContents(String data,StyleMapper styleMapper)
   throws JDOMException {
      ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
      ContentMapper contentMapper = new ContentMapper(bais,styleMapper);
      return contentMapper.getContent();
   }


   /**
    * The style XML is parsed first because the page and content mappers resolve styles through its
    * StyleMapper. Each frame string gives one FrameBorder in array order, and the page XML
    * supplies orientation, margins and header and footer heights.
    */
   private PageLayout createPageLayout(
      String style,String header,
      String content,String footer,
      String[] frames,String page
   )
      throws JDOMException {
      ByteArrayInputStream styleIS = new ByteArrayInputStream(style.getBytes());
      StyleMapper styleMapper = new StyleMapper(styleIS);
      int n = frames.length;
      FrameBorder[] frBorders = new FrameBorder[ n ];
      FrameMapper frameMapper;
      for (int i = 0; i < n; ++i) {
         frameMapper = new FrameMapper(
            new ByteArrayInputStream(frames[i].getBytes())
         );
         frBorders[i] = frameMapper.getFrameBorder();
      }
      PageMapper pageMapper = new PageMapper(
         new ByteArrayInputStream(page.getBytes()),styleMapper
      );


      return new PageLayout(
         getContents(content,styleMapper),
         new Style("Default-Style"),
         pageMapper.getPageHeaderHeight(),
         getContents(header,styleMapper),
         pageMapper.getPageFooterHeight(),
         getContents(footer,styleMapper),
         frBorders,
         pageMapper.getOrientation(),
         pageMapper.getMarginLeft(),
         pageMapper.getMarginRight(),
         pageMapper.getMarginTop(),
         pageMapper.getMarginBottom()
      );
   }



   /**
    * The lines are rejoined with "\n", so each line, the last included, ends in a newline whatever
    * terminators the file used. The reader is closed in finally even when reading fails.
    */
   private String expandMacros(String fileName,DataProvider dp)
   throws IOException,FileNotFoundException {
      StringBuffer sb = new StringBuffer();
      BufferedReader br = new BufferedReader(new FileReader(fileName));
      try {
         while (br.ready()) {
            sb.append(br.readLine()); sb.append("\n");
         }
      }
      finally {
         br.close();
      }
      TemplateEngine te = new TemplateEngine(sb.toString());
      return te.instantiate(dp);
   }



   public void print(
      String styleXMLFileName, String headerXMLFileName,
      String contentXMLFileName, String footerXMLFileName,
      String[] framesXMLFileNames, String pageXMLFileName,
      DataProvider dp
   )
   throws Exception,IOException,FileNotFoundException {

      String style   = "";
      String header  = "";
      String content = "";
      String footer  = "";
      String[] frames = new String[ framesXMLFileNames.length ];
      for (int i = 0; i < frames.length; ++i) frames[i] = "";
      String page    = "";


      // alle XML-Files auslesen und Macros expandieren
      style   = expandMacros(styleXMLFileName,dp);
      // All files share one DataProvider, and the engine writes loop variables and $inc counters
      // into it, so a counter raised in the header is still raised when the content is expanded;
      // this order is part of the result.
      header  = expandMacros(headerXMLFileName,dp);
      content = expandMacros(contentXMLFileName,dp);
      footer  = expandMacros(footerXMLFileName,dp);
      for (int i = 0; i < frames.length; ++i) {
         frames[i] = expandMacros(framesXMLFileNames[i], dp);
      }
      page = expandMacros(pageXMLFileName,dp);


      pageLayout = createPageLayout(style,header,content,footer,frames,page);
      // Each document's page count starts unknown, so its page 0 counts it anew.
      PageLayout.pages = -1;

      printPageLayout(pageLayout);

   }


   private void printPageLayout(PageLayout pl)
   throws PrinterException {
      PrinterJob pJob = PrinterJob.getPrinterJob();
      PageFormat pageFormat;
      if (usePageDialog) {
         pageFormat = pJob.pageDialog(pJob.defaultPage());
      }
      else { // default printer settings
         pageFormat = new PageFormat();
         Paper paper = new Paper();
         // Units are points of 1/72 inch: the printable area starts 17 across and 22 down and
         // measures 560 by 797 inside a 595 by 842 sheet.
         paper.setImageableArea(17,22,560,797);
         paper.setSize(595,842);
         pageFormat.setPaper(paper);
         // The orientation from the page XML is applied only here; with the page dialog the user's
         // choice stands.
         pageFormat.setOrientation( pl.getOrientation() );
      }

      if (usePrintDialog) {
         if (!pJob.printDialog()) return;  // user cancelled printing
      }
      else {
         pJob.setCopies(1);
         pJob.setJobName("Java Printing");
      }


      pJob.setPrintable(this,pageFormat);
      pJob.print();
   }





   /**
    * One table row as plain strings. DataProvider finds its getters by reflection, so a path
    * segment datum on a row resolves through getDatum.
    */
   public static class TableLine {
      private String datum;
      private String gebueh;
      private String bezeichnung;
      private String einzelpreis;
      private String anzahl;
      private String gesamt;
      
      public TableLine(
         String datum,
         String gebueh,
         String bezeichnung,
         String einzelpreis,
         String anzahl,
         String gesamt
      ) {
         this.datum = datum;
         this.gebueh = gebueh;
         this.bezeichnung = bezeichnung;
         this.einzelpreis = einzelpreis;
         this.anzahl = anzahl;
         this.gesamt = gesamt;
      }
      
      public String getDatum() { return datum; }
      public String getGebueh() { return gebueh; }
      public String getBezeichnung() { return bezeichnung; }
      public String getEinzelpreis() { return einzelpreis; }
      public String getAnzahl() { return anzahl; }
      public String getGesamt() { return gesamt; }
      
   }





   /**
    * The DataProvider has no data source, so every path must start at a key given to putData; any
    * other path resolves to null.
    */
   public static void main(String[] args)
   throws PrinterException {
      TemplatePrinter tp = new TemplatePrinter(true,true);


      DataProvider dProvider = new DataProvider(null);

      dProvider.putData("DATE","(0.0.0000)");
      dProvider.putData("ID","(123)");
      dProvider.putData("ADDRESS","(adresse)");
      dProvider.putData("TEXT","(hier steht nachher ganz viel text)");
      dProvider.putData("TOTAL","(01234567,89)");
      dProvider.putData("CLOSING","(quit)");


      List tableEntries = new ArrayList();
      for (int i = 0; i < 20; ++i) {
         tableEntries.add(new TableLine("" + i,"abcxyz","eine Beschreibung","25,80 DM","72","225,00 DM"));
      }


      dProvider.putData("table",tableEntries);

      try {
        tp.print(
           "xml/private/style.xml","xml/private/header.xml",
           "xml/private/content.xml","xml/private/footer.xml",
           new String[] { "xml/private/frame.xml" }, "xml/private/page.xml",
           dProvider
        );
      }
      catch (Exception e) {
         System.out.println("Error occurred:");
         e.printStackTrace();
      }
      // System.exit ends the program even while AWT threads started by the dialogs are still
      // alive.
      System.exit(0);
   }

}

/*
 * Prints the project's templates with TemplatePrinter.print, polls the PDF directory for the file
 * that appears, and checks it with the pdfinfo and pdftotext tools. Checks cover the filled-in
 * values, table lines, page count, the "Seite x von y" footer, and landscape rotation. The test
 * that draws page 0 of the last printed document sets the static PageLayout.pages, which every
 * later print shares.
 */
package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bo.print.te.DataProvider;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Prints through the default printer, the cups-pdf queue that stubs/pdf-printer.sh sets up, and
 * reads back the PDF it writes into ~/PDF.
 */
public class TemplatePrinterTest {

    /**
     * The directory the PDF printer writes into, under the user's home.
     */
    private static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The data TemplatePrinter.main prints, with the given number of table lines. */
    private static DataProvider mainsData(int lines) {
        // The source is null, so every value used by the templates comes from putData; the values
        // are in parentheses so they are easy to find in the extracted text.
        DataProvider dp = new DataProvider(null);
        dp.putData("DATE", "(0.0.0000)");
        dp.putData("ID", "(123)");
        dp.putData("ADDRESS", "(adresse)");
        dp.putData("TEXT", "(hier steht nachher ganz viel text)");
        dp.putData("TOTAL", "(01234567,89)");
        dp.putData("CLOSING", "(quit)");
        List table = new ArrayList();
        for (int i = 0; i < lines; ++i) {
            table.add(new TemplatePrinter.TableLine("" + i, "abcxyz", "eine Beschreibung",
                    "25,80 DM", "72", "225,00 DM"));
        }
        dp.putData("table", table);
        return dp;
    }

    /** Prints the six templates from dir and returns the PDF that comes out of the printer. */
    private static File print(String dir, DataProvider dp) throws Exception {
        return print(new TemplatePrinter(), dir, dp);
    }

    private static File print(TemplatePrinter tp, String dir, DataProvider dp) throws Exception {
        // The names present before printing, so that only a PDF written by this print is picked
        // up.
        Set before = new HashSet(Arrays.asList(PDF_DIR.exists() ? PDF_DIR.list() : new String[0]));
        tp.print(dir + "/style.xml", dir + "/header.xml",
                dir + "/content.xml", dir + "/footer.xml",
                new String[] { dir + "/frame.xml" }, dir + "/page.xml", dp);
        // Polls up to 600 times at 100 ms intervals, about a minute; a file counts only when it is
        // new, ends in .pdf and pdfinfo can read it, so a PDF still being written is skipped until
        // a later round.
        for (int i = 0; i < 600; i++) {
            String[] names = PDF_DIR.list();
            for (int n = 0; names != null && n < names.length; n++) {
                File f = new File(PDF_DIR, names[n]);
                if (!before.contains(names[n]) && names[n].endsWith(".pdf")
                        && run("pdfinfo", f.getPath()) != null) {
                    return f;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no PDF in " + PDF_DIR);
    }

    /** The command's output, or null when it fails. */
    private static String run(String... command) throws IOException, InterruptedException {
        // Merging stderr into stdout means one stream drains all output; reading it to the end
        // before waitFor keeps the process from blocking on a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        // A non-zero exit code gives null, which the polling loop treats as "not ready yet".
        return p.waitFor() == 0 ? out.toString("UTF-8") : null;
    }

    private static int pageCount(File pdf) throws Exception {
        String info = run("pdfinfo", pdf.getPath());
        // Keeps only the number after "Pages:", e.g. "Pages: 2" gives "2"; if the line is missing,
        // the whole output stays and parseInt throws NumberFormatException.
        return Integer.parseInt(info.replaceAll("(?s).*Pages:\\s*(\\d+).*", "$1"));
    }

    /** The text of one page, without white space (pdftotext spreads some words out). */
    private static String pageText(File pdf, int page) throws Exception {
        // Pages are counted from 1, and "-" sends the text to stdout; with all white space
        // removed, the expected strings are written without spaces.
        return run("pdftotext", "-layout", "-f", "" + page, "-l", "" + page, pdf.getPath(), "-")
                .replaceAll("\\s", "");
    }

    /** Page 0 of tp's last document, drawn while the given page count is stored. */
    private static int[] pageZero(TemplatePrinter tp, int pages) throws Exception {
        // The default PageFormat is Letter, 612 by 792 points, so the image covers the page; a new
        // image each call lets two calls be compared pixel by pixel.
        BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_ARGB);
        PageLayout.pages = pages;
        tp.print(img.createGraphics(), new PageFormat(), 0);
        return img.getRGB(0, 0, 612, 792, null, 0, 612);
    }

    @Test
    public void printsMainsDataThroughThePdfPrinter() throws Exception {
        // Twenty table lines fit on one page; the first and last lines, 0 and 19, must both
        // appear.
        File pdf = print("xml/private", mainsData(20));
        assertEquals(1, pageCount(pdf));
        String text = pageText(pdf, 1);
        String[] expected = { "Rechnung(123)", "Datum:(0.0.0000)", "(adresse)",
                "(hierstehtnachherganzvieltext)", "Gesamtbetrag:(01234567,89)", "(quit)",
                "DatumGeb\u00fchrBezeichnungEinzelpreisAnzahlGesamt",
                "0abcxyzeineBeschreibung25,80DM72225,00DM",
                "19abcxyzeineBeschreibung25,80DM72225,00DM", "Seite1von1" };
        for (int i = 0; i < expected.length; i++) {
            assertTrue(expected[i] + " in " + text, text.contains(expected[i]));
        }
    }

    @Test
    public void tableRunsOverPagesAndTheNextDocumentCountsItsOwn() throws Exception {
        // The same printer is kept, so pageZero afterwards draws this 60-line document again.
        TemplatePrinter tp = new TemplatePrinter();
        File pdf = print(tp, "xml/private", mainsData(60));
        assertEquals(2, pageCount(pdf));
        // counting the pages on page 0 draws nothing there
        assertTrue(Arrays.equals(pageZero(tp, 2), pageZero(tp, -1)));
        // The table header is repeated on each page, and each footer shows its own number out of
        // 2.
        for (int page = 1; page <= 2; page++) {
            String text = pageText(pdf, page);
            assertTrue(text, text.contains("DatumGeb\u00fchrBezeichnung"));
            assertTrue(text, text.contains("Seite" + page + "von2"));
        }
        assertTrue(pageText(pdf, 2).contains("59abcxyz"));
        assertTrue(pageText(pdf, 2).contains("(quit)"));

        // This document is printed after pageZero has changed the shared page count, yet it must
        // show "Seite1von1", its own count.
        pdf = print("xml/private", mainsData(5));
        assertEquals(1, pageCount(pdf));
        String text = pageText(pdf, 1);
        assertTrue(text, text.contains("4abcxyz") && text.contains("Seite1von1"));
    }

    @Test
    public void printsLandscapeWhenThePageSaysSo() throws Exception {
        // All six templates are copied so that page.xml can be changed without touching
        // xml/private.
        Path dir = folder.getRoot().toPath();
        for (String name : new String[] { "style", "header", "content", "footer", "frame", "page" }) {
            Files.copy(Paths.get("xml/private", name + ".xml"), dir.resolve(name + ".xml"));
        }
        Path page = dir.resolve("page.xml");
        // Read and written as ISO-8859-1, so every byte other than the replaced word is kept as it
        // was.
        Files.write(page, new String(Files.readAllBytes(page), "ISO-8859-1")
                .replace("portrait", "landscape").getBytes("ISO-8859-1"));
        File pdf = print(dir.toString(), mainsData(20));
        // pdfinfo reports a rotation of 90 or 270 degrees for a landscape page.
        assertTrue(run("pdfinfo", pdf.getPath()).matches("(?s).*Page rot:\\s*(90|270).*"));
    }
}

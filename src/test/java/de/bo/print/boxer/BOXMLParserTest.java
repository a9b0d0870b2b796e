package de.bo.print.boxer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bo.print.jpf.StyledTextLayout;
import de.bo.print.jpf.TableLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the project's templates (as they are before expansion, which is well-formed XML).
 */
public class BOXMLParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final File DIR = new File("xml/private");

    private static File file(String name) {
        return new File(DIR, name);
    }

    private static InputStream stream(String name) throws Exception {
        return new FileInputStream(file(name));
    }

    private static InputStream broken() {
        return new ByteArrayInputStream("<content><text".getBytes());
    }

    /** What the runnable writes to System.err, where BOXMLParser reports a JDOMException. */
    private static String errors(ThrowingRunnable r) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void readsDocumentsFromFilesAndStreams() throws Exception {
        StyleMapper styles = new StyleMapper(file("style.xml"));
        List content = new ContentMapper(file("content.xml"), styles).getContent();
        assertTrue(content.get(0) instanceof StyledTextLayout);
        assertTrue(content.get(4) instanceof TableLayout);
        assertEquals("bold", styles.getStyle("bold").getName());
        assertEquals("portrait", new PageMapper(file("page.xml"), styles).getOrientation());

        assertEquals("", errors(() -> new BOXMLParser(file("style.xml"), file("content.xml"),
                file("page.xml"), file("frame.xml"))));
        assertEquals("", errors(() -> new BOXMLParser(file("page.xml"), file("style.xml"),
                file("content.xml"))));
        assertEquals("", errors(() -> new BOXMLParser(stream("page.xml"), stream("style.xml"),
                stream("content.xml"))));
        assertEquals("", errors(() -> new BOXMLParser(stream("style.xml"), stream("content.xml"))));
    }

    @Test
    public void everyConstructorReportsABrokenDocument() throws Exception {
        File brokenFile = folder.newFile("broken.xml");
        Files.write(brokenFile.toPath(), "<content><text".getBytes());
        String[] reports = {
            errors(() -> new BOXMLParser(file("page.xml"), file("style.xml"), brokenFile)),
            errors(() -> new BOXMLParser(stream("page.xml"), stream("style.xml"), broken())),
            errors(() -> new BOXMLParser(stream("style.xml"), broken())),
        };
        for (int i = 0; i < reports.length; i++) {
            assertTrue(i + ": " + reports[i], reports[i].contains("JDOMException"));
        }
    }

    @Test
    public void imageThatDoesNotLoadIsLeftOut() throws Exception {
        String doc = "<content><image name=\"" + new File(DIR, "missing.png").getPath()
                + "\" style=\"normal\"/><text content=\"x\" style=\"normal\"/></content>";
        List content = new ContentMapper(new ByteArrayInputStream(doc.getBytes()),
                new StyleMapper(stream("style.xml"))).getContent();
        assertEquals(1, content.size());
        assertTrue(content.get(0) instanceof StyledTextLayout);
    }
}

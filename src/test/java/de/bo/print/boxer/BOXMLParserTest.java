/*
 * Reads the template documents in xml/private through StyleMapper, ContentMapper and PageMapper,
 * and through each of the four BOXMLParser constructors, from files and from streams. The results
 * of the direct mappers are the reference that each parser's mappers must match. Further tests
 * expect a JDOMException from every constructor when one document is not well-formed, expect a
 * DOCTYPE naming a DTD that is not present to be ignored, and expect an image that cannot load to
 * be dropped from the content.
 */
package de.bo.print.boxer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.bo.print.jpf.StyledTextLayout;
import de.bo.print.jpf.TableLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the project's templates (as they are before expansion, which is well-formed XML).
 */
public class BOXMLParserTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so files written
     * here never reach xml/private.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Relative path, resolved against the working directory, so the tests must run from the
     * project root.
     */
    private static final File DIR = new File("xml/private");

    private static File file(String name) {
        return new File(DIR, name);
    }

    /**
     * Opens a new stream on each call, so every parser reads its own stream from the start.
     */
    private static InputStream stream(String name) throws Exception {
        return new FileInputStream(file(name));
    }

    /**
     * A truncated start tag that is not well-formed; a new stream per call lets each assertThrows
     * read it from the beginning.
     */
    private static InputStream broken() {
        return new ByteArrayInputStream("<content><text".getBytes());
    }

    @Test
    public void readsDocumentsFromFilesAndStreams() throws Exception {
        StyleMapper styles = new StyleMapper(file("style.xml"));
        List content = new ContentMapper(file("content.xml"), styles).getContent();
        assertTrue(content.get(0) instanceof StyledTextLayout);
        // The indexes depend on the order of elements in content.xml: a text first, a table fifth.
        assertTrue(content.get(4) instanceof TableLayout);
        assertEquals("bold", styles.getStyle("bold").getName());
        assertEquals("portrait", new PageMapper(file("page.xml"), styles).getOrientation());

        // The constructors differ in which documents they take and in what order: style, content,
        // page, frame; page, style, content; the same three as streams; and style, content as
        // streams.
        BOXMLParser[] parsers = {
            new BOXMLParser(file("style.xml"), file("content.xml"), file("page.xml"), file("frame.xml")),
            new BOXMLParser(file("page.xml"), file("style.xml"), file("content.xml")),
            new BOXMLParser(stream("page.xml"), stream("style.xml"), stream("content.xml")),
            new BOXMLParser(stream("style.xml"), stream("content.xml")),
        };
        for (int i = 0; i < parsers.length; i++) {
            assertEquals(content.size(), parsers[i].getContentMapper().getContent().size());
            assertEquals("bold", parsers[i].getStyleMapper().getStyle("bold").getName());
        }
        // Only the parsers given a page document are asked for a page mapper, and only the first
        // one for a frame mapper.
        assertEquals("portrait", parsers[0].getPageMapper().getOrientation());
        assertEquals("portrait", parsers[2].getPageMapper().getOrientation());
        assertTrue(parsers[0].getFrameMapper().getFrameBorder() != null);
    }

    @Test
    public void everyConstructorThrowsForABrokenDocument() throws Exception {
        File brokenFile = folder.newFile("broken.xml");
        // The other documents stay valid, so the exception can only come from the broken content.
        Files.write(brokenFile.toPath(), "<content><text".getBytes());
        assertThrows(JDOMException.class, () -> new BOXMLParser(file("style.xml"), brokenFile,
                file("page.xml"), file("frame.xml")));
        assertThrows(JDOMException.class, () -> new BOXMLParser(file("page.xml"), file("style.xml"),
                brokenFile));
        assertThrows(JDOMException.class, () -> new BOXMLParser(stream("page.xml"),
                stream("style.xml"), broken()));
        assertThrows(JDOMException.class, () -> new BOXMLParser(stream("style.xml"), broken()));
    }

    @Test
    public void externalDtdIsNotRead() throws Exception {
        // The DOCTYPE names styles.dtd, which the fresh temporary folder does not hold; parsing is
        // expected to succeed from the file and from the stream.
        String doc = "<?xml version=\"1.0\"?><!DOCTYPE styles SYSTEM \"styles.dtd\">"
                + "<styles><style name=\"x\" fontname=\"SansSerif\" fontsize=\"10\"/></styles>";
        File f = folder.newFile("style.xml");
        Files.write(f.toPath(), doc.getBytes());
        assertEquals("x", new StyleMapper(f).getStyle("x").getName());
        assertEquals("x", new StyleMapper(new ByteArrayInputStream(doc.getBytes())).getStyle("x")
                .getName());
    }

    @Test
    public void imageThatDoesNotLoadIsLeftOut() throws Exception {
        // The image path points to missing.png in xml/private, so the image cannot load; only the
        // text that follows should remain.
        String doc = "<content><image name=\"" + new File(DIR, "missing.png").getPath()
                + "\" style=\"normal\"/><text content=\"x\" style=\"normal\"/></content>";
        List content = new ContentMapper(new ByteArrayInputStream(doc.getBytes()),
                new StyleMapper(stream("style.xml"))).getContent();
        assertEquals(1, content.size());
        assertTrue(content.get(0) instanceof StyledTextLayout);
    }
}

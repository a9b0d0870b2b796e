/*
 * Builds a PageLayout from the project's templates through the Pages helpers, lays it out page by
 * page on a 560 by 797 box, and inspects what each page shows and what it leaves for the next. The
 * cases cover text and images running onto further pages, the font kept on split text, forced page
 * breaks, table cells that split or move whole, cell placement with rowspan, colspan and relative
 * widths, and two frames on one page. Each layout call returns a LayoutInfo whose rest layout is
 * the input for the next page.
 */
package de.bo.print.jpf;

import static de.bo.print.jpf.Pages.build;
import static de.bo.print.jpf.Pages.cell;
import static de.bo.print.jpf.Pages.cellText;
import static de.bo.print.jpf.Pages.content;
import static de.bo.print.jpf.Pages.layout;
import static de.bo.print.jpf.Pages.lines;
import static de.bo.print.jpf.Pages.rest;
import static de.bo.print.jpf.Pages.shown;
import static de.bo.print.jpf.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The layout rules that printing rests on, through the PageLayout that TemplatePrinter builds from
 * the project's templates.
 */
public class PageLayoutRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * lines() separates with the XML entity, and the parsed text holds real newlines, so this
     * gives the text as laid out; full(2) is "Zeile 0\nZeile 1".
     */
    private static String full(int n) {
        return lines("Zeile ", n).replace("&#10;", "\n");
    }

    @Test
    public void textRunsOnToTheNextPage() throws Exception {
        // Eighty lines are more than one frame holds, so the text must continue on a second page.
        List pages = layout(build(content(text(lines("Zeile ", 80)))));
        assertEquals(2, pages.size());
        String first = text(shown(pages.get(0)));
        assertTrue(first, first.startsWith("Zeile 0\n") && first.length() < full(80).length());
        // The two pages joined give the original text exactly, so no line is lost or repeated at
        // the split.
        assertEquals(full(80), first + text(shown(pages.get(1))));

        // printing page 0, where the page number is put in, leaves the split for page 1 as it was
        String numbered = content(text(lines("Seite $PAGE$ Zeile ", 80)));
        // The reference is the rest of page 0 from a layout that was never printed.
        String unprinted = text(rest(layout(build(numbered)).get(0)));
        PageLayout pl = build(numbered);
        // Printing page 0 substitutes the page number into the text before the second layout runs.
        pl.print(Pages.graphics(), new GeoBox(0, 0, 560, 797), 0);
        assertEquals(unprinted, text(rest(layout(pl).get(0))));
    }

    @Test
    public void splitTextKeepsTheFontItWasSetTo() {
        Style style = new Style("gross");
        style.setFont(new Font("Serif", Font.BOLD, 20));
        LayoutInfo info = new StyledTextLayout(full(80), style).layout(Pages.graphics(),
                new GeoBox(0, 0, 560, 797));
        // The rest of the split text is read through the package-visible style field of Layout.
        Font rest = ((Layout) info.getRestLayout()).style.getFont();
        assertEquals(20, rest.getSize());
        assertEquals(Font.BOLD, rest.getStyle());
    }

    @Test
    public void pageBreakStartsANewPage() throws Exception {
        // Both short texts would fit on one page, so a second page can only come from the break
        // element.
        List pages = layout(build(content(text("A") + "<page break=\"true\"/>" + text("B"))));
        assertEquals(2, pages.size());
        assertEquals("A", text(shown(pages.get(0))));
        assertEquals("B", text(shown(pages.get(1))));
    }

    @Test
    public void tableCellSplitsOverAllThePagesItNeeds() throws Exception {
        // the cell has a left neighbour, so its height is measured before it is laid out
        String table = "<table><specification width=\"100%\"/><row>"
                + cell("width=\"20%\"", "Pos") + cell("width=\"80%\"", lines("Zeile ", 200))
                + "</row></table>";
        // Two hundred lines in one cell need four pages.
        List pages = layout(build(content(table)));
        assertEquals(4, pages.size());
        String next = cellText(rest(pages.get(0)), 0, 1);
        // The carried-over text is a tail of the full text that starts after a newline, so the
        // cell is split at a line boundary.
        assertTrue(next, next.startsWith("Zeile ") && full(200).endsWith("\n" + next));
        // The short left neighbour is shown completely on page 0 and leaves an empty text for the
        // next page.
        assertEquals("", cellText(rest(pages.get(0)), 0, 0));
    }

    @Test
    public void unsplittableCellMovesWholeToTheNextPage() throws Exception {
        String[] splitting = { "splitting=\"true\"", "splitting=\"false\"" };
        String[] moved = new String[2];
        for (int i = 0; i < 2; i++) {
            String table = "<table><specification width=\"100%\"/>"
                    + "<row>" + cell("width=\"100%\"", "oben") + "</row>"
                    + "<row>" + cell("width=\"100%\" " + splitting[i], lines("Zelle ", 10))
                    + "</row></table>";
            // Forty-eight lines fill most of page 0, so the ten-line cell of the second row does
            // not fit below them; in both cases the rest holds only the table.
            List pages = layout(build(content(text(lines("Zeile ", 48)) + table)));
            assertEquals(2, pages.size());
            assertEquals(1, rest(pages.get(0)).size());
            moved[i] = cellText(rest(pages.get(0)), 0, 0);
        }
        // With splitting on, part of the cell stays on page 0, so the moved text is less than all
        // ten lines; with splitting off, all ten lines move.
        assertNotEquals(full(10).replace("Zeile", "Zelle"), moved[0]);
        assertEquals(full(10).replace("Zeile", "Zelle"), moved[1]);
    }

    @Test
    public void rowspanAndColspanPlaceTheCells() throws Exception {
        // In a 300pt table, cell A spans two rows and holds five lines, B spans two columns, and C
        // and D fill the second row beside A.
        String table = "<table><specification width=\"300pt\"/>"
                + "<row>" + cell("width=\"100pt\" rowspan=\"2\"", "A&#10;A&#10;A&#10;A&#10;A")
                + cell("width=\"200pt\" colspan=\"2\"", "B") + "</row>"
                + "<row>" + cell("width=\"100pt\"", "C") + cell("width=\"100pt\"", "D")
                + "</row></table>";
        TableLayout tl = (TableLayout) build(content(table)).getContents().get(0);
        LayoutInfo info = tl.layout(Pages.graphics(), new GeoBox(0, 0, 500, 600));
        TableData[][] m = tl.getTable().getTableMatrix();
        TableData a = m[0][0], b = m[0][1], c = m[1][1], d = m[1][2];
        // A spanning cell takes every matrix slot it covers: A is also at row 1, column 0, and B
        // is also at row 0, column 2.
        assertTrue(m[1][0] == a && m[0][2] == b);
        // B starts after A's 100pt and is 200pt wide; C starts at 100 and D at 200.
        assertEquals(100f, b.x, 0f);
        assertEquals(200f, b.getWidth(null, 300), 0f);
        assertEquals(100f, c.x, 0f);
        assertEquals(200f, d.x, 0f);
        float ha = a.getHeight(null, 300, 600);
        // The second row starts where B ends, and C and D share that row's top.
        assertEquals(b.getHeight(null, 300, 600), c.y, 0f);
        assertEquals(c.y, d.y, 0f);
        // the row below the wide cell is stretched to end with the tall cell
        assertEquals(ha, c.y + c.getHeight(null, 300, 600), 0f);
        // A, the tallest cell, decides the height of the whole table.
        assertEquals(ha, info.getRequiredHeight(), 0f);
    }

    @Test
    public void relativeWidthOverlongRowspanAndShortRowsPlaceTheCells() throws Exception {
        // The table is 50% of 500, that is 250; a 50% cell is 125 wide, so B starts at x 125. A's
        // rowspan of 3 exceeds the two rows present.
        String table = "<table><specification width=\"50%\"/>"
                + "<row>" + cell("width=\"50%\" rowspan=\"3\"", "A") + cell("width=\"50%\"", "B")
                + "</row><row>" + cell("width=\"50%\"", "C") + "</row></table>";
        TableLayout tl = (TableLayout) build(content(table)).getContents().get(0);
        tl.layout(Pages.graphics(), new GeoBox(0, 0, 500, 600));
        TableData[][] m = tl.getTable().getTableMatrix();
        // The overlong rowspan still fills the slot in the one row below.
        assertTrue(m[1][0] == m[0][0]);
        assertEquals(125f, m[0][1].x, 0f);
        assertEquals(125f, m[1][1].x, 0f);
        assertEquals(125f, m[1][1].getWidth(null, 250), 0f);
        // a cell made without contents measures as empty
        assertEquals(0f, new TableData().getRequiredHeight(Pages.graphics(), 100), 0f);
        // a row shorter than the one above leaves a slot that is laid out as an empty cell
        String shortRow = "<table><specification width=\"100%\"/><row>" + cell("width=\"50%\"", "A")
                + cell("width=\"50%\"", "B") + "</row><row>" + cell("width=\"50%\"", "C")
                + "</row></table>";
        // The short row is expected to lay out on one page.
        assertEquals(1, layout(build(content(shortRow))).size());
    }

    @Test
    public void imageSplitsByRows() throws Exception {
        File png = folder.newFile("tall.png");
        // An empty 40 by 1500 image is taller than a page, so its rows must be spread over several
        // pages.
        ImageIO.write(new BufferedImage(40, 1500, BufferedImage.TYPE_INT_ARGB), "png", png);
        List pages = layout(build(content("<image name=\"" + png.getPath() + "\" style=\"normal\"/>")));
        assertEquals(3, pages.size());
        int rows = 0;
        for (int i = 0; i < pages.size(); i++) {
            ImageLayout image = (ImageLayout) shown(pages.get(i)).get(0);
            assertTrue(image.getImage().getHeight() > 0);
            rows += image.getImage().getHeight();
        }
        // Each page shows a non-empty slice, and the slices add up to the 1500 rows, so no row is
        // lost or shown twice.
        assertEquals(1500, rows);
    }

    @Test
    public void twoFramesSideBySideHoldTwiceAFullFrame() throws Exception {
        String body = content(text(lines("Zeile ", 200)));
        // single is the number of lines that the one frame of frame.xml holds on the first page.
        int single = text(shown(layout(build(body)).get(0))).split("\n").length;
        String[] frames = { "<frame x=\"0%\" y=\"0%\" width=\"48%\" height=\"100%\"/>",
                "<frame x=\"52%\" y=\"0%\" width=\"48%\" height=\"100%\"/>" };
        // Two frames of 48% width and full height sit side by side with a gap between them.
        List pages = layout(build(body, frames));
        List shown = shown(pages.get(0));
        assertEquals(2, shown.size());
        assertEquals(single, text(shown.subList(0, 1)).split("\n").length);
        // The first frame holds as many lines as the single frame, and the text continues in the
        // second frame, doubling the count.
        assertEquals(2 * single, text(shown).split("\n").length);
    }
}

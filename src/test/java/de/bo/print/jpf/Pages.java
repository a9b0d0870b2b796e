package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: builds a PageLayout the way TemplatePrinter does and lays it out page by page on the
 * imageable area TemplatePrinter uses without a page dialog.
 */
class Pages {

    static String template(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("xml/private", name)), StandardCharsets.ISO_8859_1);
    }

    /** A PageLayout from the project's templates, with the given content and frames. */
    static PageLayout build(String content, String[] frames) throws Exception {
        Method m = TemplatePrinter.class.getDeclaredMethod("createPageLayout", String.class,
                String.class, String.class, String.class, String[].class, String.class);
        m.setAccessible(true);
        return (PageLayout) m.invoke(new TemplatePrinter(), template("style.xml"),
                template("header.xml"), content, template("footer.xml"), frames,
                template("page.xml"));
    }

    static PageLayout build(String content) throws Exception {
        return build(content, new String[] { template("frame.xml") });
    }

    static String content(String body) {
        return "<?xml version=\"1.0\"?><content>" + body + "</content>";
    }

    static Graphics2D graphics() {
        return new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB).createGraphics();
    }

    /** The layout of each page, in order, as PageLayout.print reaches them. */
    static List layout(PageLayout pl) {
        Graphics2D g = graphics();
        List pages = new ArrayList();
        while (!pl.getContents().isEmpty() && pages.size() < 50) {
            LayoutInfo info = pl.layout(g, new GeoBox(0, 0, 560, 797));
            pages.add(info);
            pl = (PageLayout) info.getRestLayout();
        }
        return pages;
    }

    static List shown(Object pageInfo) {
        return ((PageLayout) ((LayoutInfo) pageInfo).getDisplayableLayout()).getContents();
    }

    static List rest(Object pageInfo) {
        return ((PageLayout) ((LayoutInfo) pageInfo).getRestLayout()).getContents();
    }

    /** The texts of the StyledTextLayouts in contents, joined. */
    static String text(List contents) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) instanceof StyledTextLayout) {
                sb.append(((StyledTextLayout) contents.get(i)).getText());
            }
        }
        return sb.toString();
    }

    /** The text in the given cell of the first table in contents. */
    static String cellText(List contents, int row, int col) {
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) instanceof TableLayout) {
                Table t = ((TableLayout) contents.get(i)).getTable();
                return text(t.getRows()[row].getTableDatas()[col].getContents());
            }
        }
        return null;
    }

    /** n numbered lines, separated as an XML attribute keeps them. */
    static String lines(String prefix, int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "" : "&#10;").append(prefix).append(i);
        }
        return sb.toString();
    }

    static String text(String content) {
        return "<text content=\"" + content + "\" style=\"normal\"/>";
    }

    static String cell(String spec, String content) {
        return "<data><specification " + spec + "/>" + text(content) + "</data>";
    }
}

/*
 * Expands templates with TemplateEngine.instantiate against a DataProvider and compares the
 * output. The cases cover $name and dotted paths with or without braces, the $$ escape, a lone $,
 * $for loops over lists and arrays with a $inc counter, $if and $ifnot on booleans, numbers,
 * strings and lists, and $include resolved against the document's URL. A missing include must
 * throw DataAccessException.
 */
package de.bo.print.te;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String expand(String template, DataProvider dp) {
        return new TemplateEngine(template).instantiate(dp);
    }

    @Test
    public void expandsNamesPathsAndLoops() {
        DataProvider dp = new DataProvider(null);
        dp.putData("sma", "Max");
        dp.putData("B", new Point(10, 20));
        dp.putData("A", Arrays.asList(new String[] { "1", "2" }));
        // "$sma." ends the name at the dot before a space; Point.getX returns a double, so B.x
        // gives 10.0; "$$5" gives "$5"; the "$" before a space stays; the loop gives [1][2].
        assertEquals("Hallo Max. 10.0/20.0 $5 25 $ total [1][2]",
                expand("Hallo $sma. ${B.x}/$B.y $$5 25 $ total $for v in A {[$v]}", dp));
        TemplateEngine te = new TemplateEngine("$sma");
        // Expanding twice gives the same result, so instantiate does not use up the template.
        assertEquals("Max", te.instantiate(dp));
        assertEquals("Max", te.instantiate(dp));
    }

    @Test
    public void conditionsFollowTheValueType() {
        DataProvider dp = new DataProvider(null);
        dp.putData("yes", Boolean.TRUE);
        dp.putData("zero", Integer.valueOf(0));
        dp.putData("empty", "");
        dp.putData("none", Arrays.asList(new Object[0]));
        // true selects $if; zero, the empty string and the empty list select $ifnot.
        assertEquals("a-d-f-h",
                expand("$if yes {a}$ifnot yes {b}-$if zero {c}$ifnot zero {d}-"
                        + "$if empty {e}$ifnot empty {f}-$if none {g}$ifnot none {h}", dp));
        // nested braces inside a block are kept
        assertEquals("{x}", expand("$if yes {{x}}", dp));
    }

    @Test
    public void loopsOverArraysAndCounts() {
        DataProvider dp = new DataProvider(null);
        dp.putData("nums", new int[] { 4, 5 });
        // $inc raises i before it is used, so the counter starts at 1 for the first element.
        assertEquals("[1:4][2:5]", expand("$for n in nums {$inc i[$i:$n]}", dp));
        // the loop variable is left shadowed by null
        assertEquals("null", expand("$n", dp));
    }

    @Test
    public void includesFilesRelativeToTheDocument() throws IOException {
        File sub = folder.newFolder("sub");
        write(new File(sub, "main.xml"), "<a>$include \"part.xml\"</a>");
        write(new File(sub, "part.xml"), "<b>$title</b>");
        DataProvider dp = new DataProvider(null);
        dp.putData("title", "Rechnung");
        // The include is resolved against main.xml's URL, so part.xml is found in sub and not in
        // the working directory.
        TemplateEngine te = new TemplateEngine(new File(sub, "main.xml").toURI().toURL());
        assertEquals("<a><b>Rechnung</b></a>", te.instantiate(dp));
    }

    @Test(expected = DataAccessException.class)
    public void missingIncludeThrowsDataAccessException() throws IOException {
        File main = folder.newFile("main.xml");
        // gone.xml does not exist next to main.xml.
        write(main, "$include \"gone.xml\"");
        new TemplateEngine(main.toURI().toURL()).instantiate(new DataProvider(null));
    }

    private static void write(File f, String s) throws IOException {
        // FileWriter uses the platform's default charset; the test texts are ASCII, so the result
        // does not depend on it.
        FileWriter w = new FileWriter(f);
        w.write(s);
        w.close();
    }
}

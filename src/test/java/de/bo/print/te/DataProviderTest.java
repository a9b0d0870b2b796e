/*
 * Checks how DataProvider resolves dotted paths against a source object: getter properties in get
 * and is form, indexes into arrays and lists, objects that offer only get(String), and a null in
 * mid-path. Further tests cover putData values shadowing the source and failures surfacing as
 * DataAccessException with the original cause kept.
 */
package de.bo.print.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataProviderTest {

    /**
     * Each getter covers one kind of path step; getPartner returns null, and getBroken throws.
     */
    public static class Customer {
        public String getName() { return "Erika"; }
        public boolean isActive() { return true; }
        public int[] getScores() { return new int[] { 7, 9 }; }
        public List getOrders() { return new ArrayList(Arrays.asList(new Object[] { "A-1", "B-2" })); }
        public Props getProps() { return new Props(); }
        public Customer getPartner() { return null; }
        public String getBroken() { throw new IllegalStateException("broken"); }
    }

    /**
     * With no getters, a path step below a Props is looked up through get(String).
     */
    public static class Props {
        public String get(String key) { return key.toUpperCase(); }
    }

    @Test
    public void readsValuesByDottedPath() {
        DataProvider dp = new DataProvider(new Customer());
        assertEquals("Erika", dp.getData("name"));
        assertEquals(Boolean.TRUE, dp.getData("active"));
        // The index picks the second array element, boxed as Integer.
        assertEquals(Integer.valueOf(9), dp.getData("scores.1"));
        assertEquals("B-2", dp.getData("orders.1"));
        // "city" reaches Props.get, which returns "CITY".
        assertEquals("CITY", dp.getData("props.city"));
        // A null part-way along the path gives null rather than an exception.
        assertNull(dp.getData("partner.name"));
    }

    @Test
    public void putValuesShadowTheSource() {
        DataProvider dp = new DataProvider(new Customer());
        dp.putData("name", "Max");
        assertEquals("Max", dp.getData("name"));
        // a put prefix is the start of the remaining path
        dp.putData("other", new Customer());
        assertEquals("Erika", dp.getData("other.name"));
        // a key put with null still shadows the source
        dp.putData("active", null);
        assertNull(dp.getData("active"));
    }

    @Test
    public void failuresThrowDataAccessExceptionWithCause() {
        DataProvider dp = new DataProvider(new Customer());
        // No getter for "unknown"; "x" is not a number; index 5 lies beyond the two scores; the
        // IllegalStateException thrown by the getter is kept as the cause.
        assertCause(dp, "unknown", NoSuchMethodException.class);
        assertCause(dp, "scores.x", NumberFormatException.class);
        assertCause(dp, "scores.5", ArrayIndexOutOfBoundsException.class);
        assertCause(dp, "broken", IllegalStateException.class);
    }

    /**
     * isInstance also accepts subclasses of the expected cause.
     */
    private static void assertCause(DataProvider dp, String path, Class cause) {
        try {
            dp.getData(path);
            fail("no exception for " + path);
        } catch (DataAccessException e) {
            assertTrue(path + ": " + e.getCause(), cause.isInstance(e.getCause()));
        }
    }
}

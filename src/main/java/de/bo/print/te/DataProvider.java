package de.bo.print.te;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides interface-independent data access. <BR/>
 *
 * Supports
 *    values
 *    arrays
 *    nested objects
 *    methods getPROPERTY(), isPROPERTY() and get(int idx) or
 *       get(String name).
 *
 */
public class DataProvider {

    private Object dataSource;

    private Map dataValues;

    /**
     * Constructs an instance using the given object as data source.
     *
     * @param object
     *                The data source.
     */
    public DataProvider(Object object) {
        dataSource = object;
        dataValues = new HashMap(13);
    }

    /**
     * <P>Returns the requested value, identified by a segmented string name,
     * for example content.job.description. The name allows navigation through
     * nested structures. The segments' values must be accessable as a typical
     * JavaBean property, trough a public property getter method according to
     * the JavaBean conventions (either with a "get" or with a "is" prefix), or
     * as content of an array or a collections-api object (addressed by an
     * integer index).</P>
     *
     * @param path
     *                The series of segmented names, joined by dots ".".
     * @return     The requested final value. If an intermediate value is null
     *             the result is null. If the result value is primitive, it will be
     *             wrapped to the appropriate Object type.
     * @throws DataAccessException
     *                 Thrown, when an exception in the access mechanism occurs. This could
     *                 happen for example. if the access to a method is restricted to
     *                 the caller and unaccessable as a result.
     */
    public Object getData(String path)
            throws DataAccessException {

        // Values put with putData take precedence over the data source. A key put with a null
        // value still matches and yields null, so it shadows the data source.
        if (dataValues.containsKey(path)) {
            return dataValues.get(path);
        }

        Object value = dataSource;
        String spath = path;

        int index;

        // Looks for the longest put prefix. For "line.datum" with "line" put, value becomes that
        // object. If no prefix matches, index ends at -1 and the whole path is resolved from
        // dataSource.
        while ((index = spath.lastIndexOf('.')) >= 0) {
            spath = spath.substring(0, index);
            if (dataValues.containsKey(spath)) {
                value = dataValues.get(spath);
                break;
            }
        }

        if (index < 0) {
            spath = path;
        } else {
            // spath holds the matched prefix here, and the +1 skips its dot. For example, "a.b.c"
            // with prefix "a.b" leaves "c".
            spath = path.substring(spath.length() + 1);
        }

        // A null intermediate value stays null through the remaining segments, because getValue
        // returns null for a null source.
        while ((index = spath.indexOf('.')) >= 0) {
            String name = spath.substring(0, index);
            value = getValue(name, value);
            spath = spath.substring(index + 1);
        }

        if (value == null) {
            return null;
        }

        return getValue(spath, value);
    }

    /**
     * Puts a value into the pool which could be picked up by the above getData()
     * method.
     *
     * @param path
     *             The data path ("PROPERTY" for example).
     * @param value
     *             An object providing the desired value.
     */
    public void putData(String path, Object value) {
        dataValues.put(path, value);
    }

    /**
     * Called by getData(String) internally, but here should be the place to
     * override the basic behaviour of the navigation through the data source.
     * Features not supported by the default implementation is for example a
     * ghost-value access or some kind of 'coverage analysis' between the
     * available data model and the actual template content (to indicate errors
     * faster)
     *
     * @param name
     *          the id string for the value in the nested object datamodel
     * @param datasource
     *          an object, possibly implementing some sort of interface for
     *          accessing data. Normally could be various types. In the simplest
     *          case an object that simply has one such "method" or a wrapper
     *          mechanism.
     * @return The value that was requested by name from datasource. If possible,
     *         primitives should be wrapped in Object.
     * @throws DataAccessException
     */
    protected Object getValue(String name, Object datasource)
            throws DataAccessException {

        // Resolution order is array index, getName(), isName(), then get(int) for numeric names or
        // get(String) otherwise.
        if (datasource == null) {
            return null;
        }

        if (datasource.getClass().isArray()) {
            try {
                // Array.get wraps primitive elements, e.g. an int[] element comes back as an
                // Integer.
                return Array.get(datasource, Integer.parseInt(name));
            } catch (NumberFormatException e) {
                throw new DataAccessException(e, "No valid array index: " + name);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new DataAccessException(e, "Index out of bounds");
            }
        }

        try {

            String n = "get" + capitalized(name);
            Method m;

            try {
                // getMethod finds public methods only, including inherited ones.
                m = datasource.getClass().getMethod(n, null);
            } catch (NoSuchMethodException e) {
                n = "is" + capitalized(name);
                m = datasource.getClass().getMethod(n, null);
            }

            // A void getter counts as absent, so lookup falls through to get(...).
            if (m.getReturnType() == void.class) {
                throw new NoSuchMethodException("Method is void: " + n);
            }

            try {
                return m.invoke(datasource, null);
            } catch (IllegalAccessException e) {
                throw new DataAccessException(e, "Method isn't public: " + n);
            } catch (InvocationTargetException e) {
                throw new DataAccessException(e.getTargetException(),
                        "Invocation exception");
            }
        } catch (NoSuchMethodException ignore) {
        }

        try {

            try {
                // A name that parses as an int, including "-1", tries only get(int) and never
                // get(String).
                int index = Integer.parseInt(name);
                Method m = datasource.getClass().getMethod("get",
                        new Class[] { int.class });
                if (m.getReturnType() == void.class) {
                    throw new NoSuchMethodException("Method is void: get");
                }
                try {
                    return m.invoke(datasource, new Integer(index));
                } catch (IllegalAccessException e) {
                    throw new DataAccessException(e, "Method isn't public: get");
                } catch (InvocationTargetException e) {
                    throw new DataAccessException(e.getTargetException(),
                            "Invocation exception");
                }
            } catch (NumberFormatException ex) {
                Method m = datasource.getClass().getMethod(
                        "get",
                        new Class[] { String.class });
                if (m.getReturnType() == void.class) {
                    throw new NoSuchMethodException("Method is void: get");
                }
                try {
                    return m.invoke(datasource, new Object[] { name });
                } catch (IllegalAccessException e) {
                    throw new DataAccessException(e, "Method isn't public: get");
                } catch (InvocationTargetException e) {
                    throw new DataAccessException(e.getTargetException(),
                            "Invocation exception");
                }
            }
        } catch (NoSuchMethodException ex) {
            throw new DataAccessException(ex, "Couldn't get value: " + name
                    + " from " + datasource);
        }

    }

    /**
     * Returns the string capitalized (first char in caps).
     *
     * @param name
     * @return The String.
     */
    public static final String capitalized(String name) {
        // An empty name throws StringIndexOutOfBoundsException, as from a path like "a..b".
        return String.valueOf(Character.toUpperCase(name.charAt(0)))
                + name.substring(1);
    }

}

package jtest.internal.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Compares two objects field by field, as JT's memberwise assertions do.
 */
public class MemberwiseObjectComparer {

    /** The message that starts a failure's text, or null */
    private final String _message;
    /** Whether field values are compared by the same rule, recursively */
    private final boolean _deep;
    /** The pairs under comparison, expected and actual side by side */
    private final List _pairs = new ArrayList();

    /** Constructor */
    private MemberwiseObjectComparer(String message, boolean deep) {
        _message = message;
        _deep = deep;
    }

    /**
     * Asserts that two objects are equal memberwise. Two nulls are equal; objects of the JDK
     * (and enum constants) are compared with equals, arrays element by element; any other
     * object is compared by each non-static field that its class and its superclasses outside
     * the JDK declare. Without <code>deep</code> the fields' values are compared with equals
     * (arrays element by element); with it, by this same rule, recursively, a Collection as
     * the array of its elements and a Map by its key set and then key by key. A pair already
     * under comparison counts as equal, so that cycles end.
     *
     * @param message the text that starts the failure's text, or null
     * @param expected the expected object
     * @param actual the actual object
     * @param deep whether to compare the fields' values deeply
     */
    public static void assertEqualsMW(String message, Object expected, Object actual, boolean deep) {
        new MemberwiseObjectComparer(message, deep).compare("", expected, actual);
    }

    /** Compares two objects by the rule of this comparer. */
    private void compare(String path, Object expected, Object actual) {
        if (expected == actual) {
            return;
        }
        if (expected == null || actual == null) {
            fail(path, expected, actual);
        }
        if (expected.getClass() != actual.getClass()) {
            fail(path + " class", expected.getClass().getName(), actual.getClass().getName());
        }
        for (int i = 0; i < _pairs.size(); i += 2) {
            if (_pairs.get(i) == expected && _pairs.get(i + 1) == actual) {
                return;
            }
        }
        _pairs.add(expected);
        _pairs.add(actual);
        if (expected.getClass().isArray()) {
            compareArrays(path, expected, actual);
        } else if (_deep && expected instanceof Collection) {
            compareArrays(path, ((Collection) expected).toArray(), ((Collection) actual).toArray());
        } else if (_deep && expected instanceof Map) {
            Map expectedMap = (Map) expected;
            Map actualMap = (Map) actual;
            if (!expectedMap.keySet().equals(actualMap.keySet())) {
                fail(path + " keys", expectedMap.keySet(), actualMap.keySet());
            }
            for (Iterator keys = expectedMap.keySet().iterator(); keys.hasNext();) {
                Object key = keys.next();
                compare(path + "[" + key + "]", expectedMap.get(key), actualMap.get(key));
            }
        } else if (isJdk(expected.getClass()) || expected instanceof Enum) {
            if (!expected.equals(actual)) {
                fail(path, expected, actual);
            }
        } else {
            compareFields(path, expected, actual);
        }
        _pairs.remove(_pairs.size() - 1);
        _pairs.remove(_pairs.size() - 1);
    }

    /** Compares two arrays of the same class by length and element by element. */
    private void compareArrays(String path, Object expected, Object actual) {
        int length = Array.getLength(expected);
        if (length != Array.getLength(actual)) {
            fail(path + " length", new Integer(length), new Integer(Array.getLength(actual)));
        }
        for (int i = 0; i < length; i++) {
            compareValues(path + "[" + i + "]", Array.get(expected, i), Array.get(actual, i));
        }
    }

    /** Compares two objects by each non-static field declared outside the JDK. */
    private void compareFields(String path, Object expected, Object actual) {
        for (Class c = expected.getClass(); c != null && !isJdk(c); c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                fields[i].setAccessible(true);
                String fieldPath = path.length() == 0 ? fields[i].getName() : path + "." + fields[i].getName();
                try {
                    compareValues(fieldPath, fields[i].get(expected), fields[i].get(actual));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e.toString());
                }
            }
        }
    }

    /** Compares two values of fields or elements, deeply or with equals. */
    private void compareValues(String path, Object expected, Object actual) {
        if (_deep) {
            compare(path, expected, actual);
        } else if (expected != null && actual != null && expected.getClass().isArray()
                && actual.getClass() == expected.getClass()) {
            compareArrays(path, expected, actual);
        } else if (expected == null ? actual != null : !expected.equals(actual)) {
            fail(path, expected, actual);
        }
    }

    /** @return whether the class belongs to the JDK */
    private static boolean isJdk(Class c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("jdk.") || name.startsWith("sun.");
    }

    /** Fails with the message, the path and the two values. */
    private void fail(String path, Object expected, Object actual) {
        StringBuffer text = new StringBuffer();
        if (_message != null) {
            text.append(_message).append(": ");
        }
        if (path.length() > 0) {
            text.append(path.trim()).append(": ");
        }
        Assert.fail(text.append("expected:<").append(expected).append("> but was:<")
                .append(actual).append('>').toString());
    }
}

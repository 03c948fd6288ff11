/*
 * Checks the objects and strings that JT's make methods give, and that assertException rethrows
 * the thrown exception itself when the expected class name, message or verified flag does not
 * match. Each test asserts only results, so the expected values below are the rules the engine
 * must keep.
 */
package jtest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/** Runs with the engine's stand-in bound: see stubs/ and the pom. */
public class JTEngineTest extends TestCase {

    public void testMakeValues() {
        assertEquals(ArrayList.class, JT.makeNonNullObject(ArrayList.class).getClass());
        assertEquals("", JT.makeString());
        assertEquals("", JT.makeNonNullString());
        assertEquals(Arrays.asList(new String[]{""}), Arrays.asList(JT.makeStringArray(false)));
        assertEquals(Arrays.asList(new String[]{null}), Arrays.asList(JT.makeStringArray()));
        // makeObjectArray takes the array's type descriptor, here an array of Runnable, and is
        // expected to give one null element.
        assertEquals(Arrays.asList(new Object[]{null}), Arrays.asList(JT.makeObjectArray("[Ljava/lang/Runnable;")));
        assertNull(JT.makeObject(Integer.class));
    }

    public void testStubProxy() {
        Comparable comparable = (Comparable) JT.makeObject(Comparable.class);
        assertTrue(comparable.equals(comparable));
        assertFalse(comparable.equals(JT.makeObject(Comparable.class)));
        assertEquals(0, comparable.compareTo(comparable));
        assertEquals("0", comparable.toString());
        List list = (List) JT.makeObject(List.class);
        assertEquals(0, list.size());
        assertFalse(list.contains(null));
        assertEquals(0, list.toArray().length);
        String[] array = {"x", "y"};
        // Given an array large enough, toArray must hand back that same array with its first slot
        // set to null, as List.toArray does for an empty list.
        assertSame(array, list.toArray(array));
        assertNull(array[0]);
        assertTrue(new ArrayList(list).isEmpty());
    }

    public void testAssertExceptionThrowsTheException() {
        IllegalStateException thrown = new IllegalStateException("bad");
        String name = IllegalStateException.class.getName();
        String[][] cases = {{"java.lang.RuntimeException", "bad", "true"}, {name, "good", "true"}, {name, "bad", "false"}};
        for (int i = 0; i < cases.length; i++) {
            try {
                JT.assertException(thrown, cases[i][0], cases[i][1], Boolean.valueOf(cases[i][2]).booleanValue());
                // fail() throws AssertionFailedError, which the catch below does not take, so a
                // call that returns normally fails the test.
                fail();
            } catch (IllegalStateException e) {
                assertSame(thrown, e);
            }
        }
    }
}

/*
 * Exercises JT's helpers: memberwise and deep comparisons, map and set text assertions, exception
 * assertions, skipping under JUnit 4, adapter objects for ResultSet, Clob and Blob, reflective
 * calls on private members, and the this holder. Expected failure texts are the exact messages JT
 * builds. JT._s_disableSkipTest and the this holder are static state, so each test puts them back
 * to their starting values when it is done.
 */
package jtest;

import java.io.IOException;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jtest.internal.stubs.adapters.ThrownException;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class JTTest extends TestCase {

    /**
     * Has private fields, a private constructor and private methods for the comparisons and
     * reflective calls to reach, and no equals, so two Beans are equal only when they are the same
     * object; toString gives the name, which is what failure messages show for a nested Bean.
     */
    static class Bean {
        private String name;
        private Bean next;
        private int[] values;

        Bean(String name, Bean next, int[] values) {
            this.name = name;
            this.next = next;
            this.values = values;
        }

        private Bean(String name) {
            this(name, null, null);
        }

        private String greet(String who, int times) {
            return name + " greets " + who + " " + times;
        }

        private static int twice(int i) {
            return 2 * i;
        }

        private void fail() throws IOException {
            throw new IOException("from the member");
        }

        public String toString() {
            return name;
        }
    }

    /** Asserts that the memberwise comparison fails with this text. */
    private static void assertFails(String text, Object expected, Object actual, boolean deep) {
        // A fail() in the try is caught here as well, with a null message, so the assertEquals
        // below still fails the test.
        try {
            if (deep)
                JT.assertEqualsDeepMemberwise("m", expected, actual);
            else
                JT.assertEqualsMemberwise("m", expected, actual);
            fail();
        } catch (AssertionFailedError e) {
            assertEquals(text, e.getMessage());
        }
    }

    public void testMemberwise() {
        JT.assertEqualsMemberwise(new Bean("a", null, new int[]{1}), new Bean("a", null, new int[]{1}));
        JT.assertEqualsMemberwise(null, null);
        // The message names the path to the differing member after the "m" prefix; values[0] is
        // element 0 of the array field values.
        assertFails("m: values[0]: expected:<1> but was:<2>",
                new Bean("a", null, new int[]{1}), new Bean("a", null, new int[]{2}), false);
        assertFails("m: expected:<a> but was:<null>", new Bean("a"), null, false);
        assertFails("m: class: expected:<java.lang.String> but was:<java.lang.Integer>", "1", new Integer(1), false);
        // shallow compares the nested beans with equals, deep field by field
        assertFails("m: next: expected:<b> but was:<b>", new Bean("a", new Bean("b"), null),
                new Bean("a", new Bean("b"), null), false);
        // The deep comparison passes here because it compares the nested beans field by field,
        // while the shallow one used Object.equals, which compares by identity.
        JT.assertEqualsDeepMemberwise(new Bean("a", new Bean("b"), null), new Bean("a", new Bean("b"), null));
        assertFails("m: next.name: expected:<b> but was:<c>", new Bean("a", new Bean("b"), null),
                new Bean("a", new Bean("c"), null), true);
        // Each bean refers to itself, so a deep comparison that followed next without tracking
        // visited pairs would never end.
        Bean cycle1 = new Bean("a");
        cycle1.next = cycle1;
        Bean cycle2 = new Bean("a");
        cycle2.next = cycle2;
        JT.assertEqualsDeepMemberwise(cycle1, cycle2);
        List list1 = new ArrayList(Arrays.asList(new Bean[]{new Bean("a"), new Bean("b")}));
        List list2 = new ArrayList(Arrays.asList(new Bean[]{new Bean("a"), new Bean("b")}));
        JT.assertEqualsDeepMemberwise(list1, list2);
        list2.add(new Bean("c"));
        // A list of a different size is reported under length, as an array would be.
        assertFails("m: length: expected:<2> but was:<3>", list1, list2, true);
        Map map1 = new HashMap();
        map1.put("k", new Bean("a"));
        Map map2 = new HashMap();
        map2.put("k", new Bean("b"));
        // A map value's path is its key in brackets, followed by the member.
        assertFails("m: [k].name: expected:<a> but was:<b>", map1, map2, true);
    }

    public void testMapAndSet() {
        Map map = new HashMap();
        map.put("b", new Integer(2));
        map.put("a", new Integer(1));
        // The map was filled with b first, yet the expected text lists a first.
        JT.assertEqualsMap("{a=1, b=2}", map);
        // The list holds b first and a twice; the expected set text holds each once, a first.
        JT.assertEqualsSet("[a, b]", Arrays.asList(new String[]{"b", "a", "a"}));
    }

    /** Asserts that the exception assertion fails. */
    private static void assertExceptionFails(Throwable thrown, String name, String msg, boolean verified) {
        // Returning from the catch is the only way to pass; a call that returns normally reaches
        // fail("no failure").
        try {
            JT.assertException(thrown, name, msg, verified);
        } catch (AssertionFailedError e) {
            return;
        }
        fail("no failure");
    }

    public void testAssertException() {
        IllegalStateException thrown = new IllegalStateException("bad");
        JT.assertException(thrown, IllegalStateException.class.getName(), "bad", JT.CORRECT);
        // The three-argument form with a null message accepts a RuntimeException that has no
        // message.
        JT.assertException(new RuntimeException(), RuntimeException.class.getName(), (String) null);
        assertExceptionFails(thrown, RuntimeException.class.getName(), "bad", JT.CORRECT);
        assertExceptionFails(thrown, IllegalStateException.class.getName(), "good", JT.CORRECT);
        // A null thrown fails when an exception of a given class is expected.
        assertExceptionFails(null, IllegalStateException.class.getName(), "bad", JT.CORRECT);
        // A matching class and message still fail when the flag is UNVERIFIED.
        assertExceptionFails(thrown, IllegalStateException.class.getName(), "bad", JT.UNVERIFIED);
    }

    /**
     * A JUnit 4 class run by JUnitCore below; if skipTestCase returned, fail() would turn the run
     * into a failure.
     */
    public static class Skipping {
        @Test
        public void skipped() {
            JT.skipTestCase();
            fail();
        }
    }

    public void testSkipTestCase() {
        Result result = JUnitCore.runClasses(new Class[]{Skipping.class});
        // The skip counts as an assumption failure, not as a failure.
        assertEquals(1, result.getAssumptionFailureCount());
        assertEquals(0, result.getFailureCount());
        // With the static flag set, skipTestCase is expected to return; the finally clears it so
        // that later tests skip normally.
        JT._s_disableSkipTest = true;
        try {
            JT.skipTestCase();
        } finally {
            JT._s_disableSkipTest = false;
        }
    }

    public void testExceptionThrown() {
        Exception e = new Exception("x");
        assertSame(e, ((ThrownException) JT.exceptionThrown(e)).getThrowable());
    }

    public void testAdapterObjects() throws Exception {
        ResultSet resultSet = (ResultSet) JT.makeAdapterObject(ResultSet.class);
        assertFalse(resultSet.next());
        assertEquals(0, resultSet.getInt(1));
        assertNull(resultSet.getString(1));
        resultSet.close();
        assertTrue(resultSet.isClosed());
        assertFalse(resultSet.equals(JT.makeAdapterObject(ResultSet.class)));

        Clob clob = (Clob) JT.makeAdapterObject(Clob.class, "hello");
        assertEquals("ell", clob.getSubString(2, 3));
        // Texts go at 1-based positions 1 and 6, and the gap at positions 3 to 5 reads as spaces:
        // "ab", three spaces, then "cd".
        clob = (Clob) JT.makeAdapterObject(Clob.class, new long[]{1, 6}, new String[]{"ab", "cd"});
        assertEquals("ab   cd", clob.getSubString(1, 100));
        assertEquals(6, clob.position("cd", 1));
        // The writer from position 3 overwrites the three spaces with XYZ, and setString at 8, one
        // past the end, appends "!".
        Writer writer = clob.setCharacterStream(3);
        writer.write("XYZ");
        clob.setString(8, "!");
        assertEquals("abXYZcd!", clob.getSubString(1, 100));
        clob.truncate(2);
        assertEquals(2, clob.length());

        Blob blob = (Blob) JT.makeAdapterObject(Blob.class, new byte[]{1, 2, 3});
        // Five bytes are asked for from position 2, but only 2 and 3 remain.
        assertTrue(Arrays.equals(new byte[]{2, 3}, blob.getBytes(2, 5)));
        blob = (Blob) JT.makeAdapterObject(Blob.class, new long[]{2, 4}, new byte[][]{{1}, {2, 3}});
        // Chunks at positions 2 and 4 leave zero bytes at 1 and 3.
        assertTrue(Arrays.equals(new byte[]{0, 1, 0, 2, 3}, blob.getBytes(1, 5)));
        assertEquals(4, blob.position(new byte[]{2, 3}, 1));
        // Writing at position 6, one past the last byte, extends the blob.
        blob.setBinaryStream(6).write(9);
        assertEquals(9, blob.getBytes(6, 1)[0]);

        // Without content for a Clob, or with a String for a Blob, makeAdapterObject gives null.
        assertNull(JT.makeAdapterObject(Clob.class));
        assertNull(JT.makeAdapterObject(Blob.class, "text"));
    }

    public void testPrivateMembers() throws Throwable {
        // createObject reaches the private (String) constructor through the given parameter types.
        Bean bean = (Bean) JT.createObject(Bean.class, new Object[]{"b"}, new Class[]{String.class});
        assertEquals("b greets c 2", JT.invoke(bean, "greet", new Object[]{"c", new Integer(2)}));
        assertEquals("b greets c 3", JT.invoke(bean, "greet", new Object[]{"c", new Integer(3)},
                new Class[]{String.class, Integer.TYPE}));
        // With the class given and null types, a null argument must still find greet.
        assertEquals("b greets null 1", JT.invoke(Bean.class, bean, "greet", new Object[]{null, new Integer(1)}, null));
        assertEquals(new Integer(4), JT.invokeStatic(Bean.class, "twice", new Object[]{new Integer(2)}));
        assertEquals(new Integer(6), JT.invokeStatic(Bean.class, "twice", new Object[]{new Integer(3)},
                new Class[]{Integer.TYPE}));
        assertEquals("b", JT.invoke(bean, "toString", null, new Class[0]));
        try {
            // An exception thrown by the invoked method reaches the caller as itself, not wrapped.
            JT.invoke(bean, "fail", null);
            fail();
        } catch (IOException e) {
            assertEquals("from the member", e.getMessage());
        }
        try {
            // A wrong number of arguments finds no method and gives NoSuchMethodException.
            JT.invoke(bean, "greet", new Object[]{"c"});
            fail();
        } catch (NoSuchMethodException e) {
        }
    }

    public void testThis() {
        Object o = new Object();
        JT.setThis(o);
        assertSame(o, JT.getThis());
        // resetThis puts the holder back to null, so later tests start without a this object.
        JT.resetThis();
        assertNull(JT.getThis());
    }
}

package jtest.runner.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class TestCasesUtilTest extends TestCase {

    public void testGenerateTestId() {
        assertEquals("junit://a.B.testAdd", TestCasesUtil.generateTestId("a.B", "testAdd[1, 2]"));
        assertEquals("junit://a.B.t\\,x\\\\y", TestCasesUtil.generateTestId("a.B", "t,x\\y"));
        assertNull(TestCasesUtil.generateTestId(null, "t"));
        assertEquals("a\\,b\\\\c", TestCasesUtil.escapeComma("a,b\\c"));
    }

    public void testCalculateFiltersToUse() {
        String[] filters = TestCasesUtil.FILTERS;
        assertSame(filters, TestCasesUtil.calculateFiltersToUse("NoPackage"));
        assertSame(filters, TestCasesUtil.calculateFiltersToUse(null));
        String[] result = TestCasesUtil.calculateFiltersToUse("org.junit.Foo");
        assertEquals(filters.length - 1, result.length);
        assertFalse(Arrays.asList(result).contains("org.junit."));
        // a runner lies under the class's prefix: every filter under that prefix is dropped, the
        // first five of FILTERS, not only the one that prefixes the runner
        result = TestCasesUtil.calculateFiltersToUse(TestCasesUtil.RUNNERS[0]);
        assertEquals(Arrays.asList(filters).subList(5, filters.length), Arrays.asList(result));
    }
}

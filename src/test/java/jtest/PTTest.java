/*
 * Exercises the PT factory methods end to end: value generators for ranges, enum constants and
 * object lists are drained into lists and compared by their string form. Suites built from CSV
 * text, Excel sheets, input generators and perturbed arguments are run through JUnit and checked
 * as a "runs failures errors" string. Target supplies the parameterized methods those suites call,
 * and records setUp, tearDown and pair calls in its static calls list, which setUp clears before
 * each test. Each test gets a fresh temporary directory for its input files, which tearDown
 * deletes recursively.
 */
package jtest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.parameterize.IInputGenerator;
import jtest.parameterize.IParameterValueGenerator;
import jtest.parameterize.ParameterizedTestSuite;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class PTTest extends TestCase {

    public enum Color { RED, GREEN }

    /** The test methods that the suites run. */
    public static class Target extends TestCase {
        /**
         * Shared by every Target instance a suite creates, so the order of fixture and test calls
         * across a whole suite can be read back afterwards.
         */
        static List calls = new ArrayList();

        public Target(String name) {
            super(name);
        }

        protected void setUp() {
            calls.add("setUp");
        }

        protected void tearDown() {
            calls.add("tearDown");
        }

        /**
         * Passes when the third value equals the first two concatenated, e.g. "x,y" and 1 give
         * "x,y1"; any other joined value counts as a failure.
         */
        public void join(String a, int b, String joined) {
            assertEquals(joined, a + b);
        }

        /**
         * Integer division, so a b of 0 throws ArithmeticException, which JUnit counts as an error
         * rather than a failure.
         */
        public void divide(int a, int b, int quotient) {
            assertEquals(quotient, a / b);
        }

        /**
         * Empty body: only the names of the perturbed cases built for these four parameter types
         * are checked.
         */
        public void perturbed(byte b, boolean f, String s, Object o) {
        }

        public void pair(String s, int i) {
            calls.add(s + i);
        }

        public void positive(int i) {
            // A negative input is skipped before the assertion, which testInputGenerator expects
            // to count as a pass; 0 is not skipped and would fail assertTrue.
            if (i < 0)
                JT.skipTestCase();
            assertTrue(i > 0);
        }
    }

    private File dir;

    protected void setUp() throws IOException {
        Target.calls.clear();
        // The space in the prefix puts %20 into the file URLs built later, so the URL-based
        // readers are tested against escaped paths.
        dir = Files.createTempDirectory("pt test").toFile();
    }

    protected void tearDown() {
        delete(dir);
    }

    /**
     * Children are deleted before the directory itself, since File.delete fails on a non-empty
     * directory; listFiles gives null for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        file.delete();
    }

    /**
     * Collects every value in generation order, so a test can compare the whole sequence through
     * List.toString.
     */
    private static List values(IParameterValueGenerator generator) {
        List values = new ArrayList();
        while (generator.hasMoreValues())
            values.add(generator.nextValue());
        return values;
    }

    /** @return the runs, failures and errors of the suite, as JUnit runs it */
    private static String run(TestSuite suite) {
        TestResult result = new TestResult();
        suite.run(result);
        return result.runCount() + " " + result.failureCount() + " " + result.errorCount();
    }

    private File write(String path, String text) throws IOException {
        File file = new File(dir, path);
        // Creates missing parents such as "my project/bin/data", so a nested path can be written
        // in one call.
        file.getParentFile().mkdirs();
        Writer writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public void testRanges() {
        // Each row holds a generator, the expected sequence as text and the expected boxed class
        // of the first value, or null when the range is empty. Reversed bounds give nothing, and
        // bounds at MAX_VALUE must stop without wrapping. A long step of MAX_VALUE from MIN_VALUE
        // gives -9223372036854775808, then -1, then 9223372036854775806, and one more step would
        // pass the end. From 0xfffe a char step of 5 passes 0xffff at once, leaving one value.
        Object[][] table = {
            {PT.range((byte) 1, (byte) 3), "[1, 2, 3]", Byte.class},
            {PT.range((short) 1, (short) 6, (short) 2), "[1, 3, 5]", Short.class},
            {PT.range(3, 1), "[]", null},
            {PT.range(Integer.MAX_VALUE - 1, Integer.MAX_VALUE), "[2147483646, 2147483647]", Integer.class},
            {PT.range(Long.MIN_VALUE, Long.MAX_VALUE, Long.MAX_VALUE),
                "[-9223372036854775808, -1, 9223372036854775806]", Long.class},
            {PT.range(1f, 3f), "[1.0, 2.0, 3.0]", Float.class},
            {PT.range(0f, 0.3f, 0.1f), "[0.0, 0.1, 0.2, 0.3]", Float.class},
            {PT.range(0.0, 0.5, 0.1), "[0.0, 0.1, 0.2, 0.30000000000000004, 0.4, 0.5]", Double.class},
            {PT.range(1.0, 2.0), "[1.0, 2.0]", Double.class},
            {PT.range('a', 'c'), "[a, b, c]", Character.class},
            {PT.range((char) 0xfffe, Character.MAX_VALUE, 5), "[\ufffe]", Character.class},
        };
        for (int i = 0; i < table.length; i++) {
            List values = values((IParameterValueGenerator) table[i][0]);
            assertEquals(table[i][1], values.toString());
            if (table[i][2] != null)
                assertEquals(table[i][2], values.get(0).getClass());
        }
        // steps do not drift: the tenth step lands on 1.0 itself
        List tenths = values(PT.range(0.0, 1.0, 0.1));
        // Index 10 is start plus ten steps; adding 0.1 ten times in double arithmetic gives
        // 0.9999999999999999, so this catches accumulated steps.
        assertEquals(new Double(1.0), tenths.get(10));
        // A zero step and a negative step are both expected to be rejected with
        // IllegalArgumentException.
        try {
            PT.range(1L, 5L, 0L);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            PT.range(1.0, 2.0, -1.0);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    public void testObjects() throws Exception {
        // Without names the enum constants come in declaration order, and with names they follow
        // the given order.
        assertEquals("[RED, GREEN]", values(PT.objects(Color.class)).toString());
        assertEquals("[GREEN, RED]", values(PT.objects(Color.class, new String[]{"GREEN", "RED"})).toString());
        // A class that is not an enum yields one new instance, here an empty ArrayList.
        assertEquals("[[]]", values(PT.objects(ArrayList.class)).toString());
        assertEquals("[a, b]", values(PT.objects(Arrays.asList(new String[]{"a", "b"}))).toString());
        assertEquals("[c]", values(PT.objects(new Object[]{"c"})).toString());
        // An unknown constant name must raise NoSuchValueException, with the missing name in its
        // message.
        try {
            PT.objects(Color.class, new String[]{"RED", "BLUE"});
            fail();
        } catch (NoSuchValueException e) {
            assertTrue(e.getMessage().indexOf("BLUE") >= 0);
        }
    }

    public void testCSVInputTestSuite() throws Exception {
        // The CSV covers a quoted comma, doubled quotes inside quotes and a blank line. After the
        // header three data rows remain, and the last has a wrong joined value, hence three runs
        // and one failure.
        File csv = write("in.csv", "a,b,joined\n\"x,y\",1,\"x,y1\"\n\n\"say \"\"hi\"\"\",2,\"say \"\"hi\"\"2\"\nz,3,wrong\n");
        TestSuite suite = PT.getCSVInputTestSuite(Target.class, "join", csv, true, 1);
        // A test's name is the method name followed by the row's unquoted values.
        assertEquals("join[x,y, 1, x,y1]", ((TestCase) suite.testAt(0)).getName());
        assertEquals("3 1 0", run(suite));
    }

    public void testCSVInputAsObject() throws Exception {
        // The .classpath maps the src folder to the output folder bin. Though the URL points into
        // bin, the row read is "source,1", so the reader is expected to resolve the copy under
        // src.
        write("my project/.classpath", "<classpath>\n<classpathentry kind=\"src\" path=\"src\"/>\n"
                + "<classpathentry kind=\"output\" path=\"bin\"/>\n</classpath>\n");
        write("my project/src/data/in.csv", "source,1\n");
        File csv = write("my project/bin/data/in.csv", "output,2\n");
        // Confirms that the URL really escapes the space.
        assertTrue(csv.toURI().toURL().toString().indexOf("%20") > 0);
        Object[][] rows = PT.getCSVInputAsObject(new Class[]{String.class, Integer.class},
                csv.toURI().toURL(), false, 0);
        assertEquals("[[source, 1]]", Arrays.deepToString(rows));
        // a class loader's URL escapes each UTF-8 byte of a non-ASCII name
        csv = write("caf\u00e9 \u00e0/in.csv", "found,3\n");
        rows = PT.getCSVInputAsObject(new Class[]{String.class, Integer.class},
                new URL(csv.toURI().toASCIIString()), false, 0);
        assertEquals("[[found, 3]]", Arrays.deepToString(rows));
    }

    public void testExcelInput() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // A sheet named "other" comes first, so the reader must pick the sheet by the name "join"
        // rather than by position.
        workbook.createSheet("other").createRow(0).createCell(0).setCellValue("not read");
        Sheet sheet = workbook.createSheet("join");
        // The header puts b before a, the reverse of the method's parameter order. The names {a,
        // b} are expected to reorder the columns, so the row 1, x becomes x, 1, and the numeric
        // cell becomes an int.
        Object[][] cells = {{"b", "a", "joined"}, {new Double(1), "x", "x1"}, {new Double(2), "y", "bad"}};
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] instanceof Double)
                    row.createCell(c).setCellValue(((Double) cells[r][c]).doubleValue());
                else
                    row.createCell(c).setCellValue((String) cells[r][c]);
            }
        }
        File xls = new File(dir, "in put \u00e9.xls");
        URL url = new URL(xls.toURI().toASCIIString());
        OutputStream out = new FileOutputStream(xls);
        workbook.write(out);
        out.close();
        String[] names = {"a", "b"};
        // Two data rows follow the header: x and 1 join to x1 and pass, while y and 2 against
        // "bad" fail.
        assertEquals("2 1 0", run(PT.getExcelInputTestSuite(Target.class, "join", url, true, 1, names)));
        Object[][] rows = PT.getExcelInputAsObjects(new Class[]{String.class, Integer.TYPE, String.class},
                "join", url, true, 1, names);
        assertEquals("[[x, 1, x1], [y, 2, bad]]", Arrays.deepToString(rows));
        // A name such as c that matches no header column is expected to raise
        // IllegalArgumentException.
        try {
            PT.getExcelInputAsObjects(new Class[]{String.class}, "join", xls, true, 0, new String[]{"c"});
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    /** Gives the inputs {1} and {-1}. */
    private static IInputGenerator inputs() {
        return new IInputGenerator() {
            // Counts the inputs handed out: the first call returns 1, the second -1, and then
            // hasMoreInputs turns false.
            private int next = 0;

            public boolean hasMoreInputs() {
                return next < 2;
            }

            public Object[] nextInput() {
                return new Object[]{new Integer(next++ == 0 ? 1 : -1)};
            }

            public int totalNumberOfInputs() {
                return 2;
            }
        };
    }

    public void testInputGenerator() throws Exception {
        // the second input is skipped, and so passes
        assertEquals("2 0 0", run(PT.getParameterizedTestSuite(Target.class, "positive", inputs(), 0)));
        // The same kind of generator converts to one argument array per input.
        assertEquals("[[1], [-1]]", Arrays.deepToString(PT.getInputGeneratorAsObjects(inputs())));
    }

    public void testPerturbation() throws Exception {
        // divide(4, 1) with expected quotient 4 is the baseline. The cases that follow move each
        // argument one lower and then one higher in turn: 3/1 and 5/1 fail, 4/0 is an error and
        // 4/2 fails, hence five runs, three failures and one error.
        Object[] arguments = {new Integer(4), new Integer(1)};
        Object[] expected = {new Integer(4)};
        TestSuite suite = PT.getDefaultPerturbationTestSuite(Target.class, "jtest.PTTest.Target.divide",
                arguments, expected);
        List names = new ArrayList();
        for (int i = 0; i < suite.testCount(); i++)
            names.add(((TestCase) suite.testAt(i)).getName());
        assertEquals("[divide[4, 1, 4], divide[3, 1, 4], divide[5, 1, 4], divide[4, 0, 4], divide[4, 2, 4]]",
                names.toString());
        assertEquals("5 3 1", run(suite));
        // failed assertions pass when suppressed; the division by zero is still an error
        assertEquals("5 0 1", run(PT.getDefaultPerturbationTestSuite(Target.class, "divide", arguments, expected, true)));
        assertEquals("3 2 0", run(PT.getDefaultPerturbationTestSuite(Target.class, "divide", arguments, expected,
                new boolean[]{false, true}, false)));
        // Byte.MAX_VALUE gets only the lower neighbour 126, the boolean is flipped once, the
        // String is replaced by null and the null Object is left as it is, giving four cases with
        // the baseline.
        suite = PT.getDefaultPerturbationTestSuite(Target.class, "perturbed",
                new Object[]{new Byte(Byte.MAX_VALUE), Boolean.TRUE, "s", null});
        assertEquals(4, suite.testCount());
        assertEquals("perturbed[126, true, s, null]", ((TestCase) suite.testAt(1)).getName());
        assertEquals("perturbed[127, false, s, null]", ((TestCase) suite.testAt(2)).getName());
        assertEquals("perturbed[127, true, null, null]", ((TestCase) suite.testAt(3)).getName());
    }

    public void testRangeSuite() throws Exception {
        // The suite runs the cross product of both generators, with the first generator varying
        // slowest: a1, a2, b1, b2.
        TestSuite suite = new ParameterizedTestSuite(Target.class, "pair",
                new IParameterValueGenerator[]{PT.objects(new Object[]{"a", "b"}), PT.range(1, 2)});
        assertEquals("4 0 0", run(suite));
        // Each combination runs between its own setUp and tearDown.
        assertEquals("[setUp, a1, tearDown, setUp, a2, tearDown, setUp, b1, tearDown, setUp, b2, tearDown]",
                Target.calls.toString());
    }
}

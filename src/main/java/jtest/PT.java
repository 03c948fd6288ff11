package jtest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jtest.internal.parameterize.Debug;
import jtest.internal.parameterize.ObjectGenerator;
import jtest.internal.parameterize.RangeOfBytes;
import jtest.internal.parameterize.RangeOfCharacters;
import jtest.internal.parameterize.RangeOfDoubles;
import jtest.internal.parameterize.RangeOfFloats;
import jtest.internal.parameterize.RangeOfIntegers;
import jtest.internal.parameterize.RangeOfLongs;
import jtest.internal.parameterize.RangeOfShorts;
import jtest.parameterize.CSVInputGenerator;
import jtest.parameterize.ExcelInputGenerator;
import jtest.parameterize.IInputGenerator;
import jtest.parameterize.IParameterValueGenerator;
import jtest.parameterize.ParameterizedTestSuite;

import junit.framework.TestSuite;

/**
 * This is a main entry point for constructing various test suites:
 * 
 *         <li><i>Perturbation test suite</i>: Test suites of this kind are constructed by
 *             perturbing individual parameters of a parameterized test method. See
 *             {@link PT#getDefaultPerturbationTestSuite (Class, String, Object[], Object[], boolean)}.
 *         </li>
 * 
 *         <li>
 *             <i>CSV-input parameterized test suite</i>: Test suites of this kind are constructed
 *             from test inputs stored in a comma-separated-value file. See
 *             {@link #getCSVInputTestSuite(Class, String, File, boolean, int)}
 *         </li>
 * 
 *         <li>
 *             <i>Excel-input parameterized test suite</i>: Test suites of this kind are constructed
 *             from test inputs stored in an Excel spreadsheet. See
 *             {@link #getExcelInputTestSuite(Class, String, File, boolean, int)}
 *         </li>
 * 
 *         <li>
 *             <i>Range test suite</i>: Test suites of this kind are constructed by
 *             generating test inputs from each input range. See
 *             {@link #range(int, int)}, {@link #range(char, char)}, and etc.
 *         </li>
 */
public class PT {
	/**
	 * Shared empty array passed wherever no expected values are given, so the delegating overloads
	 * never hand on a null.
	 */
	private static final Object []	NO_EXPECTED_VALUES	= new Object [0];
	/**
	 * Read once when the class loads; it is the charset used to read a .classpath file in
	 * sourceFile.
	 */
	private static final String		FILE_ENCODING		= System.getProperty("file.encoding");
	private static final String		DOT_CLASSPATH		= ".classpath";
	private static final String		CP_ENTRY_OUTPUT		= "<classpathentry kind=\"output\"";
	private static final String		CP_ENTRY_SOURCE		= "<classpathentry kind=\"src\"";
	private static final String		PATH				= "path=\"";
	/**
	 * Radix for the two hex digits that follow each '%' in a URL path.
	 */
	private static final int		HEXADECIMAL			= 16;

	/**
	 * Only static entry points; no instance is ever created.
	 */
	private PT() {
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments) throws Exception {
		return getDefaultPerturbationTestSuite (test, pm, arguments, NO_EXPECTED_VALUES);
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @param expectedValues
	 *            is an array of values (having the same ordering as in <code>arguments</code>)
	 *            used to verify if a perturbed test input executes to an expected value.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments, Object [] expectedValues)
			throws Exception {
		return getDefaultPerturbationTestSuite (test, pm, arguments, expectedValues, false);
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @param suppressFailuresFromPerturbedInputs
	 *            is a boolean flag indicating if we are to suppress failures arising out of
	 *            perturbed input values or not. If set to <code>true</code>, failures arising out
	 *            of perturbed inputs would go un-reported; if <code>false</code>, such failures
	 *            would be reported.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments, boolean suppressFailuresFromPerturbedInputs)
			throws Exception {
		return getDefaultPerturbationTestSuite (test, pm, arguments, NO_EXPECTED_VALUES, suppressFailuresFromPerturbedInputs);
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @param expectedValues
	 *            is an array of values (having the same ordering as in <code>arguments</code>)
	 *            used to verify if a perturbed test input executes to an expected value.
	 * @param suppressFailuresFromPerturbedInputs
	 *            is a boolean flag indicating if we are to suppress failures arising out of
	 *            perturbed input values or not. If set to <code>true</code>, failures arising out
	 *            of perturbed inputs would go un-reported; if <code>false</code>, such failures
	 *            would be reported.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments, Object [] expectedValues,
			boolean suppressFailuresFromPerturbedInputs) throws Exception {
		// A fresh all-false array, one slot per argument, so no argument is excluded. arguments
		// must not be null here, because its length is read.
		return getDefaultPerturbationTestSuite (test, pm, arguments, expectedValues, new boolean [arguments.length],
				suppressFailuresFromPerturbedInputs);
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @param suppressFailuresFromPerturbedInputs
	 *            is a boolean flag indicating if we are to suppress failures arising out of
	 *            perturbed input values or not. If set to <code>true</code>, failures arising out
	 *            of perturbed inputs would go un-reported; if <code>false</code>, such failures
	 *            would be reported.
	 * @param excludedFromPerturbation
	 *            is an array that indicate if a particular argument should be excluded from
	 *            perturbation or not. Notice that each index of this array corresponds with each
	 *            index of <code>arguments</code>.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments, boolean [] excludedFromPerturbation,
			boolean suppressFailuresFromPerturbedInputs) throws Exception {
		return getDefaultPerturbationTestSuite (test, pm, arguments, NO_EXPECTED_VALUES, excludedFromPerturbation, suppressFailuresFromPerturbedInputs);
	}

	/**
	 * Run this method to perform input-perturbation testing on each parameterized test method in
	 * the given test class <code>test</code>. In particular, for each test method with a
	 * parameter list, this method would attempt to perturb the method arguments.
	 * 
	 * @param test
	 *            is the test class whose methods are to be executed.
	 * @param pm
	 *            is a fully qualified name describing the parameter perturbation method.
	 * @param arguments
	 *            is an array of values representing the original arguments used in the original
	 *            calls to test methods where this test method is invoked.
	 * @param expectedValues
	 *            is an array of values (having the same ordering as in <code>arguments</code>)
	 *            used to verify if a perturbed test input executes to an expected value.
	 * @param suppressFailuresFromPerturbedInputs
	 *            is a boolean flag indicating if we are to suppress failures arising out of
	 *            perturbed input values or not. If set to <code>true</code>, failures arising out
	 *            of perturbed inputs would go un-reported; if <code>false</code>, such failures
	 *            would be reported.
	 * @param excludedFromPerturbation
	 *            is an array that indicate if a particular argument should be excluded from
	 *            perturbation or not. Notice that each index of this array corresponds with each
	 *            index of <code>arguments</code>.
	 * @throws Exception
	 *             is thrown if any error occurs during testing.
	 */
	public static TestSuite getDefaultPerturbationTestSuite (Class test, String pm, Object [] arguments, Object [] expectedValues,
			boolean [] excludedFromPerturbation, boolean suppressFailuresFromPerturbedInputs) throws Exception {
		return new ParameterizedTestSuite(test, pm, arguments, expectedValues, excludedFromPerturbation, suppressFailuresFromPerturbedInputs);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by a CSV file (identified by <code>csvFile</code>)
	 * and check if outcome values then agree with some expected values that may be stored in the
	 * CSV file as well.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param csvFile
	 *            is the Comma-Separated Value file storing the input values.
	 * @param header
	 *            is a boolean flag indicating if <code>csvFile</code> includes a first row as a
	 *            header line for the list of comma-separated values. If set to <code>true</code>,
	 *            such a header line is included in <code>csvFile</code>; otherwise, it is not.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each row of <code>csvFile</code> representing the
	 *            expected outcome values for the test inputs. Typically, the columns representing
	 *            such expected outcome values are on the right hand side of <code>csvFile</code>.
	 * @throws Exception
	 *             is thrown if the method cannot be found or the test suite cannot be constructed.
	 */
	public static TestSuite getCSVInputTestSuite (Class testClass, String methodName, File csvFile, boolean header, int numberOfOutcomeValues)
			throws Exception {
		// Parameter types come from the first declared method with this name, so the CSV columns
		// are converted to that method's parameter types.
		Class [] parameterTypes = getParameterTypes (testClass, methodName);
		CSVInputGenerator generator = new CSVInputGenerator(csvFile, parameterTypes, header);
		return new ParameterizedTestSuite(testClass, methodName, generator, numberOfOutcomeValues);
	}

	/**
	 * Like getCSVInputTestSuite, but returns the rows themselves rather than a suite. Only file:
	 * URLs are accepted, and the path is mapped from the output folder back to the source folder.
	 */
	public static Object [][] getCSVInputAsObject (Class [] aParameterTypes, URL csvURL, boolean header, int numberOfOutcomeValues)
			throws Exception {
		if (csvURL == null) {
			throw new IllegalArgumentException("cannot find the .csv file");
		}
		// Only a local file can be opened; any other protocol is rejected before the path is
		// touched.
		if (!"file".equals(csvURL.getProtocol())) {
			throw new MalformedURLException(csvURL.toString());
		}

		String path = csvURL.getFile();
		// Decode the percent-escapes of the URL path
		int index = 0;
		// Each "%XY" becomes the byte 0xXY, e.g. "/my%20data/in.csv" becomes "/my
		// data/in.csv". Advancing past the decoded chars keeps a decoded '%' (from "%25") from
		// being decoded again. A '%' with fewer than two chars after it, or with non-hex digits,
		// throws.
		while ((index = path.indexOf('%', index)) > 0) {
			// A run of escapes holds UTF-8 bytes, so "%C3%A9" is decoded together into one char.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int end = index;
			for (; end < path.length() && path.charAt(end) == '%'; end += 3) {
				bytes.write(Integer.parseInt(path.substring(end + 1, end + 3), HEXADECIMAL));
			}
			String decoded = bytes.toString("UTF-8");
			path = path.substring(0, index) + decoded + path.substring(end);
			index += decoded.length();
		}
		// URL paths on Windows look like "/C:/dir/in.csv"; dropping the leading '/' and swapping
		// separators gives "C:\dir\in.csv".
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			int length = path.length();
			// Each '/' is replaced by a one-char separator, so the length stays the same and the
			// precomputed bound remains valid.
			for (int i = 0; i < length; i++) {
				if (path.charAt(i) == '/') {
					path = path.substring(0, i) + File.separator + path.substring(i + 1);
				}
			}
		}
		// A resource URL usually points into the build output folder; this maps it to the same
		// file in the source folder when a .classpath says how.
		File csvFile = sourceFile(path);
		CSVInputGenerator generator = new CSVInputGenerator(csvFile, aParameterTypes, header);
		return PT.getInputGeneratorAsObjects(generator);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by an Excel file (identified by <code>xlsFile</code>)
	 * and check if outcome values then agree with some expected values that may be supplied by the
	 * Excel file as well.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param xlsFile
	 *            is the URL of an Excel spreadsheet storing the input values. It must not be null
	 *            and must use the <code>file</code> protocol.
	 * @param header
	 *            is a boolean flag indicating if <code>xlsFile</code> includes a first row as a
	 *            header line representing the name of different fields of the test inputs. If set
	 *            to <code>true</code>, such a header line is included in <code>xlsFile</code>;
	 *            otherwise, it is not.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each row of <code>xlsFile</code> representing the
	 *            expected outcome values for the test inputs. Typically, the columns representing
	 *            such expected outcome values are on the right hand side of <code>xlsFile</code>.
	 * @throws Exception
	 *             is thrown if the file or method cannot be found or the test suite cannot be
	 *             constructed.
	 */
	public static TestSuite getExcelInputTestSuite (Class testClass, String methodName, URL xlsFile, boolean header, int numberOfOutcomeValues)
			throws Exception {
		// null parameterNames is passed on unchanged.
		return getExcelInputTestSuite(testClass, methodName, xlsFile, header, numberOfOutcomeValues, null);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by an Excel file (identified by <code>xlsFile</code>)
	 * and check if outcome values then agree with some expected values that may be supplied by the
	 * Excel file as well.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param xlsFile
	 *            is the URL of an Excel spreadsheet storing the input values. It must not be null
	 *            and must use the <code>file</code> protocol.
	 * @param header
	 *            is a boolean flag indicating if <code>xlsFile</code> includes a first row as a
	 *            header line representing the name of different fields of the test inputs. If set
	 *            to <code>true</code>, such a header line is included in <code>xlsFile</code>;
	 *            otherwise, it is not.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each row of <code>xlsFile</code> representing the
	 *            expected outcome values for the test inputs. Typically, the columns representing
	 *            such expected outcome values are on the right hand side of <code>xlsFile</code>.
	 * @param parameterNames
	 *            is the list of parameter names, or <code>null</code>.
	 * @throws Exception
	 *             is thrown if the file or method cannot be found or the test suite cannot be
	 *             constructed.
	 */
	public static TestSuite getExcelInputTestSuite (Class testClass, String methodName, URL xlsFile, boolean header, int numberOfOutcomeValues,
			String [] parameterNames) throws Exception {
		if (xlsFile == null) {
			throw new IllegalArgumentException("cannot find the .xls file");
		}
		// Only a local file can be opened; any other protocol is rejected before the path is
		// touched.
		if (!"file".equals(xlsFile.getProtocol())) {
			throw new MalformedURLException(xlsFile.toString());
		}

		String path = xlsFile.getFile();
		// Decode the percent-escapes of the URL path
		int index = 0;
		// Same percent-decoding as in getCSVInputAsObject: "%20" becomes ' ', and a decoded '%' is
		// skipped rather than decoded again.
		while ((index = path.indexOf('%', index)) > 0) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int end = index;
			for (; end < path.length() && path.charAt(end) == '%'; end += 3) {
				bytes.write(Integer.parseInt(path.substring(end + 1, end + 3), HEXADECIMAL));
			}
			String decoded = bytes.toString("UTF-8");
			path = path.substring(0, index) + decoded + path.substring(end);
			index += decoded.length();
		}
		// Turns "/C:/dir/in.xls" into "C:\dir\in.xls"; the length does not change, so the loop
		// bound stays valid.
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			int length = path.length();
			for (int i = 0; i < length; i++) {
				if (path.charAt(i) == '/') {
					path = path.substring(0, i) + File.separator + path.substring(i + 1);
				}
			}
		}
		// Resolve to the source-folder copy when the URL points into the output folder.
		File file = sourceFile(path);
		return getExcelInputTestSuite(testClass, methodName, file, header, numberOfOutcomeValues, parameterNames);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by an Excel file (identified by <code>xlsFile</code>)
	 * and check if outcome values then agree with some expected values that may be supplied by the
	 * Excel file as well.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param xlsFile
	 *            is an Excel spreadsheet storing the input values.
	 * @param header
	 *            is a boolean flag indicating if <code>xlsFile</code> includes a first row as a
	 *            header line representing the name of different fields of the test inputs. If set
	 *            to <code>true</code>, such a header line is included in <code>xlsFile</code>;
	 *            otherwise, it is not.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each row of <code>xlsFile</code> representing the
	 *            expected outcome values for the test inputs. Typically, the columns representing
	 *            such expected outcome values are on the right hand side of <code>xlsFile</code>.
	 * @throws Exception
	 *             is thrown if the method cannot be found or the test suite cannot be constructed.
	 */
	public static TestSuite getExcelInputTestSuite (Class testClass, String methodName, File xlsFile, boolean header, int numberOfOutcomeValues)
			throws Exception {
		return getExcelInputTestSuite(testClass, methodName, xlsFile, header, numberOfOutcomeValues, null);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by an Excel file (identified by <code>xlsFile</code>)
	 * and check if outcome values then agree with some expected values that may be supplied by the
	 * Excel file as well.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param xlsFile
	 *            is an Excel spreadsheet storing the input values.
	 * @param header
	 *            is a boolean flag indicating if <code>xlsFile</code> includes a first row as a
	 *            header line representing the name of different fields of the test inputs. If set
	 *            to <code>true</code>, such a header line is included in <code>xlsFile</code>;
	 *            otherwise, it is not.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each row of <code>xlsFile</code> representing the
	 *            expected outcome values for the test inputs. Typically, the columns representing
	 *            such expected outcome values are on the right hand side of <code>xlsFile</code>.
	 * @param parameterNames
	 *            is the list of parameter names, or <code>null</code>.
	 * @throws Exception
	 *             is thrown if the method cannot be found or the test suite cannot be constructed.
	 */
	public static TestSuite getExcelInputTestSuite (Class testClass, String methodName, File xlsFile, boolean header, int numberOfOutcomeValues,
			String [] parameterNames) throws Exception {
		// The spreadsheet values are converted to the parameter types of the first declared method
		// with this name.
		Class [] parameterTypes = getParameterTypes(testClass, methodName);
		ExcelInputGenerator generator = new ExcelInputGenerator(xlsFile, methodName, parameterTypes, header, parameterNames, numberOfOutcomeValues);
		return new ParameterizedTestSuite(testClass, methodName, generator, numberOfOutcomeValues, false);
	}

	/**
	 * URL variant of getExcelInputAsObjects; it applies the same file: check, percent-decoding,
	 * Windows path handling and output-to-source mapping as getExcelInputTestSuite.
	 */
	public static Object [][] getExcelInputAsObjects (Class [] aParameterTypes, String methodName, URL xlsFile, boolean header,
			int numberOfOutcomeValues, String [] parameterNames) throws Exception {
		if (xlsFile == null) {
			throw new IllegalArgumentException("cannot find the .xls file");
		}
		if (!"file".equals(xlsFile.getProtocol())) {
			throw new MalformedURLException(xlsFile.toString());
		}

		String path = xlsFile.getFile();
		// Decode the percent-escapes of the URL path
		int index = 0;
		// Same percent-decoding as above; each run of "%XY" is replaced by its UTF-8 chars and the
		// scan resumes just after them.
		while ((index = path.indexOf('%', index)) > 0) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int end = index;
			for (; end < path.length() && path.charAt(end) == '%'; end += 3) {
				bytes.write(Integer.parseInt(path.substring(end + 1, end + 3), HEXADECIMAL));
			}
			String decoded = bytes.toString("UTF-8");
			path = path.substring(0, index) + decoded + path.substring(end);
			index += decoded.length();
		}
		// Turns "/C:/dir/in.xls" into "C:\dir\in.xls" without changing the path's length.
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			int length = path.length();
			for (int i = 0; i < length; i++) {
				if (path.charAt(i) == '/') {
					path = path.substring(0, i) + File.separator + path.substring(i + 1);
				}
			}
		}
		File file = sourceFile(path);
		return getExcelInputAsObjects(aParameterTypes, methodName, file, header, numberOfOutcomeValues, parameterNames);
	}

	/**
	 * Returns every row the spreadsheet generator produces, with no suite built around them.
	 */
	public static Object [][] getExcelInputAsObjects (Class [] parameterTypes, String methodName, File xlsFile, boolean header,
			int numberOfOutcomeValues, String [] parameterNames) throws Exception {
		ExcelInputGenerator generator = new ExcelInputGenerator(xlsFile, methodName, parameterTypes, header, parameterNames, numberOfOutcomeValues);
		return PT.getInputGeneratorAsObjects(generator);
	}

	/**
	 * Run this method to perform data-driven testing on the parameterized test methods in the given
	 * test class <code>testClass</code>. In particular, for each parameterized test method, we
	 * execute the method using inputs supplied by an input generator implementing the interface
	 * {@link IInputGenerator}, and check if outcome values then agree with some expected values.
	 * 
	 * @param testClass
	 *            is the test class whose methods are to be executed.
	 * @param methodName
	 *            is the name of the method to execute.
	 * @param generator
	 *            is an input generator that supplies test inputs to the test methods.
	 * @param numberOfOutcomeValues
	 *            is the number of values from each input representing the expected outcome
	 *            values for the test inputs.
	 * @throws Exception
	 *             is thrown if the test suite cannot be constructed.
	 */
	public static TestSuite getParameterizedTestSuite (Class testClass, String methodName, IInputGenerator generator, int numberOfOutcomeValues)
			throws Exception {
		return new ParameterizedTestSuite(testClass, methodName, generator, numberOfOutcomeValues);
	}

	/**
	 * Drains the generator into an array with one row per input. totalNumberOfInputs must equal
	 * the number of inputs the generator goes on to deliver. More inputs would run past the array,
	 * and fewer would leave null rows at the end.
	 */
	public static Object [][] getInputGeneratorAsObjects (IInputGenerator inputGenerator) {
		if (inputGenerator == null) {
			throw new NullPointerException("Given IInputGenerator generator is null");
		}
		Object [][] result = new Object [inputGenerator.totalNumberOfInputs()][];
		int i = 0;
		while (inputGenerator.hasMoreInputs()) {
			result[i] = inputGenerator.nextInput();
			i++;
		}
		return result;
	}

	/**
	 * Returns a parameter value generator for byte values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting byte value. To specify all the signed byte values in Java, your
	 *            <code>from</code> should be {@link Byte#MIN_VALUE}.
	 * @param to
	 *            is the ending byte value. To specify all the signed byte values in Java, your
	 *            <code>to</code> should be {@link Byte#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (byte from, byte to) {
		return new RangeOfBytes(from, to);
	}

	/**
	 * Returns a parameter value generator for byte values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting byte value. To specify all the signed byte values in Java, your
	 *            <code>from</code> should be {@link Byte#MIN_VALUE}.
	 * @param to
	 *            is the ending byte value. To specify all the signed byte values in Java, your
	 *            <code>to</code> should be {@link Byte#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (byte from, byte to, byte step) {
		return new RangeOfBytes(from, to, step);
	}

	/**
	 * Returns a parameter value generator for values in the range <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting short value. To specify all the signed short values in Java, your
	 *            <code>from</code> should be {@link Short#MIN_VALUE}.
	 * @param to
	 *            is the ending short value. To specify all the signed short values in Java, your
	 *            <code>to</code> should be {@link Short#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (short from, short to) {
		return new RangeOfShorts(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting short value. To specify all the signed short values in Java, your
	 *            <code>from</code> should be {@link Short#MIN_VALUE}.
	 * @param to
	 *            is the ending short value. To specify all the signed short values in Java, your
	 *            <code>to</code> should be {@link Short#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (short from, short to, short step) {
		return new RangeOfShorts(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting integer value. To specify all the signed integers in Java, your
	 *            <code>from</code> should be {@link Integer#MIN_VALUE}.
	 * @param to
	 *            is the ending integer value. To specify all the signed integers in Java, your
	 *            <code>to</code> should be {@link Integer#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (int from, int to) {
		return new RangeOfIntegers(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting integer value. To specify all the signed integers in Java, your
	 *            <code>from</code> should be {@link Integer#MIN_VALUE}.
	 * @param to
	 *            is the ending integer value. To specify all the signed integers in Java, your
	 *            <code>to</code> should be {@link Integer#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (int from, int to, int step) {
		return new RangeOfIntegers(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting long value. To specify all the signed long values in Java, your
	 *            <code>from</code> should be {@link Long#MIN_VALUE}.
	 * @param to
	 *            is the ending long value. To specify all the signed long values in Java, your
	 *            <code>to</code> should be {@link Long#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (long from, long to) {
		return new RangeOfLongs(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting long value. To specify all the signed long values in Java, your
	 *            <code>from</code> should be {@link Long#MIN_VALUE}.
	 * @param to
	 *            is the ending long value. To specify all the signed long values in Java, your
	 *            <code>to</code> should be {@link Long#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (long from, long to, long step) {
		return new RangeOfLongs(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting floating-point value. To specify all the signed real values in
	 *            Java, your <code>from</code> should be <code>-Float.MAX_VALUE</code>.
	 * @param to
	 *            is the ending floating-point value. To specify all the signed real values in Java,
	 *            your <code>to</code> should be {@link Float#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (float from, float to) {
		return new RangeOfFloats(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting floating-point value. To specify all the signed real values in
	 *            Java, your <code>from</code> should be <code>-Float.MAX_VALUE</code>.
	 * @param to
	 *            is the ending floating-point value. To specify all the signed real values in Java,
	 *            your <code>to</code> should be {@link Float#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (float from, float to, float step) {
		return new RangeOfFloats(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting double-precision number. To specify all the signed real values in
	 *            Java, your <code>from</code> should be <code>-Double.MAX_VALUE</code>.
	 * @param to
	 *            is the ending double-precision number. To specify all the signed real values in
	 *            Java, your <code>to</code> should be {@link Double#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (double from, double to) {
		return new RangeOfDoubles(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting double-precision number. To specify all the signed real values in
	 *            Java, your <code>from</code> should be <code>-Double.MAX_VALUE</code>.
	 * @param to
	 *            is the ending double-precision number. To specify all the signed real values in
	 *            Java, your <code>to</code> should be {@link Double#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (double from, double to, double step) {
		return new RangeOfDoubles(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting character. To specify all the unicode values in Java, your
	 *            <code>from</code> should be {@link Character#MIN_VALUE}.
	 * @param to
	 *            is the ending unicode character. To specify all the unicode values in Java, your
	 *            <code>to</code> should be {@link Character#MAX_VALUE}.
	 */
	public static IParameterValueGenerator range (char from, char to) {
		return new RangeOfCharacters(from, to);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating values in the range
	 * <code>[from, to]</code>.
	 * 
	 * @param from
	 *            is the starting character. To specify all the unicode values in Java, your
	 *            <code>from</code> should be {@link Character#MIN_VALUE}.
	 * @param to
	 *            is the ending unicode character. To specify all the unicode values in Java, your
	 *            <code>to</code> should be {@link Character#MAX_VALUE}.
	 * @param step
	 *            is the step between generated values.
	 */
	public static IParameterValueGenerator range (char from, char to, int step) {
		// step is an int here, not a char like from and to.
		return new RangeOfCharacters(from, to, step);
	}

	/**
	 * Returns an {@link IParameterValueGenerator} generating objects of a certain class.
	 * 
	 * @param type
	 *            is the object class from which the generated objects are instantiated.
	 */
	public static IParameterValueGenerator objects (Class type) {
		return new ObjectGenerator(type);
	}

	/**
	 * Passes on NoSuchValueException from ObjectGenerator when the names cannot be resolved
	 * against type.
	 */
	public static IParameterValueGenerator objects (Class type, String [] names) throws NoSuchValueException {
		return new ObjectGenerator(type, names);
	}

	public static IParameterValueGenerator objects (List objects) {
		return new ObjectGenerator(objects);
	}

	public static IParameterValueGenerator objects (Object [] objects) {
		return new ObjectGenerator(objects);
	}

	/**
	 * Only methods declared directly on testClass are searched, not inherited ones. The order of
	 * getDeclaredMethods is unspecified, so a name should belong to a single method for the chosen
	 * parameter types to be predictable.
	 */
	private static Class [] getParameterTypes (Class testClass, String methodName) throws Exception {
		Method [] methods = testClass.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				return methods[i].getParameterTypes();
			}
		}
		// Reached only when no declared method has the name.
		throw new NoSuchMethodException(methodName);
	}

	/*
	 * Maps a file path inside the output folder of an Eclipse project to the corresponding path
	 * inside its source folder. The project is located by searching the parent folders for a
	 * .classpath file, whose src and output entries give the two folders. If no mapping applies,
	 * the given path is returned unchanged.
	 */
	private static File sourceFile (String path) {
		File file = new File(path);

		try {
			// Climb from the file's folder to the nearest ancestor that holds a .classpath. folder
			// ends up as that project folder, or null when none is found.
			File folder = file.getParentFile();
			File classpath = null;
			while (folder != null && classpath == null) {
				classpath = new File(folder, DOT_CLASSPATH);
				if (!classpath.exists()) {
					classpath = null;
					folder = folder.getParentFile();
				}
			}

			String source;
			String output;
			// Labelled so a .classpath found higher up can restart the whole read with that file.
			searchClasspath: while (true) {
				// Reset on every pass so that entries from a previously read .classpath never leak
				// into this one.
				source = null;
				output = null;
				if (classpath != null) {
					// Read in .classpath content
					StringBuffer buffer = new StringBuffer();
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(new FileInputStream(classpath), FILE_ENCODING));
						String line = null;
						// Lines are joined with nothing between them, so indexOf below searches
						// the whole file as one string.
						while ((line = reader.readLine()) != null) {
							buffer.append(line);
						}
						String classpathContent = buffer.toString();
						// Find src classpath entry
						int srcIndex = classpathContent.indexOf(CP_ENTRY_SOURCE);
						// Only the first src entry counts, and only when written as
						// <classpathentry kind="src" with kind as the first attribute. Its value
						// is the text between path=" and the next quote, e.g. path="src" gives
						// "src".
						if (srcIndex != -1) {
							int pathStart = classpathContent.indexOf(PATH, srcIndex);
							if (pathStart != -1) {
								pathStart += PATH.length();
								int pathEnd = classpathContent.indexOf('\"', pathStart);
								source = classpathContent.substring(pathStart, pathEnd);
							}
						}
						// Find output classpath entry
						int outIndex = classpathContent.indexOf(CP_ENTRY_OUTPUT);
						// The output entry is matched the same way, e.g. <classpathentry
						// kind="output" path="bin"/> gives "bin".
						if (outIndex != -1) {
							int pathStart = classpathContent.indexOf(PATH, outIndex);
							if (pathStart != -1) {
								pathStart += PATH.length();
								int pathEnd = classpathContent.indexOf('\"', pathStart);
								output = classpathContent.substring(pathStart, pathEnd);
							}
						}
					} catch (IOException ex) {
						// On a read failure source and output stay unset or partly set, which
						// leads to the unchanged file being returned below.
						ex.printStackTrace();
					} finally {
						if (reader != null) {
							// An IOException from close reaches the outer catch, which also
							// returns the unchanged file.
							reader.close();
						}
					}
				}
				// Without a project folder, or without both entries, no mapping is possible.
				if (folder == null || source == null || output == null) {
					return file;
				}

				// Only when the folder itself ends with the output folder, look for a .classpath
				// in the folder that is as many levels up as the output folder has segments
				if (output.length() <= 0 || !normalized(folder.getPath()).endsWith(normalized(output))) {
					// The folder is not an output folder, so the entries just read are used.
					break;
				}
				File ancestor = folder;
				String remainingOutput = normalized(output);
				while (true) {
					ancestor = ancestor.getParentFile();
					int slashIndex = remainingOutput.lastIndexOf('/');
					if (slashIndex == -1) {
						// All segments have been consumed, so ancestor now sits as many levels
						// above folder as output has segments.
						File ancestorClasspath = new File(ancestor, DOT_CLASSPATH);
						if (ancestorClasspath.exists()) {
							classpath = ancestorClasspath;
							folder = ancestor;
							continue searchClasspath;
						}
						// Nothing to restart with there, so the entries already read are kept.
						break;
					}
					// Drop the last segment, e.g. "bin/classes" becomes "bin", for the next level
					// up.
					remainingOutput = remainingOutput.substring(0, slashIndex);
				}
				break;
			}

			// source and output are resolved against the project folder that holds the .classpath
			// in use.
			File sourceFolder = new File(folder, source);
			File outputFolder = new File(folder, output);
			String filePath = file.getAbsolutePath();
			// The file is mapped only when its absolute path starts with the output folder's
			// absolute path. For example, /p/bin/data/in.csv with output /p/bin and source /p/src
			// gives /p/src/data/in.csv. Otherwise the file falls through unchanged.
			if (filePath != null && filePath.startsWith(outputFolder.getAbsolutePath())) {
				String relativePath = filePath.substring(outputFolder.getAbsolutePath().length());
				return new File(sourceFolder, relativePath);
			}
		} catch (Exception ex) {
			// Any failure in the mapping returns the given path unchanged; the trace is printed
			// only while debugging is enabled.
			if (Debug.ENABLED) {
				ex.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Makes paths comparable by suffix. Backslashes become '/' and trailing slashes are dropped,
	 * e.g. "C:\p\bin\" gives "C:/p/bin" and "/" gives "".
	 */
	private static String normalized (String path) {
		path = path.replace('\\', '/');
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}

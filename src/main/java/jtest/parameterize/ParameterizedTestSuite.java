package jtest.parameterize;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jtest.TestCaseSkipped;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A suite that runs a parameterized test method once per input. A test calls the method with
 * all of the input's values, expected outcome values included: the method checks its outcome
 * itself. A test is named after the method followed by its values, such as
 * <code>testAdd[1, 2, 3]</code>.
 */
public class ParameterizedTestSuite extends TestSuite {

    /**
     * One test per input of the generator.
     *
     * @param testClass the test class
     * @param methodName the name of the test method
     * @param generator the inputs
     * @param numberOfOutcomeValues the number of expected outcome values of each input
     * @throws NoSuchMethodException when the test class declares no such method
     */
    public ParameterizedTestSuite(Class testClass, String methodName, IInputGenerator generator,
            int numberOfOutcomeValues) throws NoSuchMethodException {
        this(testClass, methodName, generator, numberOfOutcomeValues, false);
    }

    /**
     * One test per input of the generator; with perturb, each input's values but its last
     * numberOfOutcomeValues are also perturbed, and their failures are reported.
     *
     * @param testClass the test class
     * @param methodName the name of the test method
     * @param generator the inputs
     * @param numberOfOutcomeValues the number of expected outcome values of each input
     * @param perturb whether the inputs' values are perturbed too
     * @throws NoSuchMethodException when the test class declares no such method
     */
    public ParameterizedTestSuite(Class testClass, String methodName, IInputGenerator generator,
            int numberOfOutcomeValues, boolean perturb) throws NoSuchMethodException {
        super(methodName);
        Method method = findMethod(testClass, methodName);
        while (generator.hasMoreInputs()) {
            Object[] input = generator.nextInput();
            addTest(new ParameterizedTest(testClass, method, input, false));
            if (perturb) {
                addPerturbedTests(testClass, method, input, input.length - numberOfOutcomeValues, null, false);
            }
        }
    }

    /**
     * A perturbation suite: one test with the arguments followed by the expected values; then,
     * for each argument that is not excluded, one test per perturbed value of it, the other
     * values unchanged. A number or a character is perturbed to its neighbours v - 1 and
     * v + 1 that lie within its type; a boolean to its opposite; any other object to null;
     * null is not perturbed.
     *
     * @param test the test class
     * @param pm the name of the test method, which may be qualified
     * @param arguments the arguments
     * @param expectedValues the expected outcome values
     * @param excludedFromPerturbation for each argument, whether it is left unperturbed
     * @param suppressFailuresFromPerturbedInputs whether a perturbed test that fails an
     *            assertion passes; an error is still reported
     * @throws NoSuchMethodException when the test class declares no such method
     */
    public ParameterizedTestSuite(Class test, String pm, Object[] arguments, Object[] expectedValues,
            boolean[] excludedFromPerturbation, boolean suppressFailuresFromPerturbedInputs)
            throws NoSuchMethodException {
        super(pm);
        Method method = findMethod(test, pm);
        Object[] values = new Object[arguments.length + expectedValues.length];
        System.arraycopy(arguments, 0, values, 0, arguments.length);
        System.arraycopy(expectedValues, 0, values, arguments.length, expectedValues.length);
        addTest(new ParameterizedTest(test, method, values, false));
        addPerturbedTests(test, method, values, arguments.length, excludedFromPerturbation,
                suppressFailuresFromPerturbedInputs);
    }

    /**
     * A range suite: one test per combination of the generators' values, the first generator
     * varying slowest.
     *
     * @param testClass the test class
     * @param methodName the name of the test method
     * @param generators the values of each parameter
     * @throws NoSuchMethodException when the test class declares no such method
     */
    public ParameterizedTestSuite(Class testClass, String methodName, IParameterValueGenerator[] generators)
            throws NoSuchMethodException {
        super(methodName);
        Method method = findMethod(testClass, methodName);
        List combinations = new ArrayList();
        combinations.add(new Object[0]);
        for (int g = 0; g < generators.length; g++) {
            List values = new ArrayList();
            while (generators[g].hasMoreValues()) {
                values.add(generators[g].nextValue());
            }
            List longer = new ArrayList();
            for (int c = 0; c < combinations.size(); c++) {
                for (int v = 0; v < values.size(); v++) {
                    Object[] combination = Arrays.copyOf((Object[]) combinations.get(c), g + 1);
                    combination[g] = values.get(v);
                    longer.add(combination);
                }
            }
            combinations = longer;
        }
        for (int c = 0; c < combinations.size(); c++) {
            addTest(new ParameterizedTest(testClass, method, (Object[]) combinations.get(c), false));
        }
    }

    /** Adds one test per perturbed value of each of the first count values not excluded. */
    private void addPerturbedTests(Class testClass, Method method, Object[] values, int count,
            boolean[] excluded, boolean suppress) {
        for (int i = 0; i < count; i++) {
            if (excluded != null && i < excluded.length && excluded[i]) {
                continue;
            }
            List perturbed = perturb(values[i]);
            for (int p = 0; p < perturbed.size(); p++) {
                Object[] copy = (Object[]) values.clone();
                copy[i] = perturbed.get(p);
                addTest(new ParameterizedTest(testClass, method, copy, suppress));
            }
        }
    }

    /** @return the perturbed values of a value */
    private static List perturb(Object value) {
        List result = new ArrayList();
        if (value instanceof Boolean) {
            result.add(Boolean.valueOf(!((Boolean) value).booleanValue()));
        } else if (value instanceof Float) {
            float f = ((Float) value).floatValue();
            result.add(new Float(f - 1));
            result.add(new Float(f + 1));
        } else if (value instanceof Double) {
            double d = ((Double) value).doubleValue();
            result.add(new Double(d - 1));
            result.add(new Double(d + 1));
        } else if (value instanceof BigInteger) {
            result.add(((BigInteger) value).subtract(BigInteger.ONE));
            result.add(((BigInteger) value).add(BigInteger.ONE));
        } else if (value instanceof BigDecimal) {
            result.add(((BigDecimal) value).subtract(BigDecimal.ONE));
            result.add(((BigDecimal) value).add(BigDecimal.ONE));
        } else if (value instanceof Long) {
            long l = ((Long) value).longValue();
            if (l > Long.MIN_VALUE) {
                result.add(new Long(l - 1));
            }
            if (l < Long.MAX_VALUE) {
                result.add(new Long(l + 1));
            }
        } else if (value instanceof Character || value instanceof Byte || value instanceof Short
                || value instanceof Integer) {
            long l = value instanceof Character ? ((Character) value).charValue() : ((Number) value).longValue();
            for (long n = l - 1; n <= l + 1; n += 2) {
                // a neighbour lies within the type when narrowing keeps it
                if (value instanceof Character && n == (char) n) {
                    result.add(new Character((char) n));
                } else if (value instanceof Byte && n == (byte) n) {
                    result.add(new Byte((byte) n));
                } else if (value instanceof Short && n == (short) n) {
                    result.add(new Short((short) n));
                } else if (value instanceof Integer && n == (int) n) {
                    result.add(new Integer((int) n));
                }
            }
        } else if (value != null) {
            result.add(null);
        }
        return result;
    }

    /**
     * @return the first method declared in the test class with the name, the part of a
     *         qualified name after its last dot, made accessible
     */
    private static Method findMethod(Class testClass, String name) throws NoSuchMethodException {
        String methodName = name.substring(name.lastIndexOf('.') + 1);
        Method[] methods = testClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                methods[i].setAccessible(true);
                return methods[i];
            }
        }
        throw new NoSuchMethodException(testClass.getName() + "." + methodName);
    }

    /**
     * One call of the test method with one input's values.
     */
    private static class ParameterizedTest extends TestCase {

        /** The test class */
        private final Class _testClass;
        /** The test method */
        private final Method _method;
        /** The values to call it with */
        private final Object[] _values;
        /** Whether a failed assertion passes */
        private final boolean _suppressFailures;

        ParameterizedTest(Class testClass, Method method, Object[] values, boolean suppressFailures) {
            super(method.getName() + Arrays.asList(values));
            _testClass = testClass;
            _method = method;
            _values = values;
            _suppressFailures = suppressFailures;
        }

        /**
         * Calls the method, an instance method on a fresh instance of the test class, with the
         * setUp and tearDown of that instance around it when it is a TestCase. A
         * TestCaseSkipped ends the test as passed.
         */
        protected void runTest() throws Throwable {
            Object instance = Modifier.isStatic(_method.getModifiers()) ? null : newInstance();
            boolean testCase = instance instanceof TestCase;
            if (testCase) {
                call(TestCase.class.getDeclaredMethod("setUp", new Class[0]), instance, new Object[0]);
            }
            try {
                call(_method, instance, _values);
            } catch (TestCaseSkipped e) {
                // skipped: the test passes
            } catch (AssertionError e) {
                if (!_suppressFailures) {
                    throw e;
                }
            } finally {
                if (testCase) {
                    call(TestCase.class.getDeclaredMethod("tearDown", new Class[0]), instance, new Object[0]);
                }
            }
        }

        /** @return a new instance of the test class, by its no-argument or (String) constructor */
        private Object newInstance() throws Throwable {
            Constructor constructor;
            Object[] args = new Object[0];
            try {
                constructor = _testClass.getDeclaredConstructor(new Class[0]);
            } catch (NoSuchMethodException e) {
                constructor = _testClass.getDeclaredConstructor(new Class[]{ String.class });
                args = new Object[]{ _method.getName() };
            }
            constructor.setAccessible(true);
            try {
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }

        /** Calls a method, throwing what it throws unwrapped. */
        private static void call(Method method, Object instance, Object[] args) throws Throwable {
            method.setAccessible(true);
            try {
                method.invoke(instance, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }
}

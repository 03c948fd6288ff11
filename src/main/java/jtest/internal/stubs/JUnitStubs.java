package jtest.internal.stubs;

import java.lang.reflect.Method;

import jtest.Stubs;

/**
 * The stubs that apply when tests run under JUnit, outside the engine.
 */
public class JUnitStubs {

    /** Constructor */
    private JUnitStubs() {
    }

    /**
     * Answers a call made on a stub proxy, whose collection view is empty.
     * <code>toArray()</code> answers an empty array; <code>toArray(T[] a)</code> answers
     * <code>a</code>, with <code>a[0]</code> set to null when it is not empty, as
     * Collection's contract says for an empty collection.
     *
     * @param method the method called
     * @param object the object it was called on
     * @param args the arguments of the call
     * @param unused not used; callers pass null
     * @return the stub's answer, or {@link Stubs#NO_STUB_GENERATED} when no stub answers
     */
    public static Object callStub(Method method, Object object, Object[] args, Object unused) {
        if ("toArray".equals(method.getName())) {
            Class[] params = method.getParameterTypes();
            if (params.length == 0) {
                return new Object[0];
            }
            if (params.length == 1 && args[0] instanceof Object[]) {
                Object[] array = (Object[]) args[0];
                if (array.length > 0) {
                    array[0] = null;
                }
                return array;
            }
        }
        return Stubs.NO_STUB_GENERATED;
    }
}

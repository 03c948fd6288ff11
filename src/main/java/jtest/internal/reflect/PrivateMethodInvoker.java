package jtest.internal.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Creates objects and invokes methods of any access through reflection. What the member
 * throws reaches the caller itself, not wrapped in an InvocationTargetException.
 */
public class PrivateMethodInvoker {

    /** Constructor */
    private PrivateMethodInvoker() {
    }

    /**
     * Creates an object through the constructor with exactly the given parameter types.
     */
    public static Object createObject(Class c, Object[] args, Class[] params) throws Exception {
        Constructor constructor = c.getDeclaredConstructor(params);
        constructor.setAccessible(true);
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable thrown = e.getTargetException();
            if (thrown instanceof Error) {
                throw (Error) thrown;
            }
            throw thrown instanceof Exception ? (Exception) thrown : e;
        }
    }

    /**
     * Invokes the method of the object's class that accepts the arguments.
     */
    public static Object invoke(Object o, String method, Object[] args) throws Throwable {
        return invoke(o.getClass(), o, method, args, null);
    }

    /**
     * Invokes the method of the object's class with the given parameter types.
     */
    public static Object invoke(Object o, String method, Object[] args, Class[] params) throws Throwable {
        return invoke(o.getClass(), o, method, args, params);
    }

    /**
     * Invokes a method looked up in the given class, else in its superclasses: by its exact
     * parameter types where they are given, else the first that accepts the arguments.
     *
     * @param c the class to look in, or null for the object's class
     * @param o the object, or null for a static method
     * @param method the method's name
     * @param args the arguments
     * @param params the parameter types, or null
     * @return what the method returns
     * @throws NoSuchMethodException when no such method is found
     * @throws Throwable what the method throws
     */
    public static Object invoke(Class c, Object o, String method, Object[] args, Class[] params)
            throws Throwable {
        Object[] arguments = args == null ? new Object[0] : args;
        for (Class cl = c == null ? o.getClass() : c; cl != null; cl = cl.getSuperclass()) {
            Method[] methods = cl.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Class[] types = methods[i].getParameterTypes();
                if (methods[i].getName().equals(method)
                        && (params == null ? accepts(types, arguments) : Arrays.equals(types, params))) {
                    methods[i].setAccessible(true);
                    try {
                        return methods[i].invoke(o, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Invokes the static method of the class that accepts the arguments.
     */
    public static Object invokeStatic(Class c, String method, Object[] args) throws Throwable {
        return invoke(c, null, method, args, null);
    }

    /**
     * Invokes the static method of the class with the given parameter types.
     */
    public static Object invokeStatic(Class c, String method, Object[] args, Class[] params)
            throws Throwable {
        return invoke(c, null, method, args, params);
    }

    /**
     * @return whether parameters of these types accept the arguments: a wrapper for its
     *         primitive, null for any reference type
     */
    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** @return the wrapper class of a primitive type */
    private static Class wrapper(Class primitive) {
        return Array.get(Array.newInstance(primitive, 1), 0).getClass();
    }
}

package jtest.internal.stubs.adapters;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;

/**
 * Answers the calls made on an empty {@link ResultSet}.
 */
public class ResultSetHandler implements InvocationHandler {

    /** Whether close() has been called */
    private boolean _closed = false;

    /**
     * @return a new empty result set
     */
    public static ResultSet getResultSet() {
        return (ResultSet) Proxy.newProxyInstance(ResultSetHandler.class.getClassLoader(),
                new Class[]{ ResultSet.class }, new ResultSetHandler());
    }

    /**
     * next() answers false, close() closes the set and isClosed() tells it; equals, hashCode
     * and toString behave as for any object; any other method answers the zero, false or
     * null of its return type.
     */
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int count = method.getParameterTypes().length;
        if ("close".equals(name) && count == 0) {
            _closed = true;
        } else if ("isClosed".equals(name) && count == 0) {
            return Boolean.valueOf(_closed);
        } else if ("equals".equals(name) && count == 1) {
            return Boolean.valueOf(proxy == args[0]);
        } else if ("hashCode".equals(name) && count == 0) {
            return new Integer(System.identityHashCode(proxy));
        } else if ("toString".equals(name) && count == 0) {
            return proxy.getClass().getName() + "@"
                    + Integer.toHexString(System.identityHashCode(proxy));
        }
        Class type = method.getReturnType();
        if (!type.isPrimitive() || type == Void.TYPE) {
            return null;
        }
        // a new one-element array of the type holds its zero, or false
        return Array.get(Array.newInstance(type, 1), 0);
    }
}

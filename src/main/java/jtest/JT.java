package jtest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jtest.internal.reflect.MemberwiseObjectComparer;
import jtest.internal.reflect.PrivateMethodInvoker;
import jtest.internal.stubs.JUnitStubs;
import jtest.internal.stubs.adapters.BlobAdapter;
import jtest.internal.stubs.adapters.ClobAdapter;
import jtest.internal.stubs.adapters.ResultSetHandler;
import jtest.internal.stubs.adapters.ThrownException;

import junit.framework.Assert;

/**
 * The JT class helps us to write unit test cases for the Jtest
 * testing environment.
 *
 **/
public class JT {
    /** No arguments */
    private static final Object[] NO_ARGUMENTS = new Object[]{};
    
    /** Controls whether exception information should be displayed. */
    public static boolean _showExceptions = false;
    /** Whether skipTestCase() will stop processing or not */
    public static boolean _s_disableSkipTest = false;
    /** Used to simplify the interpretation of exception tests (always false) */
    public static final boolean UNVERIFIED = false;
    /** Used to simplify the interpretation of exception tests (always true) */
    public static final boolean CORRECT = true;
    
    /** Constructor */
    private JT() {
    }
    
    /**
     * Static method used to compare two Java objects field by field.
     */ 
    public static void assertEqualsMemberwise(Object expected, Object actual) {
        MemberwiseObjectComparer.assertEqualsMW(null, expected, actual, false);
    }

    /**
     * Static method used to compare two Java objects field by field.
     */ 
    public static void assertEqualsMemberwise(String message, Object expected, Object actual) {
        MemberwiseObjectComparer.assertEqualsMW(message, expected, actual, false);
    }

    /**
     * Static method used to compare two Java objects field by field.
     * This method differs from assertEqualsMemberwise in that it compares
     * deeply instead of treating composite components as atomic objects.
     */ 
    public static void assertEqualsDeepMemberwise(Object expected, Object actual) {
        MemberwiseObjectComparer.assertEqualsMW(null, expected, actual, true);
    }

    /**
     * Static method used to compare two Java objects field by field.
     * This method differs from assertEqualsMemberwise in that it compares
     * deeply instead of treating composite components as atomic objects.
     */ 
    public static void assertEqualsDeepMemberwise(String message, Object expected,
            Object actual) {
        MemberwiseObjectComparer.assertEqualsMW(message, expected, actual, true);
    }

    /**
     * Compare appropriate map objects to see their equality
     * 
     * @param expected a string containing the expected map contents
     * @param map the actual map
     */
    public static void assertEqualsMap(String expected, Map map) {
        // The map is copied into a TreeMap so that its toString lists entries in key order, for
        // example "{a=1, b=2}". This requires mutually Comparable keys and no null key. Otherwise
        // the copy throws before the comparison is made.
        Assert.assertNotNull(map);
        // Create a sorted map
        TreeMap sortedMap = new TreeMap(map);
        Assert.assertEquals(expected, sortedMap.toString());
    }

    /**
     * Compare appropriate set objects to see their equality
     * 
     * @param expected a string containing the expected set contents
     * @param set the actual set
     */
    public static void assertEqualsSet(String expected, Collection set) {
        // The collection is copied into a TreeSet, so elements that compareTo treats as equal
        // collapse into one. For example, [b, a, a] becomes "[a, b]". Elements must be mutually
        // Comparable and non-null.
        Assert.assertNotNull(set);
        // Create a sorted set
        TreeSet sortedSet = new TreeSet(set);
        Assert.assertEquals(expected, sortedSet.toString());
    }

    /**
     * A special helper method to assert exception cases and register
     * exceptions.
     *
     * Pass true as the verified parameter if you are sure that the
     * execution of the method is correct and false otherwise.
     *
     * @param thrown the exception instance that was thrown
     * @param name   the expected class name
     * @param msg    the expected message
     * @param verified the executer marks TRUE if he is sure for the correctness
     */
    public static void assertException(Throwable thrown, String name,
            String msg, boolean verified) {
        // If the native library is not linked, calling throwExceptionObj raises
        // UnsatisfiedLinkError and the JUnit fallback fails instead. In that case an unverified
        // case always fails here, even when the type and message match.
        if(!verified) {
            try {
                JT.throwExceptionObj(thrown);
            } catch(UnsatisfiedLinkError ule) {
                // A null thrown is left to the check below, which says it was not thrown.
                if(thrown != null) Assert.fail(thrown.toString() + " was thrown");
            }
        }
        assertException(thrown, name, msg);
    }

    /**
     * A special helper method to assert exception cases and register
     * exceptions.
     *
     * Pass true as the verified parameter if you are sure that the
     * execution of the method is correct and false otherwise.
     *
     * @param thrown   the exception instance that was thrown
     * @param name     the expected class name
     * @param verified the executer marks TRUE if he is sure for the correctness
     */
    public static void assertException(Throwable thrown, String name,
            boolean verified) {
        // As in the four-argument form, an unverified case reports the thrown exception before the
        // type check. Without the native library it fails here.
        if(!verified) {
            try {
                JT.throwExceptionObj(thrown);
            } catch(UnsatisfiedLinkError ule) {
                if(thrown != null) Assert.fail(thrown.toString() + " was thrown");
            }
        }
        assertException(thrown, name);
    }

    /**
     * A special helper method to assert exception cases and register
     * exceptions.
     *
     * @param thrown the exception instance that was thrown
     * @param name   the expected class name
     * @param msg    the expected message
     */
    public static void assertException(Throwable thrown, String name,
            String msg) {
        // A null thrown fails inside the two-argument check, because Assert.fail throws.
        // getMessage below is therefore not reached for null.
        assertException(thrown, name);
        // A null msg means the exception must carry no message at all. An empty message does not
        // match it.
        if(msg == null) {
            if(thrown.getMessage()!=null) {
                try{
                    JT.throwExceptionObj(thrown);
                }catch(UnsatisfiedLinkError ule) {
                    Assert.assertEquals("Exception message", null, thrown.getMessage());
                }
            }
        } else {
            if(!msg.equals(thrown.getMessage())){
                try{
                    JT.throwExceptionObj(thrown);
                }catch(UnsatisfiedLinkError ule) {
                    Assert.assertEquals("Exception message", msg, thrown.getMessage());
                }
            }
        }
    }

    /**
     * A special helper method to assert exception cases and register
     * exceptions.
     *
     * @param thrown the exception instance that was thrown
     * @param name   the expected class name
     */
    public static void assertException(Throwable thrown, String name) {

        // This call is not inside a try block and runs before the null check. With _showExceptions
        // set and no native library, it ends in UnsatisfiedLinkError.
        if(_showExceptions) JT.throwExceptionObj(thrown);

        if(thrown == null) {
            Assert.fail(name + " should have been thrown");
        } else if(!thrown.getClass().getName().equals(name)) {
            // The exception is first handed to the native side. The JUnit assertion is the
            // fallback for when the native method cannot be linked.
            try {
                JT.throwExceptionObj(thrown);
            }catch(UnsatisfiedLinkError ule) {
                Assert.assertEquals("Exception type",name, thrown.getClass().getName());
            }
        }
    }

    /**
     * Prints out the given message.
     */
    public static native void println(String message);

    /**
     * Adds an event to the list of events to be monitored.
     */
    public static native void addEvent(String what);

    /**
     * Skips the current test case by throwing TestCaseSkipped,
     * unless skipping has been disabled.
     */
    public static void skipTestCase() {
        // When skipping is disabled, this returns normally and the test case keeps running.
        if(_s_disableSkipTest)
            return;
        throw new TestCaseSkipped();
    }

    /** Special order method to be used to indicate when there's exception thrown within a method*/
    public static Object exceptionThrown( Throwable o )
    {
        return new ThrownException( o );
    }

    //==========================================================================
    // InstallAdapters
    //==========================================================================

    public static Object makeAdapterObject( Class c )
    {
        return makeAdapterObject( c , NO_ARGUMENTS );
    }

    public static Object makeAdapterObject( Class c , Object s )
    {
        // A single Object[] argument is spread into the argument list, and any other value is
        // wrapped. byte[] and long[] are not Object[], so they arrive as one argument. A lone
        // String[] or byte[][] is spread instead.
        Object [] args = (s instanceof Object[])? (Object[])s : new Object[]{s};
        // For ResultSet the arguments are ignored.
        if(ResultSet.class.equals(c))
            return ResultSetHandler.getResultSet();
        if(Clob.class.equals(c)){
            // With no arguments, or when the argument shapes match none of these cases, the method
            // falls through and returns null.
            if(args.length == 1 && args[0] instanceof String)
                return new ClobAdapter((String) args[0]);
            if(args.length == 2 && args[0] instanceof long[] && args[1] instanceof String[])
                return new ClobAdapter((long[]) args[0], (String[]) args[1]);
        }
        if(Blob.class.equals(c)){
            if(args.length == 1 && args[0] instanceof byte[])
                return new BlobAdapter((byte[]) args[0]);
            if(args.length == 2 && args[0] instanceof long[]
                    && args[1] instanceof byte[][])
                return new BlobAdapter((long[]) args[0], (byte[][]) args[1]);
        }
        return null;
    }

    public static Object makeAdapterObject( Class c , Object o1, Object o2)
    {
        // Packing both values into one array lets a (long[], String[]) or (long[], byte[][]) pair
        // reach the two-argument adapter constructors.
        return makeAdapterObject( c , new Object[]{o1,o2} );
    }

    //==========================================================================
    // MAKE
    //==========================================================================

    /**
     * Returns a stub object of the given class.
     *
     * @param c The class of the stub.
     *
     * @return The stub object.
     */
    public static native Object makeStubObject( Class c );

    public static native int makeInt();
    public static native int makeInt(int lb, int ub);
    public static native boolean makeBoolean();
    public static native byte makeByte();
    public static native int makeUnsignedByte();
    public static native char makeChar();
    public static native short makeShort();
    public static native int makeUnsignedShort();
    public static native long makeLong();
    public static native float makeFloat();
    public static native double makeDouble();

    /**
     * Returns a value that will be interpreted as a suitable value for any
     * object of type c, including null.
     *
     * @param c Specifies the type of the object to return.
     *
     * @return The object value.
     */
    public static native Object makeObject( Class c );

    public static native Object[] makeObjectArray( String cn , boolean can_have_null_elements );

    /**
     * Returns an array value of type cn whose elements may be null.
     *
     * @param cn Specifies the type of the array.
     *           cn is specified as a class name instead of a class object.
     *
     * @return The object value.
     */
    public static Object[] makeObjectArray( String cn )
    {
        return makeObjectArray( cn , true );
    }

    public static Object makeNonNullObject( Class c )
    {
        Object o = makeObject( c );
        // The result of solveNonnull is not checked. The object is returned either way.
        solveNonnull( o );
        return o;
    }

    public static String makeString() {
        return (String) makeObject(String.class);
    }

    public static String makeNonNullString() {
        return (String) makeNonNullObject(String.class);
    }

    public static String[] makeStringArray(boolean can_have_null_elements )
    {
        // The class name is given in descriptor form, "[" followed by the element type, as the
        // native method expects.
        return (String[])makeObjectArray("[Ljava/lang/String;",can_have_null_elements);
    }

    public static String[] makeStringArray()
    {
        return (String[])makeObjectArray("[Ljava/lang/String;",true);
    }

    public static native Object makePureWBStub(Class cl);

    public static native Object makePureWBStub( String cn );

    //==========================================================================
    // REG
    //==========================================================================

    public static native void FNYI();

    public static native void throwException( Class c );

    public static native void throwExceptionObj( Throwable e );

    public static native void throwExceptionWM( Class c , String msg );

    public static native void internalError(String msg);

    // Prolog

    public static native boolean solveNonnull( Object x );

    public static native void setNonNullArrayComponents( Object o );

    public static native boolean isNullMark( Object o );

    public static native boolean isNonNullMark( Object o );

    // End Of Prolog

    public static native void setInThrows( Throwable t );

    public static native void setDoNotRecordWBStub( boolean newValue );

    public static native void setDoNotGenerateCastExceptions( Object o );

    public static native int makeIntLb( int lb );

    public static native int makeIntUb( int ub );

    public static native void solveIntLb( int i , int lb );

    public static native void solveIntUb( int i , int ub );

    public static native boolean solveEQ( Object x , Object y );

    public static native boolean solveEQ( int x , int y );

    public static native boolean setSolution( Object x , Object val );

    public static native void setSpecific( int what , int intval );

    public static native void setSpecific( boolean watch , boolean value );

    public static native int getSpecific( int what );

    public static native void invokeSystemInitProperties( Properties prop );

    public static native void invokeCtor( Object o , String type , Object args );

    public static native Object getStubObject( Object o );

    public static native String variableName( Object o );

    public static native void addMethodCall( Object o , String mn , Object [] args );

    public static native void dtraces();

    public static native void NYI( String f );

    public static native void activateVerbose(String prop);

    public static native void printObjectContents( Object o );

    public static native boolean isStubObject( Object o );

    public static native boolean isSymbolic( Object o );

    public static native boolean isSymbolic( int i );

    public static native boolean isSymbolic( boolean b );

    public static native boolean isPureWBStub( Object o );

    public static native boolean isPureSymbolic( Object o );

    public static native String genericsInfo( Object o );

    public static native void showSymbolic(Object o);
    public static native void showSymbolic(int i);
    public static native void showSymbolic(boolean b);

    public static native void crash();

    //==========================================================================
    // Value Generators
    //==========================================================================

    private static Object makeProxy( Class cl ) {
        // Proxy.newProxyInstance accepts only interfaces and throws IllegalArgumentException for a
        // class. A null loader, as for bootstrap classes, is accepted.
        return Proxy.newProxyInstance(
                cl.getClassLoader(), new Class[]{cl}, new StubInvocationHandler());
    }

    /** Empty parameter type list */
    private static final Class[] NO_ARG = new Class[]{};
    private static final Class[] OBJECT_ARG = new Class[]{ Object.class };
    
    /** Modifiers of methods that cannot be overridden (static or private) */
    private static int NO_OVERRIDE_FLAGS = Modifier.STATIC | Modifier.PRIVATE;
    
    /** 
     * Returns the JNI-style signatures of the methods a stub of the given
     * class can override, or null if there are none.
     */
    private static String[] getStubOverrides(Class cl) {
        // A final class yields null, as does a class where every method is static or private.
        if(cl!=null && !Modifier.isFinal(cl.getModifiers())){
            Set finalMethods = null;
            Set overrideMethods = null;
            // Classes are visited from the subclass upward and Object's own methods are skipped. A
            // final method met first therefore keeps the same signature out of the override set
            // when it is met again in a superclass.
            for(;cl!=Object.class;cl=cl.getSuperclass()){
                Method[] methods = cl.getDeclaredMethods();
                for(int c=0;c<methods.length;c++) {
                    Method method = methods[c];
                    int modifiers = method.getModifiers();
                    // Package-private, protected and public methods all count. Static and private
                    // ones are skipped because they cannot be overridden.
                    if((modifiers & NO_OVERRIDE_FLAGS) == 0) {
                        StringBuffer buffer = new StringBuffer(32);
                        buffer.append(method.getName());
                        buffer.append('(');
                        Class[] args = method.getParameterTypes();
                        for(int i = 0; i<args.length;i++) {
                            appendJNI(args[i],buffer);
                        }
                        buffer.append(')');
                        Class ret = method.getReturnType();
                        if(ret == Void.TYPE) {
                            buffer.append('V');
                        } else {
                            appendJNI(ret,buffer);
                        }
                        // The id includes the return type, e.g. "compareTo(Ljava/lang/Object;)I".
                        // As a result, two methods that differ only in return type, such as a
                        // covariant override and its bridge, give separate entries.
                        String id = buffer.toString();
                        if(Modifier.isFinal(modifiers)) {
                            if(finalMethods == null) {
                                finalMethods = new HashSet();
                            }
                            finalMethods.add(id);
                        } else if(finalMethods == null || !finalMethods.contains(id)) {
                            if(overrideMethods == null) {
                                overrideMethods = new HashSet();
                            }
                            overrideMethods.add(id);
                        }
                    }
                }
            }
            if(overrideMethods == null)return null;
            return (String[]) overrideMethods.toArray(
                    new String[overrideMethods.size()]);
        }
        return null;
    }
    
    /** 
     * Appends the JNI form of the given class to the given buffer.
     */
    private static void appendJNI(Class clazz, StringBuffer buffer) {
        // Void is not handled here. Callers append 'V' for a void return themselves.
        if(clazz == Boolean.TYPE) {
            buffer.append('Z');
        } else if(clazz == Byte.TYPE) {
            buffer.append('B');
        } else if(clazz == Character.TYPE) {
            buffer.append('C');
        } else if(clazz == Short.TYPE) {
            buffer.append('S');
        } else if(clazz == Integer.TYPE) {
            buffer.append('I');
        } else if(clazz == Long.TYPE) {
            buffer.append('J');
        } else if(clazz == Float.TYPE) {
            buffer.append('F');
        } else if(clazz == Double.TYPE) {
            buffer.append('D');
        } else if(clazz.isArray()) {
            // Arrays recurse once per dimension, so String[][] becomes "[[Ljava/lang/String;".
            buffer.append('[');
            appendJNI(clazz.getComponentType(),buffer);
        } else {
            buffer.append('L');
            // getName keeps '$' for nested classes, giving for example "Ljava/util/Map$Entry;".
            buffer.append(clazz.getName().replace('.','/'));
            buffer.append(';');
        }
    }
    
    private static class StubInvocationHandler implements InvocationHandler {
        
        /** 
         * Method to respond to the given method with the given arguments
         * 
         * @param proxy the proxy instance the method was invoked on
         * @param method the method to respond to
         * @param args the arguments to use in the method call
         */
        public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {
            
            // Ordering uses identity hash codes, so the sign is antisymmetric between two proxies.
            // Distinct objects can share a hash code, though, so compareTo may return 0 while
            // equals returns false. A null argument hashes to 0.
            if("compareTo".equals(method.getName()) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == Object.class) {
                int proxyHash = System.identityHashCode(proxy);
                int argHash = System.identityHashCode(args[0]);
                if(proxyHash == argHash) {
                    return ZERO;
                } else if(proxyHash > argHash) {
                    return POSITIVE;
                } else {
                    return NEGATIVE;
                }
            } else if("equals".equals(method.getName()) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == Object.class) {
                // Equality is reference identity. Combined with the zero default for hashCode,
                // this keeps equals and hashCode consistent.
                return proxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
            } else if("toArray".equals(method.getName())) {
                Object result = JUnitStubs.callStub(method,proxy,args,null);
                if(result != Stubs.NO_STUB_GENERATED) {
                    return result;
                }
            }
            // Methods with a primitive return type get a zero or false value, and String returns
            // get "0", so toString yields "0". Every other return type, including void and the
            // boxed types, gets null.
            return _S_PROXY_DEFAULTS.get(method.getReturnType());
        }
        
        /**
         * The map must be declared before the static block, because static initializers run in
         * textual order.
         */
        private static final Map _S_PROXY_DEFAULTS = new HashMap();
        static {
            _S_PROXY_DEFAULTS.put(Boolean.TYPE, Boolean.FALSE);
            _S_PROXY_DEFAULTS.put(Byte.TYPE, new Byte((byte)0));
            _S_PROXY_DEFAULTS.put(Short.TYPE, new Short((short)0));
            _S_PROXY_DEFAULTS.put(Integer.TYPE, new Integer(0));
            _S_PROXY_DEFAULTS.put(Long.TYPE, new Long(0));
            _S_PROXY_DEFAULTS.put(Float.TYPE, new Float(0));
            _S_PROXY_DEFAULTS.put(Double.TYPE, new Double(0));
            _S_PROXY_DEFAULTS.put(Character.TYPE, new Character((char)0));
            // Only the exact String return type matches. CharSequence or Object returns still get
            // null.
            _S_PROXY_DEFAULTS.put(String.class, "0");
        }
        
        private static final Integer ZERO = new Integer(0);
        private static final Integer POSITIVE = new Integer(1);
        private static final Integer NEGATIVE = new Integer(-1);
    }
        
    //==========================================================================
    // Special
    //==========================================================================

    private static Object _thisObject = null;

    /**
     * This is one static slot, not per thread. Every thread sees the last value set, and resetThis
     * clears it for all of them.
     */
    public static void setThis(Object o)
    {
        _thisObject = o;
    }

    public static void resetThis()
    {
        _thisObject = null;
    }

    public static Object getThis()
    {
        return _thisObject;
    }

    public static Object createObject( Class c,
                                       Object[] args,
                                       Class[] params)
        throws Exception
    {
        return PrivateMethodInvoker.createObject( c , args , params );
    }

    public static Object invoke( Object o,
                                 String method,
                                 Object[] args)
        throws Throwable
    {
        return PrivateMethodInvoker.invoke( o , method , args );
    }

    public static Object invoke( Object o,
                                 String method,
                                 Object[] args,
                                 Class[] params)
        throws Throwable
    {
        return PrivateMethodInvoker.invoke( o , method , args , params );
    }

    public static Object invoke( Class c, Object o,
                                 String method,
                                 Object[] args,
                                 Class[] params)
        throws Throwable
    {
        return PrivateMethodInvoker.invoke( c , o , method , args , params );
    }

    public static Object invokeStatic( Class c,
                                       String method,
                                       Object[] args)
        throws Throwable
    {
        return PrivateMethodInvoker.invokeStatic( c , method , args );
    }

    public static Object invokeStatic( Class c,
                                       String method,
                                       Object[] args,
                                       Class[] params)
        throws Throwable
    {
        return PrivateMethodInvoker.invokeStatic( c , method , args , params );
    }


    public static native int[] pdaPreferredBranchOrder(String mayPc, int nbBranches);

    public static native void pdaSetBranchTaken(String pcValue, int branchTakenVal);

    //==========================================================================
    // Internal
    //==========================================================================
    
    /** 
     * Called once when the class is initialized.
     */     
    private static void clinit(Class jtClass) {
    }
    
    static
    {
        // This runs exactly once, when the JVM initializes JT, before any of its static methods
        // run.
        clinit(JT.class);
    }
}

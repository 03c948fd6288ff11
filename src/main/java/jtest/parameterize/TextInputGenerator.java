package jtest.parameterize;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Gives inputs read from a file as rows of text, each turned into the test method's
 * parameter types.
 */
abstract class TextInputGenerator implements IInputGenerator {

    /** The parameter types of the test method */
    private final Class[] _parameterTypes;
    /** The rows, each a String[] with one text per parameter */
    private final List _rows = new ArrayList();
    /** The index of the next row */
    private int _next = 0;

    /**
     * @param parameterTypes the parameter types of the test method
     */
    TextInputGenerator(Class[] parameterTypes) {
        _parameterTypes = parameterTypes;
    }

    /**
     * Adds a row, one text per parameter.
     *
     * @throws IllegalArgumentException when the row holds fewer texts than there are parameters
     */
    protected void addRow(String[] texts, String where) {
        if (texts.length < _parameterTypes.length) {
            throw new IllegalArgumentException(where + " has " + texts.length + " values, "
                    + _parameterTypes.length + " are needed");
        }
        _rows.add(texts);
    }

    public boolean hasMoreInputs() {
        return _next < _rows.size();
    }

    public Object[] nextInput() {
        if (!hasMoreInputs()) {
            throw new NoSuchElementException();
        }
        String[] texts = (String[]) _rows.get(_next++);
        Object[] input = new Object[_parameterTypes.length];
        for (int i = 0; i < input.length; i++) {
            input[i] = convert(texts[i], _parameterTypes[i]);
        }
        return input;
    }

    public int totalNumberOfInputs() {
        return _rows.size();
    }

    /**
     * Turns a text into a value of the type: a String stays as it is; a char or Character is
     * the text's first character; a primitive goes through its wrapper, and the wrapper or any
     * other class through its public static valueOf(String), else its public (String)
     * constructor. Empty text gives null for a reference type.
     *
     * @throws IllegalArgumentException when the text does not convert
     */
    static Object convert(String text, Class type) {
        if (type == String.class) {
            return text;
        }
        if (text.length() == 0 && !type.isPrimitive()) {
            return null;
        }
        try {
            if (type == Character.TYPE || type == Character.class) {
                return new Character(text.charAt(0));
            }
            // a primitive's wrapper is the class of the zero that a new array of it holds
            Class target = type.isPrimitive()
                    ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
            try {
                Method valueOf = target.getMethod("valueOf", new Class[]{ String.class });
                if (Modifier.isStatic(valueOf.getModifiers())) {
                    return valueOf.invoke(null, new Object[]{ text });
                }
            } catch (NoSuchMethodException e) {
                // no valueOf(String): the constructor is used
            }
            Constructor constructor = target.getConstructor(new Class[]{ String.class });
            return constructor.newInstance(new Object[]{ text });
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException
                    ? ((InvocationTargetException) e).getTargetException() : e;
            throw new IllegalArgumentException("cannot convert \"" + text + "\" to "
                    + type.getName() + ": " + cause);
        }
    }
}

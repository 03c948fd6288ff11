package jtest.internal.parameterize;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import jtest.NoSuchValueException;
import jtest.parameterize.IParameterValueGenerator;

/**
 * Generates given objects, or the objects that a class holds in its public static fields.
 */
public class ObjectGenerator implements IParameterValueGenerator {

    /** The objects to give */
    private final List _objects;
    /** The index of the next object */
    private int _next = 0;

    /**
     * The values of type's public static fields that hold a <code>type</code> (an enum's
     * constants, say), in declaration order; where there are none, one instance made by
     * type's no-argument constructor.
     *
     * @param type the class of the objects
     * @throws IllegalArgumentException when no instance can be made
     */
    public ObjectGenerator(Class type) {
        _objects = new ArrayList();
        Field[] fields = type.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Object value = publicStaticValue(fields[i], type);
            if (value != null) {
                _objects.add(value);
            }
        }
        if (_objects.isEmpty()) {
            try {
                Constructor constructor = type.getDeclaredConstructor(new Class[0]);
                constructor.setAccessible(true);
                _objects.add(constructor.newInstance(new Object[0]));
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot make an instance of " + type.getName() + ": " + e);
            }
        }
    }

    /**
     * The values of type's public static fields of these names, in the order given.
     *
     * @param type the class of the objects
     * @param names the names of the fields
     * @throws NoSuchValueException naming the first name that type lacks
     */
    public ObjectGenerator(Class type, String[] names) throws NoSuchValueException {
        _objects = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            Object value = null;
            try {
                value = publicStaticValue(type.getDeclaredField(names[i]), type);
            } catch (NoSuchFieldException e) {
                // no such field: value stays null
            }
            if (value == null) {
                throw new NoSuchValueException(type.getName() + " has no value " + names[i]);
            }
            _objects.add(value);
        }
    }

    /**
     * @param objects the objects to give, in order
     */
    public ObjectGenerator(List objects) {
        _objects = new ArrayList(objects);
    }

    /**
     * @param objects the objects to give, in order
     */
    public ObjectGenerator(Object[] objects) {
        this(Arrays.asList(objects));
    }

    /** @return the field's value when it is public and static and holds a type, else null */
    private static Object publicStaticValue(Field field, Class type) {
        int modifiers = field.getModifiers();
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)) {
            return null;
        }
        try {
            field.setAccessible(true);
            Object value = field.get(null);
            return type.isInstance(value) ? value : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public boolean hasMoreValues() {
        return _next < _objects.size();
    }

    public Object nextValue() {
        if (!hasMoreValues()) {
            throw new NoSuchElementException();
        }
        return _objects.get(_next++);
    }
}

package jtest.parameterize;

/**
 * Generates the values of one parameter of a parameterized test method, one after another.
 */
public interface IParameterValueGenerator {

    /**
     * @return whether another value follows
     */
    boolean hasMoreValues();

    /**
     * @return the next value
     */
    Object nextValue();
}

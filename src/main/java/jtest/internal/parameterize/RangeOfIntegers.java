package jtest.internal.parameterize;

/**
 * The int values from, from + step, ... while not past to.
 */
public class RangeOfIntegers extends IntegralRange {

    /**
     * The values from from to to, with a step of 1.
     */
    public RangeOfIntegers(int from, int to) {
        this(from, to, 1);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfIntegers(int from, int to, int step) {
        super(from, to, step);
    }

    protected Object box(long value) {
        return new Integer((int) value);
    }
}

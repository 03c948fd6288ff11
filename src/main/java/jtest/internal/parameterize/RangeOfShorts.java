package jtest.internal.parameterize;

/**
 * The short values from, from + step, ... while not past to.
 */
public class RangeOfShorts extends IntegralRange {

    /**
     * The values from from to to, with a step of (short) 1.
     */
    public RangeOfShorts(short from, short to) {
        this(from, to, (short) 1);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfShorts(short from, short to, short step) {
        super(from, to, step);
    }

    protected Object box(long value) {
        return new Short((short) value);
    }
}

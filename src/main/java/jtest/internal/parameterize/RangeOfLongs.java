package jtest.internal.parameterize;

/**
 * The long values from, from + step, ... while not past to.
 */
public class RangeOfLongs extends IntegralRange {

    /**
     * The values from from to to, with a step of 1.
     */
    public RangeOfLongs(long from, long to) {
        this(from, to, 1);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfLongs(long from, long to, long step) {
        super(from, to, step);
    }

    protected Object box(long value) {
        return new Long(value);
    }
}

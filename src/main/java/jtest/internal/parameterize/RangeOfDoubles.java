package jtest.internal.parameterize;

/**
 * The double values from, from + step, ... while not past to.
 */
public class RangeOfDoubles extends RealRange {

    /**
     * The values from from to to, with a step of 1.0.
     */
    public RangeOfDoubles(double from, double to) {
        this(from, to, 1.0);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfDoubles(double from, double to, double step) {
        super(from, to, step);
    }

    protected Number box(double value) {
        return new Double(value);
    }
}

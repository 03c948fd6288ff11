package jtest.internal.parameterize;

/**
 * The float values from, from + step, ... while not past to.
 */
public class RangeOfFloats extends RealRange {

    /**
     * The values from from to to, with a step of 1.0f.
     */
    public RangeOfFloats(float from, float to) {
        this(from, to, 1.0f);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfFloats(float from, float to, float step) {
        super(from, to, step);
    }

    protected Number box(double value) {
        return new Float((float) value);
    }
}

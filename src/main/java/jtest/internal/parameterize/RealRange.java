package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.parameterize.IParameterValueGenerator;

/**
 * The values from + k * step, k = 0, 1, ..., while not past to, of a floating-point type.
 * Each value is computed from from, so steps do not drift.
 */
abstract class RealRange implements IParameterValueGenerator {

    /** The first value */
    private final double _from;
    /** The last value that may be given */
    private final double _to;
    /** The step between values */
    private final double _step;
    /** The number of values given */
    private long _count = 0;

    /**
     * @throws IllegalArgumentException when the step is not positive
     */
    RealRange(double from, double to, double step) {
        if (!(step > 0)) {
            throw new IllegalArgumentException("the step must be positive: " + step);
        }
        _from = from;
        _to = to;
        _step = step;
    }

    /** @return the value in the range's own wrapper type */
    protected abstract Number box(double value);

    public boolean hasMoreValues() {
        return box(_from + _count * _step).doubleValue() <= _to;
    }

    public Object nextValue() {
        if (!hasMoreValues()) {
            throw new NoSuchElementException();
        }
        return box(_from + _count++ * _step);
    }
}

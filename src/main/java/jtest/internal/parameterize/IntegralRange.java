package jtest.internal.parameterize;

import java.util.NoSuchElementException;

import jtest.parameterize.IParameterValueGenerator;

/**
 * The values from, from + step, ... while not past to, of an integral type. No range wraps
 * around past its type's maximum.
 */
abstract class IntegralRange implements IParameterValueGenerator {

    /** The next value */
    private long _next;
    /** The last value that may be given */
    private final long _to;
    /** The step between values */
    private final long _step;
    /** Whether a value follows */
    private boolean _more;

    /**
     * @throws IllegalArgumentException when the step is not positive
     */
    IntegralRange(long from, long to, long step) {
        if (step <= 0) {
            throw new IllegalArgumentException("the step must be positive: " + step);
        }
        _next = from;
        _to = to;
        _step = step;
        _more = from <= to;
    }

    /** @return the value in the range's own wrapper type */
    protected abstract Object box(long value);

    public boolean hasMoreValues() {
        return _more;
    }

    public Object nextValue() {
        if (!_more) {
            throw new NoSuchElementException();
        }
        long value = _next;
        // to - value is at most 2^64 - 1, which fits when read as unsigned
        if (Long.compareUnsigned(_to - value, _step) < 0) {
            _more = false;
        } else {
            _next = value + _step;
        }
        return box(value);
    }
}

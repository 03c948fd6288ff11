package jtest.internal.parameterize;

/**
 * The byte values from, from + step, ... while not past to.
 */
public class RangeOfBytes extends IntegralRange {

    /**
     * The values from from to to, with a step of (byte) 1.
     */
    public RangeOfBytes(byte from, byte to) {
        this(from, to, (byte) 1);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfBytes(byte from, byte to, byte step) {
        super(from, to, step);
    }

    protected Object box(long value) {
        return new Byte((byte) value);
    }
}

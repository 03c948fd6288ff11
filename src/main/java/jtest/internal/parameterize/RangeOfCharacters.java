package jtest.internal.parameterize;

/**
 * The char values from, from + step, ... while not past to.
 */
public class RangeOfCharacters extends IntegralRange {

    /**
     * The values from from to to, with a step of 1.
     */
    public RangeOfCharacters(char from, char to) {
        this(from, to, 1);
    }

    /**
     * The values from from to to, with the given step.
     *
     * @throws IllegalArgumentException when the step is not positive
     */
    public RangeOfCharacters(char from, char to, int step) {
        super(from, to, step);
    }

    protected Object box(long value) {
        return new Character((char) value);
    }
}

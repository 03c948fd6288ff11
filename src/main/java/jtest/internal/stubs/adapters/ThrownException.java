package jtest.internal.stubs.adapters;

/**
 * The result of a method that ended by throwing, as returned by
 * {@link jtest.JT#exceptionThrown(Throwable)}.
 */
public class ThrownException {

    /** The exception that was thrown */
    private final Throwable _thrown;

    /**
     * @param thrown the exception that was thrown
     */
    public ThrownException(Throwable thrown) {
        _thrown = thrown;
    }

    /**
     * @return the exception that was thrown
     */
    public Throwable getThrowable() {
        return _thrown;
    }

    /**
     * @return the text of the exception that was thrown
     */
    public String toString() {
        return "thrown: " + _thrown;
    }
}

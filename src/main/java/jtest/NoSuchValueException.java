package jtest;

/**
 * Thrown when a value is asked for by a name that the type does not have.
 */
public class NoSuchValueException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the text that names the missing value
     */
    public NoSuchValueException(String message) {
        super(message);
    }
}

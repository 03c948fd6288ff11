package jtest.parameterize;

/**
 * Generates the inputs of a parameterized test method: each input holds one value per
 * parameter, expected outcome values included.
 */
public interface IInputGenerator {

    /**
     * @return whether another input follows
     */
    boolean hasMoreInputs();

    /**
     * @return the next input
     */
    Object[] nextInput();

    /**
     * @return the number of inputs, those taken and those not yet taken together
     */
    int totalNumberOfInputs();
}

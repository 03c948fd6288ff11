package jtest.internal.parameterize;

/**
 * Debugging switch of the parameterized suites.
 */
public class Debug {

    /** True when the system property <code>jtest.debug</code> is "true". */
    public static final boolean ENABLED = Boolean.getBoolean("jtest.debug");

    /** Constructor */
    private Debug() {
    }
}

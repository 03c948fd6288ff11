package jtest;

/**
 * Values shared by the stubs that answer calls made on stub objects.
 */
public class Stubs {
    /** The sentinel answer meaning that no stub answered the call. */
    public static final Object NO_STUB_GENERATED = new Object() {
        public String toString() {
            return "NO_STUB_GENERATED";
        }
    };

    /** Constructor */
    private Stubs() {
    }
}

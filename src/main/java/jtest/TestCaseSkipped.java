package jtest;

import org.junit.AssumptionViolatedException;

/**
 * Thrown by {@link JT#skipTestCase()} to skip the current test case. It is an
 * assumption failure, so a JUnit 4 runner reports the test as skipped, not failed.
 */
public class TestCaseSkipped extends AssumptionViolatedException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception that skips the current test case.
     */
    public TestCaseSkipped() {
        super("test case skipped");
    }
}

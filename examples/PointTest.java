import java.io.File;

import jtest.JT;
import jtest.PT;

import junit.framework.Test;

/**
 * The example's test: one test per row of points.csv, whose last two columns are the
 * expected outcome.
 */
public class PointTest {

    public static Test suite() throws Exception {
        return PT.getCSVInputTestSuite(PointTest.class, "checkTranslate", new File("examples/points.csv"), true, 2);
    }

    public void checkTranslate(int x, int y, int dx, int dy, int expectedX, int expectedY) {
        JT.assertEqualsMemberwise(new Point(expectedX, expectedY), new Point(x, y).translate(dx, dy));
    }
}

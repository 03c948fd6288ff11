/**
 * The class under test of the example: a point that moves by an offset.
 */
public class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Returns this point moved by (dx, dy). */
    public Point translate(int dx, int dy) {
        return new Point(x + dx, y + dy);
    }
}

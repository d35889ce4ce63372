package unnamed;

/** A point in 10-bit fixed point world coordinates. */
public class Position {


    public int x;


    public int y;


    public Position() {
    }


    public Position(int x, int y) {
        set(x, y);
    }


    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }


    public final void set(Position p) {
        set(p.x, p.y);
    }


    public final void copyFrom(Position p) {
        set(p.x, p.y);
    }


    public final void add(Position p) {
        x += p.x;
        y += p.y;
    }


    /**
     * Divides both coordinates by w in 10-bit fixed point. For example, w 10240 gives a tenth and
     * w 1024 leaves the point as it is.
     */
    public final void scale(int w) {
        // Done in long: 3900 px is 3993600, which overflows an int once shifted left by 10. A w of
        // 0 throws ArithmeticException.
        x = (int) (((long) x << 10) / w);
        y = (int) (((long) y << 10) / w);
    }


    /**
     * Compares by value, so two separate Positions at the same point match.
     */
    public final boolean contains(Position p) {
        return x == p.x && y == p.y;
    }
}

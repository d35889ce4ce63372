/*
 * Hands out eight reused Positions in turn, so a returned Position keeps its value only until
 * eight more obtain or copy calls reuse it.
 */
package unnamed;

/** A small ring of preallocated Positions handed out in turn. */
public final class PositionPool {


    private final Position[] ring = new Position[8];


    private int next;


    public PositionPool() {
        for (int i = 0; i < ring.length; i++) {
            ring[i] = new Position();
        }
    }


    public Position obtain(int x, int y) {
        final Position p = ring[next];
        next = (next + 1) % ring.length;
        p.set(x, y);
        return p;
    }


    public Position copy(Position src) {
        return obtain(src.x, src.y);
    }
}

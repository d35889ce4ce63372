package unnamed;

/** One particle of a ParticlePool: its point, the step it moves each tick and its life. */
public final class Particle extends Position {


    public boolean active;


    public int life;


    public Position position = new Position();


    /**
     * Its point is the inherited x and y; setOrigin and move change those, not the position field.
     */
    public void setOrigin(Position origin) {
        set(origin);
    }


    public void move(Position d) {
        add(d);
    }
}

package unnamed;

/** The playfield of the loaded level. */
public final class LevelState {


    /**
     * Level 0 sets boundsRight to 2000 and boundsBottom to 240.
     */
    public int boundsRight;


    public int boundsBottom;
}

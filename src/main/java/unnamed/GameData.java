/*
 * Holds the game's shared static state: the screen size, the sprite table, spawn and scroll
 * settings, two position rings and one ImageSet per art resource. The MIDlet writes the screen
 * size, and the tests expect level loading to fill the sprite table, spawnX and the scroll
 * settings. Each ImageSet here only stores its resource path; nothing is read until its load
 * method runs.
 */
package unnamed;

/** Game-wide state. Positions and spawnX are 10-bit fixed point. */
public final class GameData {


    /**
     * Copied from the canvas in GameMIDlet.startApp before the camera and level are set up;
     * getSpawnOffset halves it.
     */
    public static int screenWidth;


    public static int screenHeight;


    /**
     * Fixed at 60 slots; after level 0 loads, the tests expect slots 0 to 5 filled and slot 6
     * null.
     */
    public static Sprite[] sprites = new Sprite[60];


    /**
     * The tests expect 6 after loading level 0, matching the six filled slots, and 3 after level
     * 1.
     */
    public static int lastEntry;


    /**
     * Loading level 0 sets it to 30 << 10, and the camera's left edge starts there in the MIDlet
     * test.
     */
    public static int spawnX;


    public static boolean autoScroll;


    /**
     * In 10-bit fixed point, so the 1024 the tests expect after following stops is one pixel per
     * unit.
     */
    public static int scrollSpeed;


    /**
     * Obtaining from this ring never overwrites a Position handed out by scratchPool, and the
     * reverse also holds.
     */
    public static PositionPool positionPool = new PositionPool();


    public static PositionPool scratchPool = new PositionPool();


    public static ImageSet bgFar = new ImageSet("/bgFar.png");


    public static ImageSet bgNear = new ImageSet("/bgNear.png");


    public static ImageSet walker = new ImageSet("/walker.png");


    public static ImageSet walkerAlt = new ImageSet("/walkerAlt.png");


    public static ImageSet flyer = new ImageSet("/flyer.png");


    public static ImageSet hopper = new ImageSet("/hopper.png");


    public static ImageSet spring = new ImageSet("/spring.png");


    public static ImageSet shell = new ImageSet("/shell.png");


    public static ImageSet runner = new ImageSet("/runner.png");


    public static ImageSet shooter = new ImageSet("/shooter.png");


    public static ImageSet bumper = new ImageSet("/bumper.png");


    public static ImageSet ghost = new ImageSet("/ghost.png");


    public static ImageSet crawler = new ImageSet("/crawler.png");


    public static ImageSet drifter = new ImageSet("/drifter.png");


    public static ImageSet boss = new ImageSet("/boss.png");


    public static ImageSet gem = new ImageSet("/gem.png");


    public static ImageSet orb = new ImageSet("/orb.png");


    public static ImageSet tower = new ImageSet("/tower.png");


    public static ImageSet hook = new ImageSet("/hook.png");


    public static ImageSet turret = new ImageSet("/turret.png");


    public static ImageSet cannon = new ImageSet("/cannon.png");


    public static ImageSet dormant = new ImageSet("/dormant.png");


    public static ImageSet swarm = new ImageSet("/swarm.png");


    public static ImageSet wisp = new ImageSet("/wisp.png");


    /**
     * The spawn line's distance right of spawnX in pixels: half the screen, so a camera centred
     * on the start sprite has spawnX at its left edge.
     */
    public static int getSpawnOffset() {
        // For example, a 240-pixel-wide screen gives 120, where the tests find the spawn marker.
        return screenWidth >> 1;
    }
}

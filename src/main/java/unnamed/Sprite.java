/*
 * Holds one level entity's data. The constructor sets its flags, speed, size, weight, image sets,
 * range, reach and extra frames. Health, jumpPower, offset, cooldown and period keep their
 * defaults until set; the tests find several of them set per sprite after level loading.
 */
package unnamed;

/** A level entity. Sizes, speeds and positions are 10-bit fixed point. */
public final class Sprite {


    /** Extra frames shared by the sprites that take them. */
    public static ImageSet sharedFrames = new ImageSet("/shared.png");


    public Position position = new Position();


    public int flags;


    public int speedX;


    public int width;


    public int height;


    public int weight;


    public ImageSet images;


    public ImageSet altImages;


    public int range;


    public int reach;


    public ImageSet extraFrames;


    public int extraCount;


    public int health;


    /**
     * Level 0's sprite 2 has 7 here in the tests, a plain integer rather than fixed point.
     */
    public int jumpPower;


    /**
     * Null unless set; after level 0 loads, sprite 3's offset is expected at (380, 40) pixels in
     * fixed point.
     */
    public Position offset;


    /**
     * Level 0's sprite 4 has both cooldown and period at 40 in the tests.
     */
    public int cooldown;


    public int period;


    public Sprite(int flags, int speedX, int width, int height, int weight,
            ImageSet images, ImageSet altImages, int range, int reach,
            ImageSet extraFrames, int extraCount) {
        this.flags = flags;
        this.speedX = speedX;
        this.width = width;
        this.height = height;
        this.weight = weight;
        this.images = images;
        this.altImages = altImages;
        this.range = range;
        this.reach = reach;
        this.extraFrames = extraFrames;
        this.extraCount = extraCount;
    }
}

/*
 * Loads a level resource into a byte buffer and parses it into sprites placed in 10-bit fixed
 * point, where 1024 units make one pixel. It then moves a side-scrolling camera and paints the
 * parallax backdrop and bottom bar for that camera. loadLevel is the entry point: it resets the
 * shared per-type sets, detaches the old playfield, reads the bytes, loads both backdrop image
 * sets and calls buildLevel, which registers the sprites and the playfield with SceneManager. All
 * state is static, so one level exists at a time. updateCamera moves cameraX and cameraY toward
 * the target given to setFollowTarget, and paintBackground reads them to place the layers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelManager {


    /**
     * Cleared at the start of each build and set when a type 1 or type 20 entry is built.
     */
    public static boolean needsRefresh;


    /**
     * True while updateCamera is blending toward a newly set target; it turns false on the tenth
     * blended update.
     */
    public static boolean tracking;


    public static boolean paused;


    /**
     * coins, timer, tickCount and lives are all zeroed by loadLevel before the new level is read.
     */
    public static int coins;


    public static boolean levelDone;


    /**
     * Copied by buildLevel from timeLimits at levelIndex.
     */
    public static int timeLimit;


    public static int timer;


    /**
     * Picks resource levelIndex + 1, string 92 + levelIndex and the timeLimits slot, so it must
     * stay below 16.
     */
    public static int levelIndex;


    public static String levelName;


    public static int tickCount;


    public static int lives;


    /**
     * The last type 14, 15 or 16 entry built, or null when the level has none.
     */
    public static Sprite specialSprite;


    /**
     * Added and made the scene by buildLevel, removed by releaseLevel.
     */
    public static LevelState playfield = new LevelState();


    /**
     * The sprite from entry 1, moved onto the spawn marker; updateCamera tests the follow target
     * against its position.
     */
    public static Sprite startSprite;


    public static Position followTarget;


    /**
     * cameraX and cameraY are the view centre in fixed point, since the visible edges are cameraX
     * minus and plus halfSpan.
     */
    private static int cameraY;


    private static int halfSpan;


    /**
     * Screen width in fixed point, with halfSpan half of it; initCamera must run before the edge
     * getters give useful values.
     */
    private static int fixedSpan;


    private static int cameraX;


    /**
     * blendStartX and blendStartY hold the camera position captured by setFollowTarget, the origin
     * of the blend.
     */
    private static int blendStartY;


    private static int blendStartX;


    /**
     * Blended updates since the target was set, counting 1 to 10.
     */
    private static int followFrames;


    /**
     * Supplies the layer drawn second, at full camera speed; foreground supplies the one drawn
     * first, at half speed.
     */
    private static ImageSet background;


    private static ImageSet foreground;


    /**
     * A single read fills at most 4096 bytes, so anything past that is never seen by buildLevel.
     */
    private static byte[] levelBytes = new byte[4096];


    /**
     * Parameter count per entry type, indexed by the type byte, so type ids must be below 25.
     */
    private static int[] entryCounts = new int[25];


    /**
     * Holds one entry's parameters, so no type may declare more than 10.
     */
    private static int[] entryParams = new int[10];

    private static final short[] timeLimits = {
        250,
        0,
        300,
        0,
        700,
        0,
        300,
        0,
        600,
        0, 
        350,
        0,
        300,
        0,
        0,
        0
    };


    /**
     * Multiplication binds before the shift, so one level unit is ten pixels: 3 becomes 30 << 10 =
     * 30720.
     */
    private static int toFixedTen(int value) {
        return (value * 10 << 10);
    }


    /**
     * Used on param 3 of most moving sprite types: 2 becomes 2000000.
     */
    private static int toFixedMillion(int value) {
        return value * 1000000;
    }


    public static int getCameraY() {
        return cameraY;
    }


    /**
     * Subtraction runs before the shift: with cameraX 200 << 10 and a 240-pixel screen (halfSpan
     * 120 << 10) this is 80.
     */
    private static int getLeftPixel() {
        return cameraX - halfSpan >> 10;
    }


    public static int getLeftEdge() {
        return cameraX - halfSpan;
    }


    private static int getRightPixel() {
        // Exclusive right bound for the spawn marker test in paintBackground.
        return cameraX + halfSpan >> 10;
    }


    /** Updates the visible span from the screen width. */
    public static void initCamera() {
        // Converts the width to fixed point; halfSpan is the distance from the camera centre to
        // either visible edge.
        fixedSpan = GameData.screenWidth << 10;
        halfSpan = fixedSpan >> 1;
    }


    /**
     * Returns false only when reading the resource throws. The old sprite sets and playfield are
     * released before the read, so a failed load leaves no scene attached.
     */
    public static boolean loadLevel(int index) {

        clearSprites();
        releaseLevel();
        levelIndex = index;
        tickCount = 0;
        lives = 0;
        coins = 0;
        timer = 0;
        // Level names sit at consecutive string ids starting at 92.
        levelName = Strings.get(92 + levelIndex);

        try {
            final DataInputStream stream = ResourceStore.openStream(5, levelIndex + 1);
            // One read call may return fewer bytes than the buffer holds, and the untouched tail
            // keeps the previous level's bytes.
            stream.read(levelBytes);
            stream.close();
            // Caching happens only after the read succeeded.
            if (!ResourceStore.isCached(5, levelIndex + 1)) {
                ResourceStore.cacheLevel(5, levelIndex + 1);
            }
        } catch (Exception ex) {
            return false;
        }

        if (!initBackgrounds()) {
            return false;
        }

        if (!buildLevel()) {
            return false;
        }

        // Clears follow state only; cameraX and cameraY keep their old values.
        resetState();
        return true;
    }


    /**
     * Points at the shared far and near image sets and loads both; it always returns true.
     */
    private static boolean initBackgrounds() {
        background = GameData.bgFar;
        foreground = GameData.bgNear;
        background.load();
        foreground.load(); /* Load level specific image set.  */

        return true;
    }


    /**
     * Layout: a 4-byte header that is skipped, the base height, a parameter-count table per type,
     * then the entries. Any exception while parsing ends the loop early, yet the playfield is
     * still registered and true is returned.
     */
    private static boolean buildLevel() {
        int entryX;
        int baseY;
        int off;
        int entry;
        int id;
        // Empties all 60 slots so entries from a previous level do not linger.
        for (int i = 0; i < 60; i++) {
            GameData.sprites[i] = null;
        }

        paused = false;
        needsRefresh = false;
        try {
            final DataInputStream readBuff =
                    new DataInputStream(new ByteArrayInputStream(levelBytes));
            Sprite current;
            levelDone = false;
            timeLimit = timeLimits[levelIndex];
            readBuff.skipBytes(4);
            // Base line in fixed point; entry heights are measured upward from it.
            baseY = readBuff.readInt() << 10;
            // Number of entry types, each followed by its parameter count.
            entry = readBuff.readInt();

            /* Load number of parameters for each entry type. */
            for (id = 0; id < entry; id++) {
                entryCounts[id] = readBuff.readInt();
            }

            // The same variable is reused for the number of entries.
            entry = readBuff.readInt();

            // Entry i is stored in slot i - 1, so the last entry lands in slot entry - 1.
            GameData.lastEntry = entry - 1;
            specialSprite = null;


            /* Process entries. */
            for (int i = 0; i < entry; i++) {
                final byte type = readBuff.readByte();
                // Reads exactly the declared count for this type so the stream stays aligned on
                // the next entry.
                for (off = 0; off < entryCounts[type]; off++) {
                    entryParams[off] = readBuff.readShort();
                }

                // Type 10 builds no sprite: param 3 sets spawnX and params 4 and 5 set the
                // playfield bounds. Entries read before it use whatever spawnX already held.
                if (type == 10) {
                    GameData.spawnX = toFixedTen(entryParams[3]);
                    playfield.boundsRight = entryParams[4];
                    playfield.boundsBottom = entryParams[5];
                } else {
                    entryX = toFixedTen(entryParams[0]);
                    final int entryY = entryParams[1] << 10;
                    current = null;

                    switch (type) {
                        default:
                            break;

                        // Most moving types share this layout: param 4 is shifted to fixed point,
                        // param 3 goes through toFixedMillion and param 5 becomes health.
                        case 0:
                            current = new Sprite(
                                    65540,
                                    entryParams[4] << 10, 19456, 19456, 1000, GameData.walker, GameData.walkerAlt, toFixedMillion(entryParams[3]), 5120, null, 0);
                            current.health = entryParams[5];
                            break;


                        case 1:
                            current = new Sprite(
                                    36, entryParams[4] << 10, 21504, 21504, 1000, GameData.flyer, null, toFixedMillion(entryParams[3]), 7168, null, 0);
                            current.health = entryParams[5];
                            needsRefresh = true;
                            break;

                        case 2:
                            current = new Sprite(
                                    1026, entryParams[4] << 10, 17408, 17408, 1000, GameData.hopper, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            break;

                        // Here param 3 sets jumpPower instead of a scaled constructor argument.
                        case 3:
                            current = new Sprite(
                                    258, 0, 11264, 17408, 0, GameData.spring, null, 0, 0, null, 0);
                            current.jumpPower = entryParams[3];
                            current.health = entryParams[5];
                            break;

                        case 4:
                            current = new Sprite(
                                    514, entryParams[4] << 10, 27648, 27648, 1000, GameData.shell, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            break;

                        case 5:
                            current = new Sprite(
                                    131076, entryParams[4] << 10, 21504, 21504, 1000, GameData.runner, null, toFixedMillion(entryParams[3]), 4096, null, 0);
                            current.health = entryParams[5];
                            break;

                        case 6:
                            current = new Sprite(
                                    1048584, entryParams[4] << 10, 24576, 24576, 1000, GameData.shooter, null, toFixedMillion(entryParams[3]), 5120, Sprite.sharedFrames, 2);
                            current.health = entryParams[5];
                            break;

                        case 7:
                            current = new Sprite(
                                    262146, 0, 16384, 19456, 0, GameData.bumper, null, 0, 0, null, 0);
                            // Param 3 becomes a fixed-point horizontal speed.
                            current.speedX = entryParams[3] << 10;
                            break;

                        case 8:
                            current = new Sprite(
                                    524296, entryParams[4] << 10, 29696, 29696, 1000, GameData.ghost, null, toFixedMillion(entryParams[3]), 3072, Sprite.sharedFrames, 2);
                            current.health = entryParams[5];
                            break;

                        case 9:
                            current = new Sprite(
                                    16388, entryParams[4] << 10, 25600, 26624, 1000, GameData.crawler, null, toFixedMillion(entryParams[3]), 2048, null, 0);
                            current.health = entryParams[5];
                            break;

                        case 13:
                            current = new Sprite(
                                    130, 0, 25600, 25600, 0, GameData.drifter, null, 0, 0, null, 0);
                            current.health = entryParams[3];
                            break;

                        case 14:
                            current = new Sprite(
                                    2097154, 0, 43008, 58368, 0, GameData.boss, null, 0, 0, null, 0);
                            // Types 14, 15 and 16 each overwrite specialSprite, so with several
                            // such entries the last one wins.
                            specialSprite = current;
                            break;

                        case 15:
                            current = new Sprite(
                                    4098, 0, 71680, 22528, 0, GameData.gem, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            specialSprite = current;
                            break;

                        case 16:
                            current = new Sprite(
                                    66, 0, 69632, 26624, 0, GameData.orb, null, 0, 0, null, 0);
                            specialSprite = current;
                            break;

                        case 17:
                            current = new Sprite(
                                    2050, 0, 23552, 52224, 0, GameData.tower, null, 0, 0, null, 0);
                            // The offset is relative to spawnX as read so far, in the same
                            // ten-pixel units as entry x.
                            current.offset = new Position(
                                    toFixedTen(entryParams[3]) + GameData.spawnX,
                                    toFixedTen(entryParams[4]));
                            break;

                        case 18:
                            current = new Sprite(
                                    32770, 0, 21504, 21504, 0, GameData.hook, null, 0, 0, null, 0);
                            // Both cooldown and period start at param 3.
                            current.cooldown = current.period = entryParams[3];
                            break;

                        case 19:
                            current = new Sprite(
                                    8388610, entryParams[4] << 10, 16384, 16384, 1000, GameData.turret, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            break;

                        case 20:
                            current = new Sprite(
                                    4194306, entryParams[4] << 10, 16384, 17408, 1000, GameData.cannon, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            needsRefresh = true;
                            break;

                        case 21:
                            current = new Sprite(
                                    8194, entryParams[4] << 10, 34816, 31744, 1000, GameData.swarm, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            break;

                        case 22:
                            current = new Sprite(
                                    18, entryParams[4] << 10, 20480, 22528, 1000, GameData.wisp, null, toFixedMillion(entryParams[3]), 0, null, 0);
                            current.health = entryParams[5];
                            break;
                    }

                    // place the sprite relative to the spawn point and register it
                    GameData.sprites[i - 1] = current;
                    // Y grows upward from baseY: with baseY 200 << 10, param 1 of 50 and a height
                    // of 20 << 10 the sprite sits at 130 << 10. Param 0 of 3 puts x at 30720 past
                    // spawnX.
                    current.position.set(entryX + GameData.spawnX, baseY - entryY - current.height);
                    SceneManager.addEntity(current);

                    // Entry 1 becomes startSprite and moves to getSpawnOffset() pixels right of
                    // spawnX at y 0, overriding the placement just made.
                    if (i == 1) {
                        startSprite = current;
                        startSprite.position.set(GameData.spawnX +
                                (GameData.getSpawnOffset() << 10), 0);
                    }
                }
            }

            readBuff.close();
        } catch (Exception exp) {
        }

        // Runs even when parsing stopped early, so a partial level still gets its scene.
        SceneManager.addEntity(playfield);
        SceneManager.setScene(playfield);

        return true;
    }


    /**
     * Calls reset on the shared per-type sets handed to the sprite constructors, plus dormant.
     */
    private static void clearSprites() {
        GameData.shooter.reset();
        GameData.drifter.reset();
        GameData.gem.reset();
        GameData.crawler.reset();
        GameData.ghost.reset();
        GameData.flyer.reset();
        GameData.walker.reset();
        GameData.walkerAlt.reset();
        GameData.runner.reset();
        GameData.hopper.reset();
        GameData.shell.reset();

        GameData.boss.reset();
        GameData.orb.reset();
        GameData.tower.reset();
        GameData.turret.reset();
        GameData.cannon.reset();

        GameData.dormant.reset();
        GameData.swarm.reset();
        GameData.wisp.reset();
    }


    /**
     * Detaches the previous playfield and clears the scene before buildLevel adds the playfield
     * again.
     */
    private static void releaseLevel() {
        SceneManager.removeEntity(playfield);
        SceneManager.setScene(null);
        startSprite = null;
    }


    /**
     * With no target and tracking off, updateCamera only applies its left clamp until
     * setFollowTarget is called.
     */
    private static void resetState() {
        followTarget = null;
        followFrames = 0;
        tracking = false;
        blendStartX = 0;
        blendStartY = 0;
    }


    /**
     * Starts a ten-update blend from the current camera position. Passing null stops both tracking
     * and following but leaves the camera where it is.
     */
    public static void setFollowTarget(Position target) {
        if (target != null) {
            tracking = true;
            followFrames = 0;
            blendStartX = cameraX;
            blendStartY = cameraY;
        } else {
            tracking = false;
        }
        followTarget = target;
    }


    /**
     * Always returns true. While tracking, the camera moves from the blend start by the scaled
     * target-minus-start offset. Afterwards it sits on the target, and cameraX is then clamped on
     * the left.
     */
    public static boolean updateCamera() {

        int weight;
        final Position view;
        if (tracking) {
            if (++followFrames == 10) {
                tracking = false;
            }
            // Weight falls from 10240 on the first blended update to 5120 on the second and 1024
            // on the tenth, the update that ends tracking.
            weight = 10240 / followFrames;
            // lerp the camera from where it stood when the target was set
            view = GameData.positionPool.obtain(-blendStartX, -blendStartY);
            // After the add, scratch holds target minus blend start; scale then applies the
            // weight.
            final Position scratch = GameData.scratchPool.copy(followTarget);
            scratch.add(view);
            scratch.scale(weight);
            view.copyFrom(scratch);
            cameraX = blendStartX + view.x;
            cameraY = blendStartY + view.y;
        } else if (followTarget != null) {
            // directly move the camera
            cameraX = followTarget.x;
            cameraY = followTarget.y;

            // Following stops once the camera is left of spawnX and the target contains
            // startSprite's position. startSprite must be set for this test to run.
            if (cameraX < GameData.spawnX &&
                    followTarget.contains(startSprite.position)) {
                setFollowTarget(null);
                GameData.autoScroll = false;
                GameData.scrollSpeed = 1024;
            }
        }

        // screenWidth << 9 is half the screen in fixed point, so the left edge never goes below x
        // 0; a 240-pixel screen keeps cameraX at or above 122880.
        if (cameraX < GameData.screenWidth << 9) {
            cameraX = GameData.screenWidth << 9;
        }

        return true;
    }


    /**
     * Everything is drawn above the 36-pixel bottom bar. Once camy passes the horizon, both layers
     * slide down by the excess, and each layer is tiled across the screen.
     */
    public static void paintBackground(final Graphics gfx) {
        // background is a parallax scroller.
        // basically try and draw the best position for the image.
        // if the image is too smol, fill in with something
        final int screenW = GameData.screenWidth;
        final int screenH = GameData.screenHeight;
        final int drawH = screenH - 36;
        final int horizon = drawH >> 1;
        final int camx = cameraX >> 10;
        final int camy = cameraY >> 10;
        int drawnX;
        int drawnY;
        int y;

        final Image bgFar = background.image;
        final Image bgNear = foreground.image;

        // With a 208-pixel screen, drawH is 172 and horizon 86, so the layers only move down once
        // camy exceeds 86.
        int scrollY = camy - horizon;
        if (scrollY < 0) {
            scrollY = 0;
        }

        final int farW = bgFar.getWidth();
        // Tiling starts at a non-positive x so the first tile covers the left edge: farW 100 and
        // camx 250 give -50.
        int farX = -(camx % farW);
        // Top of the second layer, whose bottom sits 10 pixels above drawH when scrollY is 0.
        final int bgY = drawH + scrollY - bgFar.getHeight() - 10;
        // the near layer follows the far layer's vertical offset at 32/256
        drawnY = drawH + 10 - 43 + (((bgY + 43) - drawH - 43) * 32 >> 8);

        final int nearW = bgNear.getWidth();
        // Half-speed scroll: camx 300 with nearW 256 gives -(150) % 256 = -150.
        drawnX = -(camx * 128 >> 8) % nearW;
        y = drawnY - bgNear.getHeight();
        // The y test never changes inside the loop, so a layer starting at or below drawH draws no
        // tiles.
        while ((drawnX < screenW) && (y < drawH)) {
            gfx.drawImage(bgNear, drawnX, y, Graphics.TOP | Graphics.LEFT);
            drawnX += nearW;
        }

        // Sky colour fills any gap above the half-speed layer.
        if (y > 0) {
            gfx.setColor(0xb2c3a2);
            gfx.fillRect(0, 0, screenW, y);
        }

        // y becomes that layer's bottom edge, and a dark fill covers the rest down to drawH,
        // partly overdrawn by the next layer.
        y += bgNear.getHeight();
        if (y < drawH) {
            gfx.setColor(0x232726);
            gfx.fillRect(0, y, screenW, drawH - y);
        }

        while ((farX < screenW) && (bgY < drawH)) {
            gfx.drawImage(bgFar, farX, bgY, Graphics.TOP | Graphics.LEFT);
            farX += farW;
        }

        // A 10-pixel band just below the second layer, matching the 10 subtracted when bgY was
        // computed.
        y = bgY + bgFar.getHeight();
        if (y < drawH) {
            gfx.setColor(0x4e5a61);
            gfx.fillRect(0, y, screenW, 10);
        }

        // Spawn marker in screen pixels from the left visible pixel, drawn only when on screen and
        // starting 8 pixels above that band.
        int px = (GameData.spawnX >> 10) + GameData.getSpawnOffset();
        if (px >= getLeftPixel() && px < getRightPixel()) {
            px -= getLeftPixel();
            gfx.setColor(0x727470);
            gfx.drawLine(px, y - 8, px, drawH);
        }
    }


    /**
     * Black 36-pixel bar with a yellow line on its top row; paintBackground leaves the same 36
     * pixels out of drawH.
     */
    public static void paintBottomBar(final Graphics g) {
        final int screenW = GameData.screenWidth;
        final int screenH = GameData.screenHeight;
        int toprow = screenH - 36;

        g.setColor(0);
        g.fillRect(0, toprow, screenW, 36);
        g.setColor(0xffff00);
        g.drawLine(0, toprow, screenW, toprow);
    }

}

/*
 * Exercises LevelManager in the headless emulator on a 240 by 320 screen. It covers loading levels
 * 0 and 1 and a missing level 2, the camera's ten-frame blend to a new target and its direct
 * following afterwards, and the stop when the start sprite is left of spawnX. It also samples
 * painted pixels. Before each test the screen size is set and the camera reset, but other GameData
 * and SceneManager statics carry over from earlier tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class LevelManagerTest {

    @BeforeClass
    public static void device() {
        // The emulator must be running before any lcdui image or graphics call below.
        Headless.main(new String[0]);
    }

    @Before
    public void screen() {
        // Half of this width, 120 pixels, is the gap between the camera's x and its left edge in
        // the expectations below.
        GameData.screenWidth = 240;
        GameData.screenHeight = 320;
        LevelManager.initCamera();
    }

    /**
     * Advances only the camera, one updateCamera call per frame, with no particles or painting.
     */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            LevelManager.updateCamera();
        }
    }

    @Test
    public void loadLevelZeroBuildsItsSprites() {
        assertTrue(LevelManager.loadLevel(0));
        final Sprite[] s = GameData.sprites;
        assertEquals(6, GameData.lastEntry);
        assertNull(s[6]);
        assertEquals(30 << 10, GameData.spawnX);
        assertSame(s[0], LevelManager.startSprite);
        // spawnX of 30 plus the spawn offset of 120 (half of 240) places the start sprite at 150
        // pixels.
        assertEquals((30 + 120) << 10, s[0].position.x);
        assertEquals(0, s[0].position.y);
        assertEquals((120 + 30) << 10, s[1].position.x);
        // 17408 is 17 << 10, so the expected y is 183 pixels.
        assertEquals((200 << 10) - 17408, s[1].position.y);
        assertEquals(7, s[2].jumpPower);
        assertEquals((350 + 30) << 10, s[3].offset.x);
        assertEquals(40 << 10, s[3].offset.y);
        assertEquals(40, s[4].cooldown);
        assertEquals(40, s[4].period);
        assertSame(s[5], LevelManager.specialSprite);
        // The playfield bounds are plain integers, not shifted like positions.
        assertEquals(2000, LevelManager.playfield.boundsRight);
        assertEquals(240, LevelManager.playfield.boundsBottom);
        assertEquals(250, LevelManager.timeLimit);
        assertEquals("Level 1", LevelManager.levelName);
        assertSame(LevelManager.playfield, SceneManager.scene);
        // Loading level 0 leaves its data cached under group 5, index 1.
        assertTrue(ResourceStore.isCached(5, 1));
    }

    @Test
    public void loadLevelOneBuildsItsOwnSprites() {
        assertTrue(LevelManager.loadLevel(1));
        assertEquals(3, GameData.lastEntry);
        assertSame(GameData.flyer, LevelManager.startSprite.images);
        assertEquals(120 << 10, LevelManager.startSprite.position.x);
        assertSame(GameData.gem, GameData.sprites[1].images);
        assertSame(GameData.sprites[1], LevelManager.specialSprite);
        assertSame(GameData.runner, GameData.sprites[2].images);
        assertEquals("Level 2", LevelManager.levelName);
    }

    @Test
    public void levelWithNoFileFailsWithNoScene() {
        assertTrue(LevelManager.loadLevel(0));
        // Level 0 is loaded first so the test shows that a failed load clears the scene and start
        // sprite left from it.
        assertFalse(LevelManager.loadLevel(2));
        assertNull(SceneManager.scene);
        assertNull(LevelManager.startSprite);
        assertFalse(ResourceStore.isCached(5, 3));
    }

    @Test
    public void cameraBlendsForTenFramesThenFollows() {
        LevelManager.setFollowTarget(new Position(500 << 10, 100 << 10));
        // Ten frames let the camera settle on (500, 100) before the new target is set.
        frames(10);
        // the blend starts where the camera stands; 3900 px overflows an int once shifted
        // left by 10, so scale works in long
        final Position target = new Position(1000 << 10, 4000 << 10);
        LevelManager.setFollowTarget(target);
        frames(1);
        // The first frame moves a tenth of the way: x 500 + 50 = 550 and y 100 + 390 = 490, with
        // the left edge 120 pixels left of x.
        assertEquals((550 - 120) << 10, LevelManager.getLeftEdge());
        assertEquals(490 << 10, LevelManager.getCameraY());
        frames(4);
        // After five frames it is halfway: x 500 + 250 = 750 and y 100 + 5 × 390 = 2050.
        assertEquals((750 - 120) << 10, LevelManager.getLeftEdge());
        assertEquals(2050 << 10, LevelManager.getCameraY());
        frames(5);
        // On the tenth frame the camera reaches the target exactly and blending ends.
        assertEquals((1000 - 120) << 10, LevelManager.getLeftEdge());
        assertEquals(4000 << 10, LevelManager.getCameraY());
        assertFalse(LevelManager.tracking);
        target.set(600 << 10, 7 << 10);
        frames(1);
        // Once the blend has ended, the camera jumps to the moved target within one frame.
        assertEquals((600 - 120) << 10, LevelManager.getLeftEdge());
        assertEquals(7 << 10, LevelManager.getCameraY());
        LevelManager.setFollowTarget(null);
        target.set(900 << 10, 0);
        frames(1);
        // With no follow target the camera stays where it was even though the old target moved.
        assertEquals((600 - 120) << 10, LevelManager.getLeftEdge());
    }

    @Test
    public void followingStopsLeftOfSpawnOnlyOnTheStartSprite() {
        assertTrue(LevelManager.loadLevel(0));
        GameData.autoScroll = true;
        final Position start = LevelManager.startSprite.position;
        start.set(20 << 10, 0);
        LevelManager.setFollowTarget(new Position(20 << 10, 5 << 10));
        frames(11);
        // left of spawnX, but on another point than the start sprite's; the left edge is clamped
        assertEquals(0, LevelManager.getLeftEdge());
        assertEquals(5 << 10, LevelManager.getCameraY());
        // Following a point other than the start sprite leaves autoScroll on.
        assertTrue(GameData.autoScroll);
        LevelManager.setFollowTarget(start);
        frames(11);
        // The start sprite at 20 pixels is left of spawnX at 30, so following it stops, autoScroll
        // turns off and scrollSpeed becomes 1024.
        assertNull(LevelManager.followTarget);
        assertFalse(GameData.autoScroll);
        assertEquals(1024, GameData.scrollSpeed);
    }

    @Test
    public void paintsBackgroundMarkerAndBottomBar() {
        assertTrue(LevelManager.loadLevel(0));
        LevelManager.setFollowTarget(LevelManager.startSprite.position);
        frames(10);
        final Image img = Image.createImage(240, 320);
        LevelManager.paintBackground(img.getGraphics());
        LevelManager.paintBottomBar(img.getGraphics());
        final int[] rgb = new int[240 * 320];
        img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        // Samples one pixel of the background near the top-left corner.
        assertEquals(0xb2c3a2, rgb[5 * 240 + 5] & 0xffffff);
        assertEquals(0x4e5a61, rgb[279 * 240 + 5] & 0xffffff);
        // the spawn marker is half a screen right of spawnX, the left edge of this camera
        assertEquals(0x727470, rgb[279 * 240 + 120] & 0xffffff);
        // Row 284 is the first row of the 36-pixel bottom bar (320 - 36), and row 300 lies inside
        // it.
        assertEquals(0xffff00, rgb[284 * 240 + 5] & 0xffffff);
        assertEquals(0, rgb[300 * 240 + 5] & 0xffffff);
    }
}

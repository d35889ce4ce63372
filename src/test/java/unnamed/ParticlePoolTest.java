/*
 * Drives ParticlePool directly in the headless emulator. It checks a particle's life, movement and
 * release, replacement when the pool is full, where a kind 0 particle lands on screen and its
 * colour, and how kinds 1 and 3 choose an image frame from life. Small helpers build solid-colour
 * images and read back single pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class ParticlePoolTest {

    @BeforeClass
    public static void device() {
        Headless.main(new String[0]);
    }

    /**
     * Makes a w by h image filled with one colour, used both as frames and as a canvas to draw on.
     */
    private static Image flat(int w, int h, int color) {
        final Image img = Image.createImage(w, h);
        final Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        return img;
    }

    /**
     * Reads one pixel and drops the alpha byte so it compares with plain RGB values.
     */
    private static int pixel(Image img, int x, int y) {
        final int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void kindZeroLivesFromSpawnToRelease() {
        final ParticlePool pool = new ParticlePool(0);
        pool.spawn(new Position(0, 0), new Position(1024, 2048));
        final Particle p = pool.particles[0];
        pool.update();
        // Each update takes 20 from life and adds the step to the point: 255 - 20 = 235, and (0,
        // 0) + (1024, 2048).
        assertEquals(235, p.life);
        assertEquals(1024, p.x);
        assertEquals(2048, p.y);
        for (int i = 0; i < 12; i++) {
            pool.update();
        }
        // 255 - 13 * 20 is below 0, so the particle is held at 0 for one tick
        assertEquals(0, p.life);
        assertTrue(p.active);
        pool.update();
        // The update after life has been held at 0 releases the particle and lowers the active
        // count.
        assertFalse(p.active);
        assertEquals(0, pool.activeCount);
    }

    @Test
    public void fullPoolReplacesTheParticleWithLeastLife() {
        final ParticlePool pool = new ParticlePool(0);
        final Position still = new Position();
        // A zero step keeps particles in place, so only their life changes.
        pool.spawn(still, still);
        for (int i = 0; i < 7; i++) {
            pool.update();
        }
        // By now the first particle has life 255 - 7 × 20 = 115; the second starts at 255.
        pool.spawn(still, still);
        for (int i = 0; i < 8; i++) {
            pool.update();
        }
        // the first particle is released, so slot 0 takes a new one and slot 1 has least life
        for (int i = 0; i < 9; i++) {
            pool.spawn(still, still);
        }
        pool.spawn(new Position(7, 9), still);
        // After its 8 updates the second particle has life 255 - 8 × 20 = 95, the lowest of the
        // ten, so the eleventh spawn takes its slot: life 255 at (7, 9), while slot 0 keeps x 0.
        assertEquals(10, pool.activeCount);
        assertEquals(255, pool.particles[1].life);
        assertEquals(7, pool.particles[1].x);
        assertEquals(9, pool.particles[1].y);
        assertEquals(0, pool.particles[0].x);
        // reset marks every particle inactive and zeroes the count.
        pool.reset();
        assertEquals(0, pool.activeCount);
        assertFalse(pool.particles[1].active);
    }

    @Test
    public void renderDrawsKindZeroAtItsViewPointInItsLifeColour() {
        final ParticlePool pool = new ParticlePool(0);
        pool.spawn(new Position(50 << 10, 20 << 10), new Position(1024, -1024));
        final Image img = flat(100, 100, 0xffffff);
        pool.render(img.getGraphics(), 10 << 10, 60 << 10);
        // World (50, 20) with left edge 10 and view y 60 maps to screen (50 - 10, 60 - 20) = (40,
        // 40), since world y grows upward; at life 255 the red part is 0xff and the green part
        // half of it, 0x7f.
        assertEquals(0xff7f00, pixel(img, 40, 40));
        assertEquals(0xffffff, pixel(img, 41, 40));
        pool.update();
        pool.render(img.getGraphics(), 10 << 10, 60 << 10);
        // One step of (1, -1) moves the point to screen (41, 41), and life 235 gives red 0xeb with
        // green half of it, 0x75.
        assertEquals(0xeb7500, pixel(img, 41, 41));
    }

    @Test
    public void kindsOneAndThreePickTheFrameFromTheLife() {
        final Image[] frames = {
            flat(4, 4, 0x000010), flat(4, 4, 0x000020), flat(4, 4, 0x000030), flat(4, 4, 0x000040)
        };
        final Position at = new Position(20 << 10, 0);
        final Position still = new Position();

        final ParticlePool fade = new ParticlePool(1);
        fade.frames = frames;
        fade.spawn(at, still);
        for (int i = 0; i < 26; i++) {
            fade.update();
        }
        // life 125: 4 * 130 >> 8 gives frame 2, centred on x 20 with its bottom at y 10
        final Image img = flat(40, 40, 0xffffff);
        fade.render(img.getGraphics(), 0, 10 << 10);
        // The 4 by 4 frame spans x 18 to 21 and rows 6 to 9, so row 10 just below it stays white.
        assertEquals(0x000030, pixel(img, 18, 9));
        assertEquals(0xffffff, pixel(img, 18, 10));

        final ParticlePool pop = new ParticlePool(3);
        pop.frames = frames;
        pop.spawn(at, still);
        pop.render(img.getGraphics(), 0, 10 << 10);
        // At spawn, kind 3 shows the second frame; after three updates, with life 195, it shows
        // the fourth.
        assertEquals(0x000020, pixel(img, 20, 6));
        for (int i = 0; i < 3; i++) {
            pop.update();
        }
        pop.render(img.getGraphics(), 0, 10 << 10);
        assertEquals(0x000040, pixel(img, 20, 6));
    }
}

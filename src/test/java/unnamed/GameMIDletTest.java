/*
 * Starts the MIDlet in the headless emulator and polls up to 100 times, 50 ms apart, until the
 * start sprite exists and the camera's left edge has reached spawnX. It then checks level 0's
 * name, its scene, the follow target and the camera.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameMIDletTest {

    @Test
    public void startLoadsLevelZeroAndFollowsTheStartSprite() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "unnamed.GameMIDlet"});
        for (int i = 0; i < 100 && (LevelManager.startSprite == null
                || LevelManager.getLeftEdge() != GameData.spawnX); i++) {
            Thread.sleep(50);
        }
        assertEquals("Level 1", LevelManager.levelName);
        assertSame(LevelManager.playfield, SceneManager.scene);
        assertSame(LevelManager.startSprite.position, LevelManager.followTarget);
        assertEquals(GameData.spawnX, LevelManager.getLeftEdge());
        // Camera y 0 matches the start sprite's y of 0 in level 0.
        assertEquals(0, LevelManager.getCameraY());
    }
}

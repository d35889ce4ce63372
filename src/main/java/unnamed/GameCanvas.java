package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Runs the level: moves the camera and the sparks each tick and paints them. */
public final class GameCanvas extends Canvas implements Runnable {


    private final ParticlePool sparks = new ParticlePool(0);


    private Thread thread;


    public void start() {
        thread = new Thread(this);
        thread.start();
    }


    public void stop() {
        thread = null;
    }


    public void run() {
        final Thread self = Thread.currentThread();
        // The loop runs only while thread is this thread; stop() or a second start() replaces the
        // field, so the old thread ends after its current tick.
        while (thread == self) {
            LevelManager.updateCamera();
            sparks.update();
            repaint();
            try {
                // 50 ms a tick, about 20 ticks a second; an interrupt only cuts one sleep short.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }


    protected void paint(Graphics g) {
        LevelManager.paintBackground(g);
        // World y grows upward; the camera's y is the middle of the area above the bottom bar.
        sparks.render(g, LevelManager.getLeftEdge(),
                LevelManager.getCameraY() + ((GameData.screenHeight - 36) >> 1 << 10));
        LevelManager.paintBottomBar(g);
    }


    protected void keyPressed(int keyCode) {
        final Position at = LevelManager.followTarget;
        if (getGameAction(keyCode) == FIRE && at != null) {
            for (int i = 0; i < 5; i++) {
                // Five sparks fan out: x steps of -2 to 2 px, and upward steps from 2 px (i 0
                // gives 4 << 9 = 2048) down to 0.
                sparks.spawn(at, new Position((i - 2) << 10, (4 - i) << 9));
            }
        }
    }
}

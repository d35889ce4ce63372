/*
 * Builds the canvas, records the screen size, sets up the camera and loads level 0 on the first
 * startApp only, then shows the canvas. Every startApp then starts the canvas thread, and pause or
 * destroy stops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: loads level 0 and shows the canvas that runs it. */
public final class GameMIDlet extends MIDlet {


    private GameCanvas canvas;


    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
            GameData.screenWidth = canvas.getWidth();
            GameData.screenHeight = canvas.getHeight();
            LevelManager.initCamera();
            // A failed load ends the MIDlet before the canvas is shown or started.
            if (!LevelManager.loadLevel(0)) {
                notifyDestroyed();
                return;
            }
            LevelManager.setFollowTarget(LevelManager.startSprite.position);
            Display.getDisplay(this).setCurrent(canvas);
        }
        canvas.start();
    }


    protected void pauseApp() {
        canvas.stop();
    }


    protected void destroyApp(boolean unconditional) {
        // canvas is still null if destroy comes before any startApp.
        if (canvas != null) {
            canvas.stop();
        }
    }
}

package unnamed;

import java.util.Vector;

/** Keeps the registered entities and the current scene. */
public final class SceneManager {


    public static Vector entities = new Vector();


    /** The current scene, null for none. */
    public static LevelState scene;


    public static void addEntity(Object entity) {
        // No duplicate check: an entity added twice is in the list twice.
        entities.addElement(entity);
    }


    public static void removeEntity(Object entity) {
        // Removes only the first entry equal to entity.
        entities.removeElement(entity);
    }


    public static void setScene(LevelState state) {
        scene = state;
    }
}

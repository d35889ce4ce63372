package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** An image read from a PNG resource on first use and dropped by reset. */
public final class ImageSet {


    public Image image;


    private final String path;


    public ImageSet(String path) {
        this.path = path;
    }


    public void load() {
        // Reads at most once until reset().
        if (image != null) {
            return;
        }
        try {
            // On IOException image stays null, so the next load() tries again.
            image = Image.createImage(path);
        } catch (IOException ex) {
        }
    }


    public void reset() {
        image = null;
    }
}

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the PNG images under /image, each once: loadImage("/image/action/game") reads
 * /image/action/game.png, loadFrame(path, n) the numbered frame path + n.
 */
public class ImageLoader {

    private Hashtable cache = new Hashtable();

    public Image loadImage(String path) {
        Image image = (Image) cache.get(path);
        if (image == null) {
            try {
                // A failed load is not cached, so the path is retried on each call and null is
                // returned.
                image = Image.createImage(path + ".png");
                cache.put(path, image);
            } catch (Exception e) {
                System.out.println("missing image " + path);
            }
        }
        return image;
    }

    /**
     * The number is appended without a separator: ("/image/x", 3) reads /image/x3.png.
     */
    public Image loadFrame(String path, int frame) {
        return loadImage(path + frame);
    }
}

package app.slideshow;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A picture to show: its image, and the bounds it takes in the picture panel.
 */
public class Picture extends Rectangle {

    /** Origin of a picture that has not been positioned yet (compared by reference). */
    public static final Point ORIGIN = new Point(0, 0);

    protected final Object identity;
    protected final Image image;
    protected Point origin = ORIGIN;

    public Picture(Object identity, Image image) {
        super(0, 0, image == null ? 0 : image.getWidth(null), image == null ? 0 : image.getHeight(null));
        this.identity = identity;
        this.image = image;
    }

    public Object getIdentity() {
        return identity;
    }

    public Image getImage() {
        return image;
    }

    public Point getOrigin() {
        return origin;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /** A picture is valid when it has an image with a size. */
    public boolean getValid() {
        return image != null && width > 0 && height > 0;
    }
}

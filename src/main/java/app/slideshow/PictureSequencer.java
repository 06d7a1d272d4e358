package app.slideshow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JViewport;

/**
 * Single background thread that shows queued pictures one at a time, in insertion order, pausing
 * delay milliseconds after each.
 */
public class PictureSequencer extends Thread {

    protected static final int DEFAULT_DELAY = 500; // millis
    protected int delay;
    protected PresentationWindow viewer;
    protected ArrayList<Picture> queue;
    protected boolean enabled;
    protected Random random;

    public PictureSequencer(PresentationWindow viewer) {
        this.viewer = viewer;
        queue = new ArrayList<>();
        enabled = true;
        setDelay(DEFAULT_DELAY);
        random = new Random();
        setName("Sequencer");
        // The thread starts here, so the queue must already exist: run locks on it at once.
        start();
    }

    /**
     * Clear the queued pictures and reset the progress value.
     **/
    public void reset() {
        synchronized (queue) {
            queue.clear();
            viewer.progressBar.setValue(0);
            queue.notify();
        }
    }

    /**
     * Pick a pseudo-random position for a picture of the given size.
     * The dimension constraint is the viewport size.
     * <br>
     * The seed is the sum of width and height, shifted into the upper 32 bits of a long, plus the hash of the name,
     * so the same picture always gets the same position.
     */
    protected Point randomPosition(String name, int width, int height) {
        Component c = viewer.getPicturePanel().getParent();
        Dimension d;
        // Inside a scroll pane, the visible area is the viewport's parent, not the panel itself.
        if (c instanceof JViewport) {
            d = c.getParent().getSize();
        } else
            d = viewer.getPicturePanel().getSize();
        int minx = 0, miny = 0;
        int maxx, maxy;
        maxx = d.width + minx;
        maxy = d.height + miny;
        // Example: width 100 and height 50 give 150 << 32, and the name hash fills the low bits. A
        // negative hash borrows from the upper half.
        long hl = width + height;
        hl <<= 32;
        long hs = name.hashCode();
        hl += hs;

        // Reseeding the shared Random makes the position depend only on name and size.
        int nx, ny;
        double r;
        synchronized (random) {
            random.setSeed(hl);
            nx = (int) (random.nextDouble() * d.width);
            ny = (int) (random.nextDouble() * d.height);
            // Now get in which corner to put
            r = random.nextDouble() * 4d;
        }
        Point p = new Point(0, 0);
        // r is in [0, 4), so n is 0 to 3. Each case puts a different corner of the picture at (nx,
        // ny).
        int n = (int) r;
        switch (n) {
            case 0:
                if (nx + width >= maxx)
                    p.x = maxx - width;
                else
                    p.x = nx;
                if (ny + height >= maxy)
                    p.y = maxy - height;
                else
                    p.y = ny;
                break;
            case 1:
                if (nx - width < minx)
                    p.x = minx;
                else
                    p.x = nx - width;
                if (ny + height >= maxy)
                    p.y = maxy - height;
                else
                    p.y = ny;
                break;
            case 2:
                if (nx - width < minx)
                    p.x = minx;
                else
                    p.x = nx - width;
                if (ny - height < miny)
                    p.y = miny;
                else
                    p.y = ny - height;
                break;
            case 3:
                if (nx + width >= maxx)
                    p.x = maxx - width;
                else
                    p.x = nx;
                if (ny - height < miny)
                    p.y = miny;
                else
                    p.y = ny - height;
                break;
            default:
                throw new IllegalStateException("random corner = " + n);
        }
        // A picture larger than the area gives maxx - width below zero, so it is pinned to the
        // edge.
        if (p.x < 0)
            p.x = 0;
        if (p.y < 0)
            p.y = 0;
        return p;
    }

    protected void placePicture(Picture p, boolean immediately) {
        // Reference comparison with the sentinel. Replacing the origin below means a picture is
        // positioned only once.
        if (Picture.ORIGIN == p.getOrigin()) {
            // Picture has no position yet: give it one derived from its identity and size
            Point n = randomPosition(p.getIdentity().toString(), p.width, p.height);
            p.x = n.x;
            p.y = n.y;
            p.setOrigin(n);
        }

        viewer.getPicturePanel().addPicture(p, immediately);
    }

    /**
     * @param p picture to display.
     * @param f if true, add in end queue and wait, else draw immediately
     */
    public void add(Picture p, boolean f) {
        if (p.getValid()) {
            if (f) {
                synchronized (queue) {
                    queue.add(p);
                    // Then notify the thread we added a new pic
                    queue.notify();
                }
            } else
                placePicture(p, false);
        } else
            System.out.println(p.getIdentity().toString() + " is invalid");
    }

    @Override
    public void run() {
        // Restarts after any Throwable so the sequencer never dies.
        while (true) {
            try {
                while (true) {
                    Picture toDisplay = null;

                    synchronized (queue) {
                        // If we have any picture waiting
                        if (enabled && !queue.isEmpty()) {
                            toDisplay = queue.remove(0);
                        } else {
                            // Wait until notified (by `add` or `reset`)
                            try {
                                // This releases the lock. Waking with nothing to show just loops
                                // back here.
                                queue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Null means we only waited and have no picture to show yet
                    if (null != toDisplay) {
                        // Drawing and sleeping happen outside the lock so add and reset are not
                        // blocked.
                        placePicture(toDisplay, true);
                        if (0 != getDelay()) {
                            try {
                                sleep(getDelay());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public int getDelay() {
        return delay;
    }

    /**
     * @param delay the dead time to wait between 2 pictures
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }
}

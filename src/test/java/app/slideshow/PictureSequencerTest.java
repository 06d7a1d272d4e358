package app.slideshow;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PictureSequencerTest {

    static Picture picture(String name, int w, int h) {
        return new Picture(name, new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB));
    }

    static void waitFor(PresentationWindow w, int count) throws InterruptedException {
        for (int i = 0; i < 100 && w.getPicturePanel().getPictures().size() < count; i++)
            Thread.sleep(20);
    }

    @Test
    public void showsQueuedPicturesInOrderWithTheDelay() throws Exception {
        PresentationWindow window = new PresentationWindow();
        window.getPicturePanel().setSize(300, 200);
        List<Long> times = new ArrayList<>();
        window.getPicturePanel().addPictureListener(new PictureListener() {
            public void pictureReceived(Picture p) {
                times.add(System.nanoTime());
            }
            public void pictureReady(Picture p) {
            }
        });
        PictureSequencer sequencer = new PictureSequencer(window);
        sequencer.setDelay(100);
        Picture a = picture("a", 10, 10), b = picture("b", 20, 20), c = picture("c", 30, 30);
        sequencer.add(a, true);
        sequencer.add(b, true);
        sequencer.add(c, true);
        waitFor(window, 3);
        assertEquals(List.of(a, b, c), window.getPicturePanel().getPictures());
        assertTrue(times.get(2) - times.get(1) >= 90_000_000L);
        assertEquals(3, window.progressBar.getValue());
        assertNotSame(Picture.ORIGIN, a.getOrigin());
    }

    @Test
    public void resetClearsQueueAndProgress() throws Exception {
        PresentationWindow window = new PresentationWindow();
        PictureSequencer sequencer = new PictureSequencer(window);
        sequencer.setDelay(300);
        sequencer.add(picture("a", 5, 5), true);
        sequencer.add(picture("b", 5, 5), true);
        waitFor(window, 1);
        sequencer.reset();
        assertEquals(0, window.progressBar.getValue());
        Thread.sleep(400);
        assertEquals(1, window.getPicturePanel().getPictures().size());

        sequencer.add(new Picture("empty", null), true);
        Thread.sleep(100);
        assertEquals(1, window.getPicturePanel().getPictures().size());
    }

    @Test
    public void placementStaysInTheViewportAndRepeats() {
        PresentationWindow window = new PresentationWindow();
        window.getPicturePanel().getParent().getParent().setSize(300, 200);
        PictureSequencer sequencer = new PictureSequencer(window);
        int vw = 300, vh = 200;
        for (int i = 0; i < 20; i++) {
            Point p = sequencer.randomPosition("pic" + i, 50, 40);
            assertTrue(p.x >= 0 && p.x + 50 <= vw && p.y >= 0 && p.y + 40 <= vh);
        }
        assertEquals(sequencer.randomPosition("same", 50, 40), sequencer.randomPosition("same", 50, 40));
        Point big = sequencer.randomPosition("big", 1000, 1000);
        assertEquals(new Point(0, 0), big);

        Picture now = picture("now", 10, 10);
        sequencer.add(now, false);
        assertEquals(List.of(now), window.getPicturePanel().getPictures());
    }
}

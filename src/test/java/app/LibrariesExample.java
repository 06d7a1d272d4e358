package app;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.page.Page;
import app.page.PositionList;
import app.slideshow.Picture;
import app.slideshow.PictureSequencer;
import app.slideshow.PresentationWindow;

/** The README's examples of app.page and app.slideshow (the slideshow needs a display: xvfb-run). */
public class LibrariesExample {

    @Test
    public void positionList() {
        PositionList list = new PositionList(new Page());
        for (int p : new int[] {120, 15, 60, 15})
            list.add(p);
        System.out.println("positions " + Arrays.toString(list.get()) + ", 70 is in row "
                + list.row(70) + " at column " + list.column(70));
    }

    @Test
    public void slideshow() throws Exception {
        PresentationWindow window = new PresentationWindow();
        JFrame frame = new JFrame("Slideshow");
        SwingUtilities.invokeAndWait(() -> {
            frame.add(window);
            frame.setSize(480, 360);
            frame.setVisible(true);
        });
        PictureSequencer sequencer = new PictureSequencer(window);
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE};
        for (int i = 0; i < colors.length; i++) {
            BufferedImage image = new BufferedImage(80 + 20 * i, 60, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(colors[i]);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            sequencer.add(new Picture("picture-" + i, image), true);
        }
        Thread.sleep(colors.length * 500 + 500);
        for (Picture p : window.getPicturePanel().getPictures())
            System.out.println("shown " + p.getIdentity() + " at " + p.x + "," + p.y + " size " + p.width + "x" + p.height);
        BufferedImage shot = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> frame.getContentPane().paint(shot.getGraphics()));
        ImageIO.write(shot, "png", new File("target/slideshow.png"));
        System.out.println("progress " + window.progressBar.getValue() + ", window saved to target/slideshow.png");
        frame.dispose();
    }
}

package app.slideshow;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The panel of a PresentationWindow that draws the pictures added to it, each at its bounds.
 */
public class PicturePanel extends JPanel {

    protected final List<Picture> pictures = new ArrayList<>();
    protected final List<PictureListener> listeners = new ArrayList<>();
    protected final JProgressBar progressBar;

    public PicturePanel(JProgressBar progressBar) {
        super(null);
        this.progressBar = progressBar;
    }

    public void addPictureListener(PictureListener l) {
        listeners.add(l);
    }

    /** The pictures shown so far, in the order they were added. */
    public synchronized List<Picture> getPictures() {
        return new ArrayList<>(pictures);
    }

    /**
     * Show a picture; immediately paints it now, else a repaint is scheduled. The progress bar
     * counts the pictures shown.
     */
    public void addPicture(Picture p, boolean immediately) {
        synchronized (this) {
            pictures.add(p);
        }
        for (PictureListener l : listeners)
            l.pictureReceived(p);
        progressBar.setValue(progressBar.getValue() + 1);
        if (immediately)
            paintImmediately(p);
        else
            repaint(p);
        for (PictureListener l : listeners)
            l.pictureReady(p);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Picture p : getPictures())
            g.drawImage(p.getImage(), p.x, p.y, p.width, p.height, this);
    }
}

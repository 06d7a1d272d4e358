package app.slideshow;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * The presentation area: a scrolled picture panel above a progress bar. It is a panel, so that a
 * frame (or a test, headless) holds it.
 */
public class PresentationWindow extends JPanel {

    public final JProgressBar progressBar = new JProgressBar(0, 100);
    protected final PicturePanel picturePanel = new PicturePanel(progressBar);

    public PresentationWindow() {
        super(new BorderLayout());
        add(new JScrollPane(picturePanel), BorderLayout.CENTER);
        add(progressBar, BorderLayout.SOUTH);
    }

    public PicturePanel getPicturePanel() {
        return picturePanel;
    }
}

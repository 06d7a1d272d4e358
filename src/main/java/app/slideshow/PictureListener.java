package app.slideshow;

/**
 * Notified when pictures are ready or received.
 */
public interface PictureListener {

	/**
	 * Reception of a cached picture
	 */
	public void pictureReceived(Picture p);

	/**
	 * Reception of a picture that is ready
	 */
	public void pictureReady(Picture p);

}

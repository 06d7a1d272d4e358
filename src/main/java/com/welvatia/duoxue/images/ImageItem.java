package com.welvatia.duoxue.images;

import java.io.Serializable;

/** One image of the gallery, as listed by ImageHelper. */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageId;
	public String imagePath;
	public boolean isSelected = false;
}

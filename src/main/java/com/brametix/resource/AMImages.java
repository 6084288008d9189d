package com.brametix.resource;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The program's images, each read once from /icons/NAME.png on the class path. The art is a blank placeholder.
 */
public enum AMImages {
	Image_Has, Image_Blank, TableHeader_Bg, TableHeader_Bg_Selected;

	private Image image;

	public Image getImage() {
		if(image == null) {
			image = ImageDescriptor.createFromURL(AMImages.class.getResource("/icons/" + name() + ".png")).createImage();
		}
		return image;
	}
}

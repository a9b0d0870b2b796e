/*
 * Holds an image layout result and adds the displayable and rest BufferedImage pieces and a block
 * height to the generic fields. ImageLayout.layout fills it, always passing zero for the block
 * height.
 */
package de.bo.print.jpf;

import java.awt.image.BufferedImage;

class ImageLayoutInfo extends LayoutInfo {
	private BufferedImage displayableImage;
	private BufferedImage restImage;
	private float requiredBlockHeight;

	public ImageLayoutInfo(GeoBox box, boolean fitsIntoBox, float
		requiredHeight, float clipPosition, BufferedImage displayableImage,
		BufferedImage restImage, float requiredBlockHeight, Layout
		displayableLayout, Layout restLayout) {
		super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout,
			restLayout);
		this.displayableImage = displayableImage;
		this.restImage = restImage;
		this.requiredBlockHeight = requiredBlockHeight;
	}

	public BufferedImage getDisplayableImage() {
		return displayableImage;
	}

	public BufferedImage getRestImage() {
		return restImage;
	}

	public float getRequiredBlockHeight() {
		return requiredBlockHeight;
	}

	protected Object clone() {
		return null;
	}
}

/*
 * Places a BufferedImage in a box, optionally scaled by Value-based width and height, and cuts off
 * whatever does not fit. layout works out the target size and calls scaleAndDrawImage, which picks
 * the visible subimage by alignment and draws it through an affine transform when printing. The
 * rows below the visible part become a rest ImageLayout. Plain layout results are cached in
 * layoutInfo; print always recomputes.
 */
package de.bo.print.jpf;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class ImageLayout extends Layout {
	/**
	 * The Canvas is only used as the ImageObserver argument to drawImage.
	 */
	private ImageObserver imgObserver = new Canvas();
	private Value scaleWidth;
	private Value scaleHeight;
	private BufferedImage image;
	private float posX;

	public ImageLayout(BufferedImage image, Style style) {
		this(image, style, null, null);
	}

	public ImageLayout(BufferedImage image, Style style, Value scaleWidth,
		Value scaleHeight) {
		this.style = style;
		this.image = image;
		this.scaleWidth = scaleWidth;
		this.scaleHeight = scaleHeight;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Value getScaleWidth() {
		return scaleWidth;
	}

	public Value getScaleHeight() {
		return scaleHeight;
	}

	/**
	 * A cached result is reused for plain layout calls, but print always runs again so that the
	 * image is drawn; resetLayoutInfo clears the cache.
	 */
	public LayoutInfo layout(Graphics2D g, GeoBox b) {
		if (layoutInfo != null && ! printFlag)
			return layoutInfo;
		BufferedImage displayableImage = null;
		BufferedImage restImage = null;

		boolean fitsIntoBox = true;
		float requiredHeight = 0;
		float requiredBlockHeight = 0;
		float clipPosition = 0;
		GeoBox wrap = getWrappingBox(b);
		// Without a scale Value, the natural pixel size is used; otherwise the Value gets the
		// inner box dimension as its reference.
		float w = (scaleWidth != null) ? scaleWidth.getValue(wrap.width)
			: image.getWidth();
		float h = (scaleHeight != null) ? scaleHeight.getValue(wrap.height) :
			image.getHeight();

		displayableImage = scaleAndDrawImage(w, h, g, wrap);

		if (displayableImage != null) {
			w = displayableImage.getWidth();
			h = displayableImage.getHeight();
			clipPosition = h;
			// The rest is counted in source rows: for example, a 500-row image with 300
			// displayable rows leaves 200 rows, starting at row 300.
			int restH = (int) (image.getHeight() - h);
			if (restH > 0) {
				restImage = image.getSubimage(0, (int) h, image.getWidth(),
					restH);
				fitsIntoBox = false;
			}
		}

		// sy converts source rows into box units, so dh is the height shown and diff is the height
		// of the remainder. diff becomes the rest layout's scale height. For example, sy 0.5, 500
		// rows and 300 shown give dh 150 and diff 100.
		float sy = (scaleHeight != null) ?
			 scaleHeight.getValue(wrap.height) / (float) image.getHeight() : 1;
		float dh = sy * displayableImage.getHeight();
		float ih = sy * image.getHeight();
		float diff = ih - dh;
		requiredHeight = dh;
		layoutInfo = new ImageLayoutInfo(b, fitsIntoBox, requiredHeight,
			clipPosition, displayableImage, restImage, requiredBlockHeight,
			new ImageLayout(displayableImage, style, scaleWidth, scaleHeight),
			new ImageLayout(restImage, style, scaleWidth, new Value(diff)));
		return layoutInfo;
	}

	private BufferedImage scaleAndDrawImage(float w, float h, Graphics2D g,
		GeoBox wrap) {
		AffineTransform xform = new AffineTransform();
		double tx = getPosX(w, wrap);
		double ty = wrap.y;
		double sx = (scaleWidth != null) ?
			scaleWidth.getValue(wrap.width) / image.getWidth() : 1;
		double sy = (scaleHeight != null) ?
			scaleHeight.getValue(wrap.height) / image.getHeight() : 1;
		// When the scaled size is larger than the box, only that fraction of the source is kept;
		// for example, w 800 in a box 600 wide keeps 0.75 of the columns.
		float cutFactorW = (w > wrap.width) ? wrap.width / w : 1;
		float cutFactorH = (h > wrap.height) ? wrap.height / h : 1;

		int dispW = (int) (image.getWidth() * cutFactorW);
		int dispH = (int) (image.getHeight() * cutFactorH);
		int dispX;

		// The alignment chooses which columns survive the cut: right keeps the rightmost ones and
		// center keeps the middle.
		switch (style.getAlignment()) {
			case Style.ALIGNMENT_LEFT:
				dispX = 0;
				break;
			case Style.ALIGNMENT_RIGHT:
				dispX = image.getWidth() - dispW;
				break;
			case Style.ALIGNMENT_CENTER:
				dispX = (image.getWidth() - dispW) / 2;
				break;
			case Style.ALIGNMENT_BLOCK:
				dispX = 0;
				break;
			default:
				dispX = 0;
			}

		BufferedImage displayableImage = image.getSubimage(dispX, 0, dispW, dispH);
		// The matrix scales source pixels by sx and sy and moves their top-left corner to (tx,
		// ty).
		xform.setTransform(sx, 0.0, 0.0, sy, tx, ty);
		if (printFlag && displayableImage != null)
			g.drawImage(displayableImage, xform, imgObserver);
		return displayableImage;
	}

	/**
	 * The alignment offset applies only when the image is narrower than the box; the result is an
	 * absolute x position.
	 */
	private float getPosX(float w, GeoBox wrap) {
		float posX = 0;
		if (w < wrap.width) {
			switch (style.getAlignment()) {
			case Style.ALIGNMENT_LEFT:
				posX = 0;
				break;
			case Style.ALIGNMENT_RIGHT:
				posX = (wrap.width - w);
				break;
			case Style.ALIGNMENT_CENTER:
				posX = (wrap.width - w) / 2f;
				break;
			case Style.ALIGNMENT_BLOCK:
				posX = 0;
				break;
			default:
				posX = 0;
			}
		}
		return wrap.x + posX;
	}

	public String toString() {
		return "[image=" + image + ", style=" + style.toString() + "]";
	}

	protected Object clone() {
		return new ImageLayout(image.getSubimage(0, 0, image.getWidth(),
			image.getHeight()), style, scaleWidth, scaleHeight);
	}
}

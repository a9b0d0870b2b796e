/*
 * Holds the result of one layout pass: the box used, whether the content fit, the height it needs,
 * where it was clipped, and the layouts for the part shown and the remainder. Subclasses add their
 * own data and clone.
 */
package de.bo.print.jpf;

/**
 * @see de.bo.print.jpf.Layout
 */
abstract class LayoutInfo  {
	private GeoBox box;
	private float requiredHeight;
	private boolean fitsIntoBox;
	/**
	 * Measured from the top of the content; FrameLayout treats zero as no clip.
	 */
	private float clipPosition;
	private Layout displayableLayout;
	/**
	 * This may be null; PageControlLayout passes null here.
	 */
	private Layout restLayout;

	LayoutInfo(GeoBox box, boolean fitsIntoBox,  float requiredHeight, float
		clipPosition, Layout displayableLayout, Layout restLayout) {
		this.box = box;
		this.fitsIntoBox = fitsIntoBox;
		this.requiredHeight = requiredHeight;
		this.clipPosition = clipPosition;
		this.displayableLayout = displayableLayout;
		this.restLayout = restLayout;
	}

	public float getRequiredHeight() {
		return requiredHeight;
	}

	public GeoBox getBox() {
		return box;
	}

	public boolean fitsIntoBox() {
		return fitsIntoBox;
	}

	public float getClipPosition() {
		return clipPosition;
	}

	public Layout getDisplayableLayout() {
		return displayableLayout;
	}

	public Layout getRestLayout() {
		return restLayout;
	}

	public String toString() {
		return box.toString() + ", requiredHeight=" + requiredHeight +
			", fitsIntoBox=" + fitsIntoBox + ", clipPosition=" + clipPosition;
	}

	protected abstract Object clone();
}

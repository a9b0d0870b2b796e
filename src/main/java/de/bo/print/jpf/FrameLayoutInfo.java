/*
 * Holds the result of FrameLayout.layout, with both parts typed as FrameLayout. clone copies the
 * box and both frames, so the rest layout must not be null.
 */
package de.bo.print.jpf;

class FrameLayoutInfo extends LayoutInfo {
	public FrameLayoutInfo(GeoBox box, boolean fitsIntoBox, float
		requiredHeight, float clipPosition, FrameLayout displayableLayout,
		FrameLayout restLayout) {
		super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout,
			restLayout);
	}
	public String toString() {
		return "[FrameLayoutInfo: " + super.toString() + "]";
	}

	protected Object clone() {
		return new FrameLayoutInfo((GeoBox) getBox().clone(), fitsIntoBox(),
			getRequiredHeight(), getClipPosition(),
			(FrameLayout) getDisplayableLayout().clone(),
			(FrameLayout) getRestLayout().clone());
	}
}

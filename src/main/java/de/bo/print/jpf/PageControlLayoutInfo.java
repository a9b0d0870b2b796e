/*
 * Holds the result of a page control entry. clone copies the box and the displayable layout and
 * keeps a null rest layout null, which is what PageControlLayout.layout always passes.
 */
package de.bo.print.jpf;

public class PageControlLayoutInfo extends LayoutInfo {

	PageControlLayoutInfo(GeoBox box,  boolean fitsIntoBox, float requiredHeight,
		float clipPosition, Layout displayableLayout, Layout restLayout) {
		super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout,
			restLayout);
	}

	protected Object clone() {
		return new PageControlLayoutInfo((GeoBox) getBox().clone(), fitsIntoBox(),
			getRequiredHeight(), getClipPosition(),
			(PageControlLayout) getDisplayableLayout().clone(),
			(getRestLayout() == null) ? null
				: (PageControlLayout) getRestLayout().clone());
	}
}

/*
 * Holds one PageLayout.layout result: the page box, whether everything fit, the summed frame
 * height, the clip position, and two PageLayout objects for the content placed on this page and
 * the rest for later pages.
 */
package de.bo.print.jpf;

class PageLayoutInfo extends LayoutInfo {
    public PageLayoutInfo(GeoBox box, boolean fitsIntoBox,
            float requiredHeight, float clipPosition,
            PageLayout displayableLayout, PageLayout restLayout) {
        super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout,
                restLayout);
    }

    public String toString() {
        return new StringBuffer("[PageLayoutInfo: ").append(
                super.toString()).append("]").toString();
    }

    protected Object clone() {
        return new PageLayoutInfo((GeoBox) getBox().clone(), fitsIntoBox(),
                getRequiredHeight(), getClipPosition(),
                (PageLayout) getDisplayableLayout().clone(),
                (PageLayout) getRestLayout().clone());
    }
}

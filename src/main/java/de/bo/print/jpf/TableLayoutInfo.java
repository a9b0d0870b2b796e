/*
 * Carries the result of laying out a table and, in the nested class, of one table cell. The outer
 * type passes the box, vertical fit, height, clip position and the displayable and rest layouts to
 * LayoutInfo, and it also keeps the displayable and rest tables. The nested type passes null
 * layouts and instead holds the lists of content layouts, split at the first misfit.
 */
package de.bo.print.jpf;

import java.util.LinkedList;

class TableLayoutInfo extends LayoutInfo {

    private Table displayableTable;

    private Table restTable;

    private float clipPositionY;

    /**
     * fitsIntoBoxX is accepted but not kept; only fitsIntoBoxY reaches LayoutInfo, and
     * clipPosition is stored both there and in clipPositionY.
     */
    public TableLayoutInfo(GeoBox box, float requiredHeight, boolean fitsIntoBoxX,
            boolean fitsIntoBoxY, Table displayableTable, Table restTable, float clipPosition,
            Layout displayableLayout, Layout restLayout) {
        super (box, fitsIntoBoxY, requiredHeight, clipPosition, displayableLayout, restLayout);
        this.displayableTable = displayableTable;
        this.restTable = restTable;
        clipPositionY = clipPosition;
    }

    public Table getDisplayableTable() {
        return displayableTable;
    }

    public Table getRestTable() {
        return restTable;
    }

    public float getClipPositionY() {
        return clipPositionY;
    }

    @Override
    protected Object clone() {
        return null;
    }

    static class TableDataLayoutInfo extends LayoutInfo {

        private LinkedList displayableContents;
        private LinkedList restContents;

                public TableDataLayoutInfo(GeoBox box, boolean fitsIntoBox,
                float requiredHeight, float clipPositionY,
                LinkedList displayableContents, LinkedList restContents) {
            super(box, fitsIntoBox, requiredHeight, clipPositionY, null, null);
            this.displayableContents = displayableContents;
            this.restContents = restContents;
        }

        public LinkedList getDisplayableContents() {
            return displayableContents;
        }

        public LinkedList getRestContents() {
            return restContents;
        }

        /**
         * Both setters store the given list object itself, replacing the current one.
         */
        public void setDisplayableContents(LinkedList displayableContents) {
            this.displayableContents = displayableContents;
        }

        public void setRestContents(LinkedList restContents) {
            this.restContents = restContents;
        }

        @Override
        protected Object clone() {
            return null;
        }

    }
}

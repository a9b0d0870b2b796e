package de.bo.print.jpf;

/**
* A StyledTextLayoutInfo holds information about a StyledTextLayout.<br>
* A StyledTextLayoutInfo contains one StyledTextLayout object with
* all the text which can be shown withina specified GeoBox and a
* second StyledTextLayout object which contains text which doesn't fit into
* the GeoBox.<br>
* If the whole text could be shown the fitsIntoBox - flag
* is set to true. Otherwise it is set to false.<br>
* Right after a StyledTextLayout was layouted a StyledTextLayoutInfo
* is created by the StyledTextLayout.<br>
* Furthermore the StyledTextLayoutInfo contains an integer textClipIndex. This
* index shows the char position in the text String of the StyledTextLayout
* at which the slicing into visible Text and rest Text took place.
*/
class StyledTextLayoutInfo extends LayoutInfo {
    /**
     * contains a int which shows the char position in the text String at which
     * the slicing into the two StyledTextLayout objects took place
     */
    private int textClipIndex;

    /**
     * The displayable and rest layouts are both StyledTextLayouts. toString relies on this when it
     * casts them back.
     */
    public StyledTextLayoutInfo(GeoBox b,
            boolean fitsIntoBox,
            float requiredHeight,
            float clipPosition,
            StyledTextLayout displayableLayout,
            StyledTextLayout restLayout,
            int textClipIndex
    ) {
        // The box, fit flag, height, clip position and both layouts are kept by the superclass.
        // Only textClipIndex is kept here.
        super(b, fitsIntoBox, requiredHeight, clipPosition, displayableLayout, restLayout);
        this.textClipIndex = textClipIndex;
    }

    /**
     * @return the char position in the text String at which the slicing
     * into the displayable and the remaining StyledTextLayout took place
     */
    public int getTextClipIndex() {
        return textClipIndex;
    }

    public String toString() {
        return ("[StyledTextLayoutInfo: " + super.toString()
                + ", displayableText=" + ((StyledTextLayout)getDisplayableLayout()).getText()
                + ", restText=" + ((StyledTextLayout)getRestLayout()).getText()
                + ", textClipIndex=" + textClipIndex + "]");
    }

    /**
     * Deep copy: the box and both layouts are cloned, not shared, so changing the copy leaves this
     * info untouched.
     */
    protected Object clone() {
        return new StyledTextLayoutInfo(
                (GeoBox)getBox().clone(),
                fitsIntoBox(),
                getRequiredHeight(),
                getClipPosition(),
                (StyledTextLayout)getDisplayableLayout().clone(),
                (StyledTextLayout)getRestLayout().clone(),
                textClipIndex
        );
    }
    
    /**
     * a StyledLineLayoutInfo contains specific information about a single line
     * of a StyledTextLayout
     */
    protected static class StyledLineLayoutInfo extends LayoutInfo {
        /**
         * Only clipIndex and y are assigned here. Clip position, required height and fit flag are
         * read through the superclass getters, which StyledTextLayout uses.
         */
        private int clipIndex;
        private float clipPositionY;
        private float y;
        private float requiredHeight;
        private boolean fitsIntoBoxY;
    
        public StyledLineLayoutInfo(int clipIndex,
                float clipPosition,
                float y,
                float requiredHeight,
                boolean fitsIntoBox
        ) {
            // A single line has no box and no displayable or rest layouts, so these are null.
            super(null, fitsIntoBox, requiredHeight, clipPosition, null, null);
            this.clipIndex = clipIndex;
            this.y = y;
        }
        
        public int getClipIndex() {
            return clipIndex;
        }
        
        public float getY() {
            return y;
        }
        
        /**
         * The copy takes its values through the same getters that StyledTextLayout reads.
         */
        protected Object clone() {
            return new StyledLineLayoutInfo(clipIndex, getClipPosition(), y,
                    getRequiredHeight(), fitsIntoBox());
        }
    }
}

/*
 * Splits content into pages: layout resolves the margins into an inner box, puts a header at its
 * top, a footer at its bottom and frames in the space between, then flows the content through the
 * frames in order. The result pairs a page holding the content placed here with a page holding the
 * rest. print(g, b, pageIndex) chains these rest pages to reach a given page. The inherited
 * printFlag decides whether each part is drawn or only measured, and the static pageIndex is set
 * to the page being processed.
 */
package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.Iterator;
import java.util.LinkedList;

class PageLayout extends Layout {
    private static final String DEFAULT_ORIENTATION = "portrait";

    private LinkedList contents;
    private Value headerHeight;
    private Value footerHeight;
    private LinkedList headerContents;
    private LinkedList footerContents;
    private FrameBorder[] frames;
    /**
     * Holds one of the PageFormat orientation constants.
     */
    private int orientation;
    private Value marginTop;
    private Value marginLeft;
    private Value marginRight;
    private Value marginBottom;
    /**
     * Index of the page being laid out or printed; it is static, so every instance shares it, and
     * print(g, b, pageIndex) sets it before each page.
     */
    static int pageIndex;

    static int pages = -1;

    PageLayout(LinkedList contents, Style style, Value headerHeight,
            LinkedList headerContents, Value footerHeight,
            LinkedList footerContents, FrameBorder[] frames) {
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, DEFAULT_ORIENTATION, null, null, null,
                null);
    }

    PageLayout(LinkedList contents, Style style, Value headerHeight,
            LinkedList headerContents, Value footerHeight,
            LinkedList footerContents, FrameBorder[] frames, String orientation) {
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, orientation, null, null, null, null);
    }

    PageLayout(LinkedList contents, Style style, Value headerHeight,
            LinkedList headerContents, Value footerHeight,
            LinkedList footerContents, FrameBorder[] frames, Value marginLeft,
            Value marginRight, Value marginTop, Value marginBottom) {
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, DEFAULT_ORIENTATION, marginLeft,
                marginRight, marginTop, marginBottom);
    }

    /**
     * All other constructors delegate here. Only the exact string "landscape" gives landscape; any
     * other string, or null, gives portrait. Null margins become zero through setMargins.
     */
    PageLayout(LinkedList contents, Style style, Value headerHeight,
            LinkedList headerContents, Value footerHeight,
            LinkedList footerContents, FrameBorder[] frames,
            String orientation, Value marginLeft, Value marginRight,
            Value marginTop, Value marginBottom) {
        this.style = style;
        this.contents = contents;
        this.headerHeight = headerHeight;
        this.headerContents = headerContents;
        this.footerContents = footerContents;
        this.footerHeight = footerHeight;
        this.frames = frames;

        if (orientation != null) {
            if (orientation.equals("landscape"))
                this.orientation = PageFormat.LANDSCAPE;
            else
                this.orientation = PageFormat.PORTRAIT;
        } else {
            this.orientation = PageFormat.PORTRAIT;
        }
        setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }

    LinkedList getContents() {
        return contents;
    }

    int getOrientation() {
        return orientation;
    }

    /*
     * layout implementation for this layout
     */
    public LayoutInfo layout(Graphics2D g, GeoBox b) {
        boolean fitsIntoBox = true; // defaultwert
        float requiredHeight = 0f;
        float clipPosition = 0f;
        LinkedList displayableContents = new LinkedList();
        LinkedList restContents = new LinkedList();

        // With no contents or no box, nothing is measured, and the result reports fitting, zero
        // height, and empty displayable and rest pages.
        if (contents != null && b != null) {
            // wir setzen hier die absolute grösse der margins fest.
            b.marginLeft = marginLeft.getValue(b.width);
            b.marginRight = marginRight.getValue(b.width);
            b.marginTop = marginTop.getValue(b.height);
            b.marginBottom = marginBottom.getValue(b.height);
            // wrap enthält real size
            GeoBox wrap = new GeoBox(b.x + b.marginLeft, b.y + b.marginTop,
                    b.width - b.marginLeft - b.marginRight, b.height
                            - b.marginTop - b.marginBottom);

            GeoBox footer = null;
            GeoBox header = null;
            GeoBox[] frameBoxes = null;

            // header
            if (headerHeight != null) {
                // The header spans the full width of wrap at its top edge, with headerHeight
                // resolved against wrap.height.
                FrameBorder headerBorder = new FrameBorder(new Value("0%"),
                        null, new Value("100%"), this.headerHeight);
                header = new GeoBox(wrap.x + headerBorder.x.getValue(wrap.width),
                                wrap.y,
                                headerBorder.width.getValue(wrap.width),
                                headerBorder.height.getValue(wrap.height),
                                headerBorder.marginLeft.getValue(wrap.width),
                                headerBorder.marginRight.getValue(wrap.width),
                                headerBorder.marginTop.getValue(wrap.height),
                                headerBorder.marginBottom
                                        .getValue(wrap.height));
            }

            // footer, placed at the bottom of the page
            if (footerHeight != null) {
                FrameBorder footerBorder = new FrameBorder(new Value("0%"),
                        null, new Value("100%"), this.footerHeight);
                // The footer's top is wrap's bottom minus the footer's own height; with wrap.y 50,
                // wrap.height 700 and a footer height resolving to 70, it starts at 680.
                footer = new GeoBox(wrap.x + footerBorder.x.getValue(wrap.width),
                                wrap.y + wrap.height
                                        - footerBorder.height
                                                .getValue(wrap.height),
                                footerBorder.width.getValue(wrap.width),
                                footerBorder.height.getValue(wrap.height),
                                footerBorder.marginLeft.getValue(wrap.width),
                                footerBorder.marginRight.getValue(wrap.width),
                                footerBorder.marginTop.getValue(wrap.height),
                                footerBorder.marginBottom
                                        .getValue(wrap.height));
            }

            // frames
            if (frames != null) {
                frameBoxes = new GeoBox[frames.length];
                // calculate real height for frames
                float h = wrap.height;
                // h is the height left between header and footer, for example 700 minus a 50
                // header and a 70 footer leaves 580. Each frame's y, height and vertical margins
                // resolve against h, and horizontal values against wrap.width.
                if (header != null)
                    h -= header.height;
                if (footer != null)
                    h -= footer.height;

                for (int i = 0; i < frames.length; i++) {
                    FrameBorder fb = frames[i];
                    // A frame starts below the header when there is one, otherwise at the top of
                    // wrap, and is then offset by its own y.
                    frameBoxes[i] = new GeoBox(wrap.x + fb.x.getValue(wrap.width), header != null ? header.y
                                            + header.height
                                            + fb.y.getValue(h) : wrap.y
                                            + fb.y.getValue(h),
                                            fb.width.getValue(wrap.width),
                                            fb.height.getValue(h),
                                            fb.marginLeft.getValue(wrap.width),
                                            fb.marginRight.getValue(wrap.width),
                                            fb.marginTop.getValue(h),
                                            fb.marginBottom.getValue(h));
                }
            }

            // render header
            LayoutInfo headerLayoutInfo = null;
            // printFlag chooses between drawing a part and only measuring it. Header and footer
            // are processed with their full contents on every page.
            Layout headerLayout = new FrameLayout(headerContents, this.style);
            if (printFlag) {
                headerLayoutInfo = headerLayout.print(g, header);
            } else {
                headerLayoutInfo = headerLayout.layout(g, header);
            }

            // render footer
            LayoutInfo footerLayoutInfo = null;
            Layout footerLayout = new FrameLayout(footerContents, this.style);
            if (printFlag) {
                footerLayoutInfo = footerLayout.print(g, footer);
            } else {
                footerLayoutInfo = footerLayout.layout(g, footer);
            }

            // render frames
            LayoutInfo frameLayoutInfo = null;
            Layout frameLayout = new FrameLayout(contents, this.style);

            // The content flows through the frames in order: after each frame its rest layout
            // becomes the input for the next, and the loop stops at the first frame where
            // everything fit. requiredHeight sums the heights the frames needed.
            for (int i = 0; frameBoxes != null && i < frameBoxes.length; i++) {
                if (printFlag) {
                    frameLayoutInfo = frameLayout.print(g, frameBoxes[i]);
                } else {
                    frameLayoutInfo = frameLayout.layout(g, frameBoxes[i]);
                }

                requiredHeight += frameLayoutInfo.getRequiredHeight();
                // displayable layout
                displayableContents
                        .addAll(((FrameLayout) frameLayoutInfo
                                .getDisplayableLayout()).getContents());
                if (frameLayoutInfo.fitsIntoBox()) {
                    break;
                } else {
                    frameLayout = frameLayoutInfo.getRestLayout();
                }
            }
            // Without frames, frameLayoutInfo stays null, so the page reports fitting with nothing
            // placed. Otherwise rest and fit come from the last frame processed, so content beyond
            // the last frame goes to the rest page.
            if (frameLayoutInfo != null) {
                // try to set rest layout
                restContents = ((FrameLayout) frameLayoutInfo.getRestLayout())
                        .getContents();
                fitsIntoBox = frameLayoutInfo.fitsIntoBox();
            }
        }
        // clipPosition is always 0 here. Both returned pages reuse this page's header, footer,
        // frames and margins through the constructor without orientation, so they are portrait.
        return new PageLayoutInfo(b, fitsIntoBox, requiredHeight, clipPosition,
                new PageLayout(displayableContents, this.style,
                        this.headerHeight, this.headerContents,
                        this.footerHeight, this.footerContents, this.frames,
                        this.marginLeft, this.marginRight, this.marginTop,
                        this.marginBottom), new PageLayout(restContents,
                        this.style, this.headerHeight, this.headerContents,
                        this.footerHeight, this.footerContents, this.frames,
                        this.marginLeft, this.marginRight, this.marginTop,
                        this.marginBottom));
    }

    /**
     * Reaches the requested page by laying out each preceding page and keeping only its rest, then
     * prints what remains. For example, pageIndex 2 lays out pages 0 and 1 and prints the rest
     * left after page 1. It returns null when no contents remain, which marks a page past the end.
     */
    public LayoutInfo print(Graphics2D g, GeoBox b, int pageIndex) {
        // lay out the preceding pages to reach the rest for the requested page
        PageLayout pl = this;

        for (int i = 0; i < pageIndex; i++) {
            PageLayout.pageIndex = i;
            PageLayoutInfo plInfo = (PageLayoutInfo) pl.layout(g, b);
            pl = (PageLayout) plInfo.getRestLayout();
        }

        if (pl.getContents().isEmpty()) {
            return null;
        } else {
            PageLayout.pageIndex = pageIndex;
            return pl.print(g, b);
        }
    }

    public String toString() {
        // 11 is only the starting capacity; the buffer grows as contents are appended.
        StringBuffer sb = new StringBuffer(11);
        sb.append("[contents: \n");
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString() + '\n');
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * The copy clones the contents, style, header and footer heights and margins. Its header
     * contents, footer contents and frames are null, and its orientation is portrait.
     */
    protected Object clone() {
        LinkedList contentsClone = new LinkedList();
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            contentsClone.add(((Layout) iter.next()).clone());
        }

        return new PageLayout(contentsClone, (Style) this.style.clone(),
                this.headerHeight == null ? null
                        : (Value) this.headerHeight.clone(),
                null, // headercontents
                this.footerHeight == null ? null
                        : (Value) this.footerHeight.clone(),
                null, // footercontents
                null, // frames
                (Value) this.marginLeft.clone(),
                (Value) this.marginRight.clone(),
                (Value) this.marginTop.clone(),
                (Value) this.marginBottom.clone());
    }

    /**
     * Missing margins default to Value("0"), so layout can resolve all four without null checks.
     */
    private void setMargins(Value marginLeft, Value marginRight,
            Value marginTop, Value marginBottom) {
        this.marginLeft = marginLeft == null ? new Value("0") : marginLeft;
        this.marginRight = marginRight == null ? new Value("0") : marginRight;
        this.marginTop = marginTop == null ? new Value("0") : marginTop;
        this.marginBottom = marginBottom == null ? new Value("0")
                : marginBottom;
    }

}

/*
 * Splits a list of child layouts between what fits into a box and what must go on to a later box.
 * layout first shrinks the box by its margins, then stacks the children top to bottom in the space
 * that is left. When printFlag is set it calls print instead of layout on each child. Children
 * that fit go into a displayable FrameLayout and the overflow goes into a rest FrameLayout, and
 * both are returned in a FrameLayoutInfo. After the first child that overflows, every later child
 * goes to the rest list without being laid out.
 */
package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A FrameLayout layouts its contents and decides what fits into the geobox
 * and what doesn't.
 */
class FrameLayout extends Layout {
	private LinkedList contents; // of Layout

	public FrameLayout(LinkedList contents, Style style) {
		this.style = style;
		this.contents = contents;
	}

	public LinkedList getContents() {
		return contents;
	}

	public LayoutInfo layout(Graphics2D g, GeoBox b) {
		GeoBox wrap;
		LayoutInfo layoutInfo;
		float y;
		LinkedList displayableContents = new LinkedList();
		LinkedList restContents = new LinkedList();
		boolean fitsIntoBox = true;
		float requiredHeight = 0;
		float clipPosition = 0;
		// With no contents or no box, the result reports a fit with zero height and two empty
		// frames.
		if (contents == null || b == null) {
			return new FrameLayoutInfo(b, fitsIntoBox, requiredHeight,
				clipPosition, new FrameLayout(displayableContents, style),
				new FrameLayout(restContents, style));
		}
		wrap = new GeoBox(b.x + b.marginLeft, b.y + b.marginTop, b.width -
			b.marginLeft - b.marginRight, b.height - b.marginTop - b.marginBottom);
		y = 0;
		for(Iterator iter = contents.iterator(); iter.hasNext(); ) {
			Object o = iter.next();
			// y counts the height used so far, relative to the top of the inner box.
			if (y >= wrap.height) {
				fitsIntoBox = false;
				restContents.add(o);
				continue;
			}
			GeoBox available = new GeoBox(wrap.x, wrap.y + y, wrap.width,
				wrap.height - y);
			Layout layout = (Layout) o;
			layoutInfo = (printFlag) ? layout.print(g, available) : layout.layout(
				g, available);
			float clipPos = layoutInfo.getClipPosition();
			// A child's clip position is measured from its own top, so adding the height of the
			// earlier children moves it into frame coordinates. For example, after children of 30
			// and 20, a child clipping at 10 gives 60; the last nonzero value wins.
			if (clipPos != 0)
				clipPosition = requiredHeight + clipPos;
			// The child's full required height is added even when it does not fit.
			requiredHeight += layoutInfo.getRequiredHeight();
			if (layoutInfo.fitsIntoBox()) {
				y += layoutInfo.getRequiredHeight();
				displayableContents.add(o);
			} else {
				// Pushing y past the height sends every following child into the branch at the top
				// of the loop.
				y = wrap.height + 1; // block the rest
				displayableContents.add(layoutInfo.getDisplayableLayout());
				Layout restLayout = layoutInfo.getRestLayout();
				if (restLayout != null)
					restContents.add(restLayout);
				fitsIntoBox = false;
			}
		}
		return new FrameLayoutInfo(b, fitsIntoBox,  requiredHeight, clipPosition,
			new FrameLayout(displayableContents, style),
			new FrameLayout(restContents, style));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(10);
		sb.append("[contents: \n");
		for(Iterator iter = contents.iterator(); iter.hasNext(); ) {
			sb.append(iter.next().toString() + "\n");
		}
		sb.append("]");
		return sb.toString();
	}

	protected Object clone() {
		LinkedList contentsClone = new LinkedList();
		for(Iterator iter = contents.iterator(); iter.hasNext(); ) {
			contentsClone.add(((Layout) iter.next()).clone());
		}
		return new FrameLayout(contentsClone, (Style) style.clone());
	}
}

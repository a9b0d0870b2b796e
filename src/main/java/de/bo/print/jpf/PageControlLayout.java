package de.bo.print.jpf;

import java.awt.Graphics2D;

/**
 * This layout takes care of control commands for pagination,
 * such as manual pagebreaks.
 */
public class PageControlLayout extends Layout {
	protected boolean pagebreak;

	public PageControlLayout() {
		this(false);
	}

	public PageControlLayout(boolean pagebreak) {
		this.pagebreak = pagebreak;
	}

	public String toString() {
		return "[PageControlLayout pagebreak=" + pagebreak + "]";
	}

	protected Object clone() {
		return new PageControlLayout(pagebreak);
	}

	/**
	 * A pagebreak takes up the whole height of the box.
	 */
	LayoutInfo layout(Graphics2D g, GeoBox b) {
		// A break reports the full box height as both required height and clip position, filling
		// the frame. It always fits and leaves no rest.
		return new PageControlLayoutInfo(b, true, (pagebreak) ? b.height : 0,
			(pagebreak) ? b.height : 0, this, null);
	}
}

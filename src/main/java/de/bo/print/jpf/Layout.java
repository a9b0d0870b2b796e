/*
 * Base of all layouts. layout measures content against a box and splits it into displayable and
 * rest parts. print runs the same pass with printFlag set, so that subclasses also draw.
 */
package de.bo.print.jpf;

import java.awt.Graphics2D;

abstract class Layout {
	LayoutInfo layoutInfo = null;
	boolean printFlag = false;
	Style style;

	public abstract String toString();

	protected abstract Object clone();

	abstract LayoutInfo layout(Graphics2D g, GeoBox b);

	LayoutInfo print(Graphics2D g, GeoBox b) {
		printFlag = true;
		LayoutInfo lInfo = layout(g, b);
		printFlag = false;
		return lInfo;
	}

	/**
	 * Returns the inner box inside the margins, with zero margins; for example, width 100 with
	 * margins 10 and 5 gives x+10 and width 85.
	 */
	GeoBox getWrappingBox(GeoBox b) {
		return new GeoBox(b.x + b.marginLeft, b.y + b.marginTop, b.width -
			b.marginLeft - b.marginRight, b.height - b.marginTop -
			b.marginBottom);
	}

	void resetLayoutInfo() {
		layoutInfo = null;
	}
}

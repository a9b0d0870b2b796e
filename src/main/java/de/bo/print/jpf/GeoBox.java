package de.bo.print.jpf;

/**
 * A GeoBox is the smallest unit for layouting.
 * <p>
 * It consists of x-, y-position, absolute width and absolute height and additionally
 * it has four margin parameters.
 * <p>
 * <img src="doc-files/GeoBox.gif">
 */
class GeoBox {
	/**
	 * Public fields can be reassigned later without the constructor checks.
	 */
	public float x;
	public float y;
	public float width;
	public float height;
	public float marginLeft;
	public float marginRight;
	public float marginTop;
	public float marginBottom;

	/**
	 * Constructs a GeoBox with zero height, position and margins.
	 */
	public GeoBox(){
		this(0,0,0,0);
	}

	/**
	 * Create a GeoBox with the given vertices.
	 */
	public GeoBox(float x, float y, float width, float height) throws
		IllegalArgumentException {
		this(x, y, width, height, 0, 0, 0, 0);
	}

	/**
	 * Create a GeoBox with the given vertices and margins.
	 */
	public GeoBox(float x, float y, float width, float height,
		float marginLeft, float marginRight, float marginTop, float marginBottom)
		throws IllegalArgumentException {
		// Only negative sizes throw; zero width or height is accepted.
		if (width < 0 || height < 0)
			throw new IllegalArgumentException("width and height of GeoBox" +
				" must be > 0 (width=" + width + ", height=" + height);
		float marginSumX = marginLeft + marginRight;
		float marginSumY = marginTop + marginBottom;
		// Margins may fill the box exactly but not exceed it. Width 10 with margins 4 and 6
		// passes, while 4 and 7 throws. The inner area is therefore never negative at
		// construction.
		if (width < marginSumX || height < marginSumY)
			throw new IllegalArgumentException("incorrect borders and margins"
				+ " for GeoBox.");
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	public String toString() {
		return "[x: " + x + ", y: " + y + ", width: " + width +
			", height: " + height + ", marginLeft: " + marginLeft +
			", marginRight: " + marginRight + ", marginTop: " + marginTop +
			", marginBottom: " + marginBottom  + "]";
	}

	protected Object clone() {
		return new GeoBox(x, y, width, height, marginLeft, marginRight,
			marginTop, marginBottom);
	}
}

package de.bo.print.jpf;

/**
 * FrameBorder holds the position, size and margins of a frame border.
 * <p>
 * <img src="doc-files/FrameBorder.gif">
 */
public class FrameBorder {
	/**
	 * Fields are public and hold the given Value objects by reference; the constructors do not
	 * copy them.
	 */
	public Value x;
	public Value y;
	public Value width;
	public Value height;
	public Value marginLeft;
	public Value marginRight;
	public Value marginTop;
	public Value marginBottom;

	/**
	 * Every position, size and margin starts as its own zero Value.
	 */
	public FrameBorder() {
		this(new Value(0), new Value(0), new Value(0), new Value(0));
	}

	/**
	 * Create a {@link de.bo.print.jpf.FrameBorder} with the given vertices.
	 */
	public FrameBorder(Value x, Value y, Value width, Value height){
		// Omitted margins default to zero.
		this(x, y, width, height, new Value(0), new Value(0), new Value(0), new Value(0));
	}

	/**
	 * Create a {@link de.bo.print.jpf.FrameBorder} with the given vertices
	 * and margins.
	 */
	public FrameBorder(Value x, Value y, Value width, Value height, Value
		marginLeft, Value marginRight, Value marginTop, Value marginBottom) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	public String toString(){
		return "";
	}

	protected Object clone() {
		// !TODO clone of FrameBorder
		return this;
	}
}

package de.bo.print.jpf;

import java.awt.Color;
import java.awt.Font;

/**
 * A style object holds common styles of a (sub-) component. This means, that
 * inside a Style-object there are all (unnamed) stylemethods inside.
 */
public class Style {

    private Color DEFAULTCOLOR = Color.black;

    private Style parent;
    private String name;

    private Font font;

    private String fontName;
    private int fontStyle;
    private int fontSize;
    private boolean fontUnderlined;

    private int alignment;
    private Color color;

    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_RIGHT = 1;
    public static final int ALIGNMENT_CENTER = 2;
    public static final int ALIGNMENT_BLOCK = 3;

    /**
     * Root of every parent chain, and the only Style built with a null parent: Arial, plain, size
     * 10, black, left-aligned. Constructors copy its values when they run, so changing it affects
     * only styles built afterwards.
     */
    public static final Style DEFAULT_STYLE = new Style();

    /**
     * standardstyle for every comp without given style.
     */
    private Style() {
        this.name = "default";

        this.fontName = "Arial";
        this.fontStyle = Font.PLAIN;
        this.fontSize = 10;
        this.font = new Font(this.fontName, this.fontStyle, this.fontSize);

        this.fontUnderlined = false;

        this.color = Color.black;
        this.alignment = ALIGNMENT_LEFT;
    }

    public Style(String name) {
        this(name, DEFAULT_STYLE);
    }

    /**
     * Values are copied from parent at construction, so later changes to parent do not carry over.
     * A null parent fails with NullPointerException here, before the explicit check below is
     * reached.
     */
    public Style(String name, Style parent) throws IllegalArgumentException {
        this(name, parent.isFontUnderlined(), parent.getColor(), parent);
    }

    public Style(String name, boolean fontUnderlined, Style parent)
            throws IllegalArgumentException {
        this(name, fontUnderlined, parent.getAlignment(), parent.getColor(),
                parent);
    }

    public Style(String name, boolean fontUnderlined, Color color, Style parent)
            throws IllegalArgumentException {
        this(name, fontUnderlined, parent.getAlignment(), color, parent);
    }

    public Style(String name, boolean fontUnderlined, int alignment, Color color) {
        this(name, fontUnderlined, alignment, color, DEFAULT_STYLE);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param font
     * @param fontUnderlined
     * @param alignment
     * @param color
     * @throws IllegalArgumentException
     */
    public Style(String name, Font font, boolean fontUnderlined, int alignment,
            Color color) throws IllegalArgumentException {
        this(name, font, fontUnderlined, alignment, color, DEFAULT_STYLE);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param fontUnderlined
     * @param alignment
     * @param color
     * @param parent
     *            Parent style.
     * @throws IllegalArgumentException
     */
    public Style(String name, boolean fontUnderlined, int alignment,
            Color color, Style parent) throws IllegalArgumentException {
        this(name, parent.getFont(), fontUnderlined, alignment, color, parent);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param font
     * @param fontUnderlined
     * @param color
     * @param parent
     *            Parent style.
     * @throws IllegalArgumentException
     */
    public Style(String name, Font font, boolean fontUnderlined, Color color,
            Style parent) throws IllegalArgumentException {
        this(name, font, fontUnderlined, parent.getAlignment(), color, parent);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param font
     * @param alignment
     * @param color
     * @throws IllegalArgumentException
     */
    public Style(String name, Font font, int alignment, Color color)
            throws IllegalArgumentException {
        this(name, font, DEFAULT_STYLE.isFontUnderlined(), alignment, color,
                DEFAULT_STYLE);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param font
     * @param alignment
     * @param color
     * @param parent
     *            Parent style.
     * @throws IllegalArgumentException
     */
    public Style(String name, Font font, int alignment, Color color,
            Style parent) throws IllegalArgumentException {
        this(name, font, parent.isFontUnderlined(), alignment, color, parent);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name of style.
     * @param font
     * @param fontUnderlined
     * @param alignment
     * @param color
     * @param parent
     *            Parent style.
     * @throws IllegalArgumentException
     */
    public Style(String name, Font font, boolean fontUnderlined,
            int alignment, Color color, Style parent)
            throws IllegalArgumentException {
        // color is not checked. toString and clone dereference it, so a null colour fails there.
        if (parent == null)
            throw new IllegalArgumentException(
                    "Style-error: parentstyle is null.");
        if (font == null)
            throw new IllegalArgumentException("Style-error: font is null.");

        this.name = name;
        // Name, style and size are kept apart from the font so each setter below can rebuild the
        // font from the other two.
        this.fontName = font.getName();
        this.fontStyle = font.getStyle();
        this.fontSize = font.getSize();
        this.font = font;
        this.fontUnderlined = fontUnderlined;
        this.alignment = alignment;
        this.color = color;
        this.parent = parent;
    }

    public Style getParent() {
        return this.parent;
    }

    public void setParent(Style parent) throws IllegalArgumentException {
        if (parent == null)
            throw new IllegalArgumentException(
                    "Style-error: parentstyle is null.");
        this.parent = parent;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFontName() {
        // Returns the font's face name, which may differ from the fontName passed in.
        return this.font.getFontName();
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        this.font = new Font(this.fontName, this.fontStyle, this.fontSize);
    }

    public int getFontStyle() {
        return this.fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        this.font = new Font(this.fontName, this.fontStyle, this.fontSize);
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        this.font = new Font(this.fontName, this.fontStyle, this.fontSize);
    }

    public Font getFont() {
        return this.font;
    }

    /**
     * Sets the font.
     * 
     * @param font
     * @throws IllegalArgumentException
     */
    public void setFont(Font font) {
        // Name, style and size are taken from the font, as in the constructor, so the getters,
        // toString, clone and the other setters follow this font.
        if (font == null)
            throw new IllegalArgumentException("Style-error: font is null.");
        this.fontName = font.getName();
        this.fontStyle = font.getStyle();
        this.fontSize = font.getSize();
        this.font = font;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isFontUnderlined() {
        return this.fontUnderlined;
    }

    public void setFontUnderlined(boolean fontUnderlined) {
        this.fontUnderlined = fontUnderlined;
    }

    public String toString() {
        return new StringBuffer("[name=").append(this.name).append(
                ", fontName=").append(this.fontName).append(", fontStyle=")
                .append(this.fontStyle).append(", fontSize=").append(
                        this.fontSize).append(", fontUnderlined=").append(
                        this.fontUnderlined).append(", alignment=").append(
                        this.alignment).append(", color=").append(
                        this.color.toString()).append(", parent-Stylename=")
                .append(this.parent == null ? "<null>" : this.parent.getName())
                .append("]").toString();
    }

    /**
     * Creates a clone of this object. Clones parent also in order to prevent
     * referencing to the same instance.
     */
    protected Object clone() {
        return new Style(new String(this.name), new Font(getFontName(),
                getFontStyle(), getFontSize()), this.fontUnderlined,
                this.alignment, new Color(this.color.getRed(), this.color
                        .getGreen(), this.color.getBlue()),
                (this.parent != DEFAULT_STYLE && this.parent != null) ? (Style) this.parent
                        .clone()
                        : DEFAULT_STYLE);
    }
}

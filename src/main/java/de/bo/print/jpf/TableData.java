package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
* The class TableData contains the data of a single Cell in a Table.<br>
* The TableData has parameters for rowspan and colspan. Furthermore it contains
* LinkedLists which are used to save the next left, right, bottom and top neighbours.<br>
*/
public class TableData {
    /**
      * The table this cell belongs to.
      */
    Table table;

    /**
      * The id of this tabledata (used for debugging)
      */
    int id;

    /**
      * some informations which are required during the
      * crosslinking of the cells
      */
    float x, y; // relative to the enclosing table
    /**
     * These lists stay null until initializeNeighbourLists runs.
     */
    LinkedList cellsToTop, cellsToLeft, cellsToRight, cellsToBottom;
    /**
     * Set by Table.buildTableMatrix as {column, row}.
     */
    int[] matrixOffset = new int [2];

    /**
      * The layout info of this cell
      */
    TableLayoutInfo.TableDataLayoutInfo tdli;

    int rowSpan;
    private int colSpan;
    /**
     * Bits 1, 2, 4 and 8 draw the top, right, bottom and left lines. Bits 0x10 to 0x80 draw a
     * second line on the same sides, 1.2 units inward.
     */
    int borderFlag;

    /**
      * The TableData's width Value. The real width is calculated during
      * running of the TableLayout.
      */
    private Value width;

    /**
      * The TableData's height Value. The real height is calculated during
      * running of the TableLayout.
      */
    private Value height;

    /**
      * the contents of this table data cell
      */
    private LinkedList contents;

    /**
     * flag indicating whether table data splitting is enabled or not;
     * splitting table data leads to a non rectangular layout in
     * the corresponding table rows; so the NeighbourList of at least one of the
     * up- and/or downstanding cells differs between two rows.<br>
     * If splittingEnabled is set to true the table might be split
     * during layouting if a cell is too big for the remaining free space
     * of the paper or an enclosing page's boxes.
     */
    private boolean splittingEnabled;
    /**
     * -1 means not yet computed. After the first call the value is cached.
     */
    private float requiredHeight = -1;
    
    /**
     * constructs a TableData with no contents
     */
    public TableData() {
        // Defaults are rowspan 1, colspan 1, no width or height, no splitting and no borders.
        this(1, 1, new LinkedList(), null, null, false, 0);
    }

    /**
     * constructs a TableData with specified contents
     *
     * @param contents the contents of this TableData
     */
    public TableData(LinkedList contents) {
        this (1, 1, contents, null, null, false, 0);
    }

    /**
     * constructs a TableData with specified contents and size
     *
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     */
    public TableData(LinkedList contents, Value width, Value height) {
        this(1, 1, contents, width, height, false, 0);
    }

    /**
     * constructs a TableData with specified contents
     *
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     * @param splittingEnabled flag indicating whether this TableData is
     * splittable or not
     */
    public TableData(LinkedList contents, Value width, Value height,
            boolean splittingEnabled) {
        this (1, 1, contents, width, height, splittingEnabled, 0);
    }
 
    /**
     * constructs a TableData with specified contents and rowspan and colspan
     *
     * @param rowSpan the rowspan of this tablecell
     * @param colSpan the colspan of this tablecell
     * @param contents the contents of this TableData
     * @param splittable true, if this TableData can be split into other table datas
     */
    public TableData(int rowSpan, int colSpan, LinkedList contents,
            boolean splittable) {
        this(rowSpan, colSpan, contents, null, null, splittable, 0);
    }

    /**
     * constructs a TableData with two parameters for an optional rowspan and colspan
     *
     * @param rowSpan the rowspan of this tablecell
     * @param colSpan the colspan of this tablecell
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     * @param splittingEnabled true, if this TableData can be split into other table datas
     * @param borderFlag the flags of the borders to draw
     */
    public TableData(int rowSpan, int colSpan, LinkedList contents,
            Value width, Value height, boolean splittingEnabled, int borderFlag) {
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.contents = contents;
        this.width = width;
        this.height = height;
        this.splittingEnabled = splittingEnabled;
        this.borderFlag = borderFlag;
    }

    /**
     * @return true, if splitting is enabled for this TableData
     */
    public boolean isSplittingEnabled() {
        return splittingEnabled;
    }
    
    public void setSplittingEnabled(boolean splittingEnabled) {
        this.splittingEnabled = splittingEnabled;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    void initializeNeighbourLists() {
        // The lists are built once. This needs table and matrixOffset, so it must run after the
        // Table constructor.
        if (cellsToTop == null || cellsToLeft == null || cellsToRight == null || cellsToBottom == null) {
            cellsToTop = new LinkedList();
            cellsToLeft = new LinkedList();
            cellsToRight = new LinkedList();
            cellsToBottom = new LinkedList();

            TableData[][] tableMatrix = table.getTableMatrix();

            int x = matrixOffset[0];
            int y = matrixOffset[1];

            // Walks every slot the cell covers. Left and right lists fill top to bottom, and the
            // top list fills left to right. The neighbour getters rely on this order.
            for (int col = x; col < x+colSpan; col++) {
                for (int row = y; row <y+rowSpan; row++) {
                    // Edge checks keep the lookups inside the matrix. A slot no cell covers holds
                    // an empty cell, which is added like any other, at most once per list.
                    if (row>0) {
                        addCellToList(tableMatrix[row-1][col], cellsToTop);
                    }
                    if (col>0) {
                        addCellToList(tableMatrix[row][col-1], cellsToLeft);
                    }
                    if (col<tableMatrix[0].length-1) {
                        addCellToList(tableMatrix[row][col+1], cellsToRight);
                    }
                    if (row<tableMatrix.length-1) {
                        addCellToList(tableMatrix[row+1][col], cellsToBottom);
                    }
                }
            }
        }
    }

    private void addCellToList(TableData td, LinkedList neighbours) {
        // This skips the cell's own spanned slots and any neighbour already seen through another
        // slot.
        if (td != this && !neighbours.contains(td)) {
            neighbours.add(td);
        }
    }

    /**
     * Debug output to System.out.
     */
    void printNeighbours() {
        StringBuffer sb = new StringBuffer();
        sb.append("[cell: ");
        sb.append(id);

        if (!(cellsToTop == null || cellsToLeft == null || cellsToRight == null || cellsToBottom == null)) {
            sb.append("; neighbours left: ");
            sb.append(neighbourListToString(cellsToLeft));
            sb.append(", right: ");
            sb.append(neighbourListToString(cellsToRight));
            sb.append(", top: ");
            sb.append(neighbourListToString(cellsToTop));
            sb.append(", bottom: ");
            sb.append(neighbourListToString(cellsToBottom));
            sb.append("]");
            System.out.println(sb.toString());
        } else {
            sb.append("; <no neighbours have been calculated>]");
            System.out.println(sb.toString());
        }
    }

    /**
     * draws the cell borders according to the borderFlag
     *
     * @param g the graphics object used to draw
     * @param tableBorders the border GeoBox of the surrounding table
     * @param tableStyle the Style of the surrounding table
     * @param requiredCellHeight the height of the cell
     */
    void drawCellBorders(Graphics2D g, GeoBox tableBorders, Style tableStyle, float requiredCellHeight) {
        // Table box origin plus this cell's offset relative to the table.
        float x = tableBorders.x + this.x;
        float y = tableBorders.y + this.y;
        float w = getWidth(g, tableBorders.width);
        float h = requiredCellHeight;
        int flags = borderFlag;
        // Every border line is CELLBORDERWIDTH thick. Second lines sit DISTANCE inside the first.
        float borderWidth = TableLayout.CELLBORDERWIDTH;

        g.setPaint(tableStyle.getColor());
    
        if ((flags & 1) != 0) {
            // top border
            g.fill(new Rectangle2D.Float(x, y+TableLayout.SHIFT, w, borderWidth));
        }
        if ((flags & 2) != 0) {
            // right border
            g.fill(new Rectangle2D.Float(x+w, y+TableLayout.SHIFT, borderWidth, h));
        }
        if ((flags & 4) != 0) {
            // bottom border
            g.fill(new Rectangle2D.Float(x, y+h+TableLayout.SHIFT, w, borderWidth));
        }
        if ((flags & 8) != 0) {
            // left border
            g.fill(new Rectangle2D.Float(x, y+TableLayout.SHIFT, borderWidth, h));
        }

        // second border:
        if ((flags & 0x10) != 0) {
            // top border
            g.fill(new Rectangle2D.Float(x, y+TableLayout.SHIFT+TableLayout.DISTANCE, w, borderWidth));
        }
        if ((flags & 0x20) != 0) {
            // right border
            g.fill(new Rectangle2D.Float(x+w-TableLayout.DISTANCE, y+TableLayout.SHIFT, borderWidth, h));
        }
        if ((flags & 0x40) != 0) {
            // bottom border
            g.fill(new Rectangle2D.Float(x, y+h+TableLayout.SHIFT-TableLayout.DISTANCE, w, borderWidth));
        }
        if ((flags & 0x80) != 0) {
            // left border
            g.fill(new Rectangle2D.Float(x+TableLayout.DISTANCE, y+TableLayout.SHIFT, borderWidth, h));
        }
    }

    public float getHeight(Graphics2D g, float baseWidth, float baseHeight) {
        // Expects width to be set; unlike getWidth there is no null check here.
        float reqH = getRequiredHeight(g, width.getValue(baseWidth));
        // Takes the larger of the explicit and the required height, rounded. For example, 20 and
        // 23.4 give 23.
        return Math.round(
                height == null ? reqH : Math.max(height.getValue(baseHeight), reqH)
        );
    }
    
    /**
      * @return the contents of this TableData object
      */
    public LinkedList getContents() {
        return contents;
    }

    public void setHeight(Value height) {
        this.height = height;
    }
    
    public void setWidth(Value width) {
        this.width = width;
    }
    
    public float getRequiredHeight(Graphics2D g, float baseWidth) {
        // baseWidth only matters on the first call. Later calls return the cached sum.
        if (requiredHeight == -1) {
            requiredHeight = 0;
            
            Iterator iter = contents.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();

                // A cell not yet linked to a table is measured without padding.
                float tabCP = (table == null ? 0 : table.getCellPadding());
                // An unbounded height lets the content be measured in full instead of clipped.
                GeoBox b = new GeoBox(
                        0,
                        0,
                        baseWidth,
                        Float.MAX_VALUE,
                        tabCP,
                        tabCP,
                        0,
                        0
                );

                // Every content element must be a Layout.
                Layout l = (Layout)o;
                LayoutInfo lInfo = l.layout(g, b);
                l.resetLayoutInfo();
                requiredHeight += lInfo.getRequiredHeight();
            }
        }
        return requiredHeight;
    }

    TableData getLeftUndermostNeighbour() {
        // Last entry of a top-to-bottom list, so this is the lowest left neighbour.
        return (cellsToLeft == null || cellsToLeft.isEmpty() ? null : (TableData)cellsToLeft.getLast());
    }

    TableData getRightUndermostNeighbour() {
        return (cellsToRight == null || cellsToRight.isEmpty() ? null : (TableData)cellsToRight.getLast());
    }
    
    TableData getUpperLeftNeighbour() {
        // First entry of a left-to-right list, so this is the leftmost top neighbour.
        return (cellsToTop == null || cellsToTop.isEmpty() ? null : (TableData)cellsToTop.getFirst());
    }
    
    private String neighbourListToString(LinkedList neighbours) {
        StringBuffer sb = new StringBuffer();
        if (neighbours.isEmpty()) {
            sb.append("<none>");
        }
        Iterator iter = neighbours.iterator();
        while (iter.hasNext()) {
            TableData cell = (TableData)iter.next();
            sb.append(cell.id);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
      * Returns the calculated width of this TableData in relation to the specified
      * baseWidth.
      *
      * @return the rounded width of this TableData, or 0 if no width is set
      */
    public float getWidth(Graphics2D g, float baseWidth) {
        if (width != null) {
            // Rounded to whole units. Returns 0 when no width is set.
            return Math.round(width.getValue(baseWidth));
        }
        return 0;
    }
    
    public Value getWidthObject() {
        return width;
    }
    
    public Value getHeightObject() {
        return height;
    }
    
    /**
     * Contents, width and height are cloned, and x and y are copied. Table link, id, matrixOffset,
     * neighbour lists and the height cache are left at their defaults.
     */
    protected Object clone() {
        LinkedList contentsClone = new LinkedList();
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            contentsClone.add(((Layout)iter.next()).clone());
        }
        
        TableData tdCopy = new TableData(
                rowSpan,
                colSpan,
                contentsClone,
                (width == null ? null : (Value)width.clone()),
                (height == null ? null : (Value)height.clone()),
                splittingEnabled,
                borderFlag
        );
        
        tdCopy.x = this.x;
        tdCopy.y = this.y;
        return tdCopy;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer(60);
        sb.append("[colSpan = " + colSpan
                + ", rowSpan = " + rowSpan
                + ", width = " + (width != null ? width.toString() : null)
                + ", height = " + (height != null ? height.toString() : null)
                + ", splittingEnabled = " + splittingEnabled
                + ", x = " + x
                + ", y = " + y
                + ", contents: "
        );
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            sb.append("\n" + iter.next().toString());
        }
        sb.append("]");
        return sb.toString();
    }

}

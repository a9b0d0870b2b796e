/*
 * Lays out a table inside a page box and splits it into the part drawn now and a rest table for
 * later. layout resolves the table's width and alignment and builds each cell's neighbour lists.
 * startLayoutAlgorithm then makes two passes over the cell matrix: the first positions and sizes
 * every cell through those lists so bottoms line up across columns, and the second lays out each
 * cell's contents and records a fit code per matrix slot. Rows from the first non-splittable
 * misfit on are painted over in white and passed to RowSpanOptimizer, which builds the rest table.
 * The sizing helpers share g, baseWidth and baseHeight, which startLayoutAlgorithm sets before its
 * first pass.
 */
package de.bo.print.jpf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

public class TableLayout extends Layout {

    static final float SHIFT = 0f;
    /**
     * Extra width the white box gets beyond the table's right edge.
     */
    static final float DISTANCE = 1.2f;
    /**
     * Offset below a cut row's top at which the white box starts.
     */
    static final float CELLBORDERWIDTH = .3f;

    private Table table;
    /**
     * Graphics context for the sizing helpers; it is set at the start of startLayoutAlgorithm, so
     * those helpers must not run before it.
     */
    private Graphics2D g;
    /**
     * Width and height of the aligned table box, against which cell widths and heights are
     * resolved.
     */
    private float baseWidth;
    private float baseHeight;

    public TableLayout(Table table, Style style) {
        super.style = style;
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Recomputes when nothing is cached or when printing, otherwise returns the cached result. The
     * fit matrix mirrors the cell matrix with one code per slot, so a spanning cell fills several
     * slots; tableMatrix[0] requires at least one row.
     */
    public LayoutInfo layout(Graphics2D g, GeoBox b) {
        if (layoutInfo == null || printFlag) {
            TableData[][] tableMatrix = table.getTableMatrix();
            int[][] fitMatrix = new int[tableMatrix.length][tableMatrix[0].length];

            GeoBox wrap = getWrappingBox(b);
            GeoBox tableBorders = getTableBorders(g, wrap);

            // Neighbour lists must exist before the sizing pass reads them.
            initializeLayoutAlgorithm();

            layoutInfo = startLayoutAlgorithm(g, tableBorders, tableMatrix, fitMatrix);
        }

        return layoutInfo;
    }

    /**
     * Steps down each column by the row span of the cell found there, so a cell spanning rows is
     * visited once per column, and a cell spanning columns may be initialized once for each column
     * it covers.
     */
    private void initializeLayoutAlgorithm() {
        TableData[][] tableMatrix = table.getTableMatrix();
        for (int col = 0; col < tableMatrix[0].length; col++) {
            for (int row = 0; row < tableMatrix.length; row += tableMatrix[row][col].getRowSpan()) {
                tableMatrix[row][col].initializeNeighbourLists();
            }
        }
    }

    /**
     * The box parameter is the aligned table box, and baseWidth and baseHeight are taken from it.
     * fitsIntoBoxX is never changed, so the result always reports a horizontal fit.
     */
    private LayoutInfo startLayoutAlgorithm(Graphics2D g, GeoBox wrap,
            TableData[][] tableMatrix, int[][] fitMatrix) {
        boolean fitsIntoBoxX = true;
        boolean fitsIntoBoxY = true;
        float requiredHeight = 0;
        this.g = g;

        baseWidth = wrap.width;
        baseHeight = wrap.height;

        TableData td;

        // Sizing goes column by column, top to bottom, so a cell's left and upper neighbours
        // already have their positions when it is sized. The j - 1 test skips a slot that repeats
        // the cell to its left, so a column-spanning cell is sized only once.
        for (int j = 0; j < tableMatrix[0].length; j++) {
            for (int i = 0; i < tableMatrix.length; i += td.getRowSpan()) {
                td = tableMatrix[i][j];
                if (j == 0 || tableMatrix[i][j - 1] != td) {
                    sizeTableData(td);
                }
            }
        }

        // A cell's height is measured, and its borders drawn, only after its contents have been
        // laid out and td.tdli is set.
        for (int j = 0; j < tableMatrix[0].length; j++) {
            for (int i = 0; i < tableMatrix.length; i += td.getRowSpan()) {
                td = tableMatrix[i][j];
                if (j == 0 || tableMatrix[i][j - 1] != td) {
                    fitsIntoBoxY &= layoutCell(g, td, wrap, tableMatrix, fitMatrix);
                    if (td.tdli != null) {
                        float h = getRequiredCellHeight(g, td, wrap);

                        // Heights are summed down the first column only, one term per cell, so a
                        // row-spanning cell adds its height once. FITS_NOT cells have no tdli
                        // and add nothing.
                        int[] mo = td.matrixOffset;
                        if (mo[0] == 0 && (mo[1] == 0 || mo[1] > 0 && tableMatrix[mo[1] - 1][0] != td)) {
                            requiredHeight += h;
                        }
                    }
                }
            }
        }

        // Rows from the first non-splittable misfit onward are now all FITS_NOT; lastrow is that
        // row only if one of its cells was cut off (FITS_NOT_ALL).
        int lastrow = findLastRowForPage(tableMatrix, fitMatrix);
        // lastrow is -1 when no row was cut, so whiteBoxY stays -1 and nothing is painted.
        float whiteBoxY = -1;
        if (lastrow != -1) {
            for (int col = 0; col < fitMatrix[lastrow].length; col++) {
                if (fitMatrix[lastrow][col] == RowSpanOptimizer.FITS) {
                    if (whiteBoxY == -1) {
                        whiteBoxY = tableMatrix[lastrow][col].y;
                        break;
                    }
                }
            }

            // If that row holds no FITS cell, the white box starts at the top of the row's
            // first-column cell.
            if (whiteBoxY == -1) {
                whiteBoxY = tableMatrix[lastrow][0].y;
            }
        }

        // Paints white from just below the cut row's top border down to the box bottom, widened by
        // DISTANCE, covering what was drawn for the rows now marked FITS_NOT.
        if (whiteBoxY >= 0) {
            g.setColor(Color.white);
            g.fill(new Rectangle2D.Float(wrap.x, wrap.y + whiteBoxY + CELLBORDERWIDTH,
                  wrap.width + DISTANCE, wrap.height - whiteBoxY));
        }


        // fitMatrix must hold the final cut before RowSpanOptimizer reads it.
        manipulateFitMatrix(tableMatrix, fitMatrix);
        RowSpanOptimizer rso = new RowSpanOptimizer(table, fitMatrix);
        Table restTable = rso.getOptimizedTableRest();

        // No displayable table or layout is set. The rest layout is a new TableLayout on the rest
        // table with its own clone of the style.
        layoutInfo = new TableLayoutInfo(wrap, requiredHeight, fitsIntoBoxX, fitsIntoBoxY,
            null ,
            restTable, 0f , null,
            new TableLayout(restTable, (Style)super.style.clone()));

        return layoutInfo;
    }

    /**
     * Scans top-down and stops at the first row that holds a cell which does not fit and cannot be
     * split. That row and all rows below it are set to FITS_NOT. Returns -1 when every row fits, or
     * when the stopping row has no FITS_NOT_ALL cell.
     */
    private int findLastRowForPage(TableData[][] tableMatrix, int[][] fitMatrix) {
        boolean fits = true;
        int saved_row = -1;

        int row;
        for (row = 0; row < fitMatrix.length; row++) {
            for (int col = 0; col < fitMatrix[row].length; col++) {
                // Splittable cells can be cut without ending the scan; only a misfit in a cell
                // that cannot split stops it.
                if (fitMatrix[row][col] != RowSpanOptimizer.FITS && !tableMatrix[row][col].isSplittingEnabled()) {
                    // The scan breaks after the row where fits turns false, so a saved row is
                    // always that stopping row.
                    if (fitMatrix[row][col] == RowSpanOptimizer.FITS_NOT_ALL && saved_row == -1) {
                        saved_row = row;
                    }
                    fits = false;
                }
            }
            if (!fits) {
                break;
            }
        }

        if (!fits) {
            // row still points at the stopping row, so that row is reset as well.
            for (; row < fitMatrix.length; row++) {
                for (int col = 0; col < fitMatrix[row].length; col++) {
                    fitMatrix[row][col] = RowSpanOptimizer.FITS_NOT;
                }
            }
        }

        return saved_row;
    }

    /**
     * Same cut as findLastRowForPage, without a return value: every row from the first
     * non-splittable misfit onward becomes FITS_NOT.
     */
    private void manipulateFitMatrix(TableData[][] tableMatrix, int[][] fitMatrix) {
        boolean fits = true;

        int row = 0;
        outer:
        for (; row < fitMatrix.length; row++) {
            for (int col = 0; col < fitMatrix[row].length; col++) {
                // Same stop rule as findLastRowForPage; the labelled break leaves row at the
                // stopping row so the reset below includes it.
                if (fitMatrix[row][col] != RowSpanOptimizer.FITS && !tableMatrix[row][col].isSplittingEnabled()) {
                    fits = false;
                    break outer;
                }
            }
        }

        if (!fits) {
            for (; row < fitMatrix.length; row++) {
                for (int col = 0; col < fitMatrix[row].length; col++) {
                    fitMatrix[row][col] = RowSpanOptimizer.FITS_NOT;
                }
            }
        }
    }


    // fit codes: FITS, FITS_NOT = starts below the box, FITS_NOT_ALL = cut off by the box
    private boolean layoutCell(Graphics2D g, TableData td, GeoBox tableBorders, TableData[][] tableMatrix, int[][] fitMatrix) {
        // A cell whose top lies below the box bottom is not laid out and keeps whatever tdli it
        // had; all its spanned slots get FITS_NOT.
        boolean fitsIntoBox = true;

        // td.y is relative to the table box, so the test compares absolute coordinates.
        float y = tableBorders.y + td.y;
        if (y > tableBorders.y + tableBorders.height) {
            saveMatrixInfo(td, RowSpanOptimizer.FITS_NOT, fitMatrix);
            fitsIntoBox = false;
        } else {
            TableDataLayout tdl = new TableDataLayout(td, super.style);

            // In print mode the cell goes through print, otherwise through layout; either result
            // is cast to the cell info type.
            TableLayoutInfo.TableDataLayoutInfo tdlInfo = printFlag ? (TableLayoutInfo.TableDataLayoutInfo)tdl.print(g, tableBorders)
                    : (TableLayoutInfo.TableDataLayoutInfo)tdl.layout(g, tableBorders);

            int fitInfo;
            if (tdlInfo.fitsIntoBox()) {
                fitInfo = RowSpanOptimizer.FITS;
            } else {
                fitInfo = RowSpanOptimizer.FITS_NOT_ALL;
                fitsIntoBox = false;
            }

            // Stored on the cell so getRequiredCellHeight can read it later.
            td.tdli = tdlInfo;
            saveMatrixInfo(td, fitInfo, fitMatrix);
        }

        return fitsIntoBox;
    }

    /**
     * Copies a cell's info but with an empty displayable list and the cell's whole contents as
     * rest, so nothing of the cell is kept on this page.
     */
    private TableLayoutInfo.TableDataLayoutInfo getFullRestTDLInfo(TableData td,
            TableLayoutInfo.TableDataLayoutInfo tdlInfo) {
        return new TableLayoutInfo.TableDataLayoutInfo(
            tdlInfo.getBox(),
            tdlInfo.fitsIntoBox(),
            tdlInfo.getRequiredHeight(),
            tdlInfo.getClipPosition(),
            new LinkedList(),
            td.getContents());
    }

    /**
     * Requires td.tdli, which layoutCell sets. A fitting cell uses its own height clamped to the
     * box bottom: box y 10, height 100, td.y 80 and cell height 40 give 90 + 40 > 110, so the
     * result is 100 - 80 = 20. A cut cell always takes all the space below its top.
     */
    private float getRequiredCellHeight(Graphics2D g, TableData td, GeoBox tableBorders) {
        float requiredHeight = 0;
        float x = tableBorders.x + td.x;
        float y = tableBorders.y + td.y;
        TableLayoutInfo.TableDataLayoutInfo tdlInfo = td.tdli;
        if (tdlInfo.fitsIntoBox()) {
            requiredHeight = td.getHeight(g, tableBorders.width, tableBorders.height);
            if (y + requiredHeight >
                tableBorders.y + tableBorders.height) {
                requiredHeight = tableBorders.height - td.y;
            }
        } else {
            requiredHeight = tableBorders.height - td.y;
        }

        // Borders are drawn with the clamped height, so a cut cell's frame ends at the box bottom.
        td.drawCellBorders(g, tableBorders, super.style, requiredHeight);

        return requiredHeight;
    }


    public String toString() {
        return "Table:";
    }

    /**
     * matrixOffset holds column then row. Offset (2, 1) with row span 2 and column span 1 writes
     * slots [1][2] and [2][2].
     */
    private void saveMatrixInfo(TableData td, int info, int[][] matrix) {

        int x = td.matrixOffset[0];
        int y = td.matrixOffset[1];

        for (int i = 0; i < td.getRowSpan(); i++) {
            for (int j = 0; j < td.getColSpan(); j++) {
                matrix[y + i][x + j] = info;
            }
        }
    }

    /**
     * A table narrower than the box is shifted by alignment: box x 0, width 500 and table width
     * 300 give x 100 when centred and 200 when right-aligned; any other alignment keeps wrap.x.
     * Vertical extent is unchanged.
     */
    private GeoBox getTableBorders(Graphics2D g, GeoBox wrap) {
        float tableWidth = table.getWidth().getValue(wrap.width);
        float tableX = wrap.x;
        if (tableWidth < wrap.width) {
            int alignment = super.style.getAlignment();
            if (alignment == Style.ALIGNMENT_CENTER) {
                tableX = wrap.x + (wrap.width - tableWidth) / 2;
            }
            if (alignment == Style.ALIGNMENT_RIGHT) {
                tableX = wrap.x + wrap.width - tableWidth;
            }
        }

        return new GeoBox(tableX, wrap.y, tableWidth, wrap.height);
    }

    /**
     * Compares td's bottom u1 with the bottom u2 of its left undermost neighbour, after
     * subtracting from u2 the number of cells that follow td in that neighbour's cellsToRight.
     * Example: td at y 20 with height 30 gives u1 50; a neighbour at y 0 with height 70 gives u2
     * 70; if td is last in that list, space is 0 and td's height becomes 50.
     */
    private void adjustTable(TableData td) {
        float offsetY1 = td.y;
        float u1 = offsetY1 + td.getHeight(g, baseWidth, baseHeight);

        TableData leftUndermost = td.getLeftUndermostNeighbour();
        float u2 = leftUndermost.y + leftUndermost.getHeight(g, baseWidth, baseHeight);

        LinkedList leftUndermost_cRight = leftUndermost.cellsToRight;

        float space = leftUndermost_cRight.size()
                - 1 - leftUndermost_cRight.indexOf(td);

        u2 -= space;
        if (u2 > u1) {
            if (space == 0) {
                td.setHeight(new Value(u2 - offsetY1));
            } else {
                float leftUndermostOffsetY = leftUndermost.y;
                // When td is not the last right neighbour, it grows only if the neighbour starts
                // at or below td's bottom, and then ends one unit past that top.
                if (leftUndermostOffsetY >= u1) {
                    float newHeightTd = leftUndermostOffsetY - td.y + 1;
                    td.setHeight(new Value(newHeightTd));
                }
            }
        } else if (u2 < u1) {
            // If td reaches lower, the cells to its left are grown instead.
            resizeCellsToLeft(td, u1, u2);
        }

    }

    /**
     * A left cell that is td's left undermost neighbour and has td as its right undermost
     * neighbour gets its bottom set to td's bottom. Any other left cell has its part overlapping
     * td scaled by td's height over u2 - td.y. Example: left cell 0–30, td 10–50, u2 30: overlap
     * 20, h2 20, factor 1, d 40, new height 30 - 20 + 40 = 50.
     */
    private void resizeCellsToLeft(TableData td, float u1, float u2) {
        LinkedList cLeft = td.cellsToLeft;
        float space = u1 - u2;
        Iterator iter = cLeft.iterator();
        while (iter.hasNext()) {
            TableData leftTd = (TableData)iter.next();

            if (td.getLeftUndermostNeighbour() == leftTd &&
                leftTd.getRightUndermostNeighbour() == td) {
                leftTd.setHeight(new Value(td.y + td.getHeight(g, baseWidth, baseHeight) - leftTd.y));
            } else {

                float overlappingSize = getOverlappingSize(leftTd, td);


                float h2 = u2 - td.y;

                float h1 = td.getHeight(g, baseWidth, baseHeight);

                float factor = overlappingSize / h2;

                float d = h1 * factor;

                leftTd.setHeight(new Value(
                           leftTd.getHeight(g, baseWidth, baseHeight)
                           - overlappingSize + d));

            }
            // Cells below a grown cell are moved to start at its new bottom, and the adjustment
            // continues leftward through adjustTable.
            shiftBottomCellsDown(leftTd);

            if (!leftTd.cellsToLeft.isEmpty()) {
                adjustTable(leftTd);
            }
        }
    }

    /**
     * Length of the shared part of two vertical ranges: 0–30 and 10–50 give 20; ranges that only
     * touch or do not meet give 0.
     */
    private float getOverlappingSize(TableData td1, TableData td2) {
        float p1a = td1.y;
        float p1b = p1a + td1.getHeight(g, baseWidth, baseHeight);
        float p2a = td2.y;
        float p2b = p2a + td2.getHeight(g, baseWidth, baseHeight);
        return (p1a > p2b || p2a > p1b)
                ? 0
                : Math.abs(Math.max(p1a, p2a) - Math.min(p1b, p2b));
    }

    /**
     * Moves, without resizing, each cell below td to start at td's bottom, then recurses so the
     * whole chain below follows.
     */
    private void shiftBottomCellsDown(TableData td) {
        float bottomOffsetY = td.y + td.getHeight(g, baseWidth, baseHeight);
        LinkedList cBottom = td.cellsToBottom;
        Iterator iter = cBottom.iterator();
        while (iter.hasNext()) {
            TableData bottomTd = (TableData)iter.next();
            bottomTd.y = bottomOffsetY;
            shiftBottomCellsDown(bottomTd);
        }
    }

    /**
     * y stacks the cell under its upper-left neighbour, or puts it at 0 when there is none; cells
     * with nothing to their left skip adjustTable.
     */
    private void sizeTableData(TableData td) {
        setPositionX(td);

        TableData topLeftTD = td.getUpperLeftNeighbour();
        td.y = (topLeftTD == null) ?
                0 :
                topLeftTD.y +
                topLeftTD.getHeight(g, baseWidth, baseHeight);

        if (!td.cellsToLeft.isEmpty()) {
            adjustTable(td);
        }
    }

    private void setPositionX(TableData td) {
        // baseWidth is the table's own width, already resolved by getTableBorders.
        float tableWidth = baseWidth;
        LinkedList cellsLeft = td.cellsToLeft;
        // x is the right edge of the first cell in cellsToLeft, or 0 when that list is null or
        // empty.
        if (cellsLeft == null || cellsLeft.isEmpty()) {
            td.x = 0;
        } else {
            TableData tdLeft = (TableData)cellsLeft.getFirst();
            td.x = tdLeft.x + tdLeft.getWidth(g, tableWidth);
        }

        // A cell with an empty right list absorbs the leftover width: baseWidth 400 and x 300 give
        // width 100.
        if (td.cellsToRight != null && td.cellsToRight.isEmpty()) {
            td.setWidth(new Value(tableWidth - td.x));
        }
    }

    @Override
    protected Object clone() {
        return null;
    }

    /**
     * Lays out one cell's content layouts top to bottom inside the cell's area and splits the list
     * at the first one that does not fit.
     */
    public class TableDataLayout extends Layout {

        private TableData td;

        public TableDataLayout(TableData td, Style style) {
            super.style = style;
            this.td = td;
        }

        public TableData getTableData() {
            return td;
        }

        public String toString() {
            return "";
        }

        @Override
        protected Object clone() {
            return null;
        }

        public LayoutInfo layout(Graphics2D g, GeoBox b) {
            if (layoutInfo == null || printFlag) {
                boolean fitsIntoBox = true;
                LinkedList displayableContents = new LinkedList();
                LinkedList restContents = new LinkedList();

                // b's margins are removed first, and cell positions are relative to this inner
                // box.
                GeoBox tabBor = new GeoBox(b.x + b.marginLeft,
                        b.y + b.marginTop,
                        b.width - b.marginLeft - b.marginRight,
                        b.height - b.marginTop - b.marginBottom);

                // The table's cell padding is passed as two of the four margins of each content
                // box.
                float tabCP = TableLayout.this.table.getCellPadding();
                float d = 0;
                float clipPosition = d;

                LinkedList contents = td.getContents();
                if (contents != null) {
                    // The cell area runs from the cell's top to the box bottom, not to the cell's
                    // own height.
                    GeoBox cellBor = new GeoBox(tabBor.x + td.x,
                            tabBor.y + td.y,
                            td.getWidth(g, tabBor.width),
                            tabBor.height - td.y);

                    Iterator iter = contents.iterator();

                    while (iter.hasNext()) {
                        // Each content starts at offset d, the summed height of those before it,
                        // and gets the height left below that.
                        GeoBox layBor = new GeoBox(cellBor.x, cellBor.y + d,
                                cellBor.width, cellBor.height - d ,
                                tabCP, tabCP, 0f, 0f);

                        Object o = iter.next();
                        // After the first misfit, later contents go to the rest without being laid
                        // out.
                        if (!fitsIntoBox) {
                            restContents.add(o);
                        } else {
                            Layout layout = (Layout)o;
                            LayoutInfo lInfo = printFlag ? layout.print(g, layBor) : layout.layout(g, layBor);
                            // A misfit is split into a displayable part kept here and a rest part,
                            // and clipPosition becomes its cut measured from the cell top.
                            if (!lInfo.fitsIntoBox()) {
                                displayableContents.add(lInfo.getDisplayableLayout());
                                restContents.add(lInfo.getRestLayout());
                                clipPosition = d + lInfo.getClipPosition();
                                fitsIntoBox = false;
                            } else {
                                displayableContents.add(lInfo.getDisplayableLayout());

                                // Only fully fitting contents add to d, so the reported height
                                // leaves out the cut one.
                                d += lInfo.getRequiredHeight();
                            }
                        }
                    }
                }

                // With null contents both lists stay empty, the cell fits and its height is 0.
                layoutInfo = new TableLayoutInfo.TableDataLayoutInfo(b,
                                                                     fitsIntoBox,
                                                                     d,
                                                                     clipPosition,
                                                                     displayableContents,
                                                                     restContents);
            }
            return layoutInfo;
        }

        /**
         * Clears this cell's cached result and, recursively, that of each content layout, so the
         * next call lays everything out again.
         */
        void resetLayoutInfo() {
            layoutInfo = null;
            LinkedList contents = td.getContents();
            Iterator iter = contents.iterator();
            while (iter.hasNext()) {
                Layout layout = (Layout)iter.next();
                layout.resetLayoutInfo();
            }
        }
    }

}

package de.bo.print.jpf;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Builds the part of a table left over for the next page from a fit matrix that holds one constant
 * per grid position. fitMatrix must be indexed like table.getTableMatrix(), with at least one row,
 * and every row as long as row 0. getOptimizedTableRest changes fitMatrix in place.
 */
class RowSpanOptimizer {

    /**
     * In the rest table, FITS_NOT_ALL cells continue with their rest contents and FITS_NOT cells
     * start again with their full contents. FITS cells go on only when their row also holds one of
     * the other two values.
     */
    static final int FITS = 1;
    static final int FITS_NOT = 2;
    static final int FITS_NOT_ALL = 3;

    private Table table;
    private int[][] fitMatrix;

    RowSpanOptimizer(Table table, int[][] fitMatrix) {
        this.table = table;
        this.fitMatrix = fitMatrix;
    }

    /**
     * Prints matrix to System.out.
     */
    void printFitMatrix() {
        if (fitMatrix != null) {
            for (int i = 0; i < fitMatrix.length; i++) {
                for (int j = 0; j < fitMatrix[0].length; j++) {
                    System.out.print(fitMatrix[i][j] + "\t");
                }
                System.out.println();
            }
        }
    }

    /**
     * Test method. Prints given matrix to System.out.
     * 
     * @param fitMatrix
     *            The fitmatrix to print
     */
    static void printFitMatrix(int[][] fitMatrix) {
        // table may be null here because printing never touches it.
        RowSpanOptimizer rso = new RowSpanOptimizer(null, fitMatrix);
        rso.printFitMatrix();
    }

    /**
     * Checks if the given two lines of the matrix are equal.
     * 
     * @param line1
     *            Index of first line.
     * @param line2
     *            Index of secon line.
     * @return True if equal, false otherwise.
     */
    private boolean linesAreEqual(int line1, int line2) {
        for (int i = 0; i < fitMatrix[0].length; i++) {
            if (fitMatrix[line1][i] != fitMatrix[line2][i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the given line of the matrix contains at least one of the
     * given fit info constants.
     * 
     * @param line
     *            Index of line.
     * @param num
     *            Array with fit info constants.
     * @return True if the given line contains at least one of the given
     *         constants, otherwise false.
     */
    private boolean lineContains(int line, int[] num) {
        for (int i = 0; i < fitMatrix[0].length; i++) {
            for (int k = 0; k < num.length; k++) {
                if (fitMatrix[line][i] == num[k]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the given line consists of the fitinfo-constants given with
     * num[].
     * 
     * @param line
     *            The index of line
     * @param num
     *            Array of fitinfo-constants.
     * @return True if the line contains of given numbers, else false.
     */
    private boolean lineConsistsOf(int line, int[] num) {
        for (int i = 0; i < fitMatrix[0].length; i++) {
            boolean hasNumValue = false;
            for (int k = 0; k < num.length; k++) {
                if (fitMatrix[line][i] == num[k]) {
                    hasNumValue = true;
                }
            }
            if (!hasNumValue)
                return false;
        }
        return true;
    }

    /**
     * Copies all values of the given srcLine to the destLine.
     * 
     * @param srcLine
     *            The source line.
     * @param destLine
     *            The destination line.
     */
    private void copyLineToLine(int srcLine, int destLine) {
        for (int j = 0; j < fitMatrix[0].length; j++) {
            fitMatrix[destLine][j] = fitMatrix[srcLine][j];
        }
    }

    /**
     * Overwrites each line from the given line down to line 1 with the values
     * of its preceding line.
     * 
     * @param line
     *            The line.
     */
    private void shiftLinesDownToLine(int line) {
        // Runs from the bottom row upward so each copy reads a row that has not yet been
        // overwritten. Example with line 2: row 2 takes row 1, then row 1 takes row 0. Row 0 keeps
        // its values.
        for (int i = line; i >= 1; i--) {
            copyLineToLine((i - 1), i);
        }
    }

    /**
     * Fills the given line with the num.
     * 
     * @param line
     *            The line to fill.
     * @param num
     *            The value.
     */
    private void fillLineWithNum(int line, int num) {
        for (int j = 0; j < fitMatrix[0].length; j++) {
            fitMatrix[line][j] = num;
        }
    }

    /**
     * Optimizes the fit matrix by merging consecutive lines which consist only
     * of FITS_NOT_ALL and FITS elements.
     */
    private void optimizeMatrix() {
        // When rows i and i+1 both hold only FITS and FITS_NOT_ALL, row i+1 takes their merge.
        // Rows 0 to i then move down by one and row 0 becomes all FITS. Because the merged row is
        // tested again against the row after it, a run of such rows collapses into the last one.
        for (int i = 0; i < fitMatrix.length; i++) {
            if (i < (fitMatrix.length - 1)) {
                if (lineConsistsOf(i, new int[] { FITS_NOT_ALL, FITS })
                        && lineConsistsOf((i + 1), new int[] { FITS_NOT_ALL,
                                FITS })) {
                    // transfer
                    for (int j = 0; j < fitMatrix[0].length; j++) {
                        // Per column, FITS_NOT_ALL wins. Example: rows [3, 1] and [1, 1] merge to
                        // [3, 1].
                        fitMatrix[i + 1][j] = (fitMatrix[i][j] == FITS_NOT_ALL || fitMatrix[i + 1][j] == FITS_NOT_ALL) ? FITS_NOT_ALL
                                : FITS;
                    }
                    shiftLinesDownToLine(i);
                    fillLineWithNum(0, FITS);
                }
            }
        }
    }

    /**
     * Returns the rest of the table which has to be rendered on next page(s).
     * 
     * @return The rest of the table as table instance. The first row contains
     *         headerinformation.
     */
    Table getOptimizedTableRest() {
        // first optimize the fitmatrix
        optimizeMatrix();

        // create rest table
        TableData[][] tableMatrix = table.getTableMatrix();
        // A cell spanning several grid positions appears there as the same TableData each time.
        // This list makes sure it is emitted once, at its first position in row-major order.
        LinkedList addedTableDatas = new LinkedList();
        LinkedList tableRows = new LinkedList();
        for (int i = 0; i < fitMatrix.length; i++) {
            LinkedList rowTableDatas = new LinkedList();
            for (int j = 0; j < fitMatrix[0].length; j++) {
                int info = fitMatrix[i][j];
                TableData td = tableMatrix[i][j];
                if (info == FITS_NOT_ALL) {
                    if (!addedTableDatas.contains(td)) {
                        addedTableDatas.add(td);

                        // calculate rowspan
                        int rowSpan = 1;
                        // Counts only this row and later rows in the same column. Example: a cell
                        // first met at row 2 that also fills rows 3 and 4 gets rowSpan 3.
                        for (int k = 1; (i + k) <= (fitMatrix.length - 1); k++) {
                            if (tableMatrix[i + k][j] == td) {
                                rowSpan += 1;
                            }
                        }

                        // construct copy of tableData with TableDataLayout
                        // without rendered content
                        TableData tdCopy = new TableData(rowSpan, td
                                .getColSpan(), td.tdli.getRestContents(), td
                                .getWidthObject(), null, td
                                .isSplittingEnabled(), td.borderFlag);

                        rowTableDatas.add(tdCopy);
                    }
                } else if (info == FITS_NOT) {
                    if (!addedTableDatas.contains(td)) {
                        addedTableDatas.add(td);

                        // fit not on this page (should be done next page),
                        // create a new TableData with original TableDataLayout,
                        // unrendered again: a cell laid out on this page and then
                        // moved keeps the layout info of this page's box
                        for (Iterator iter = td.getContents().iterator(); iter.hasNext();) {
                            ((Layout) iter.next()).resetLayoutInfo();
                        }
                        TableData tdCopy = new TableData(td.getRowSpan(), td
                                .getColSpan(), td.getContents(), td
                                .getWidthObject(), null, td
                                .isSplittingEnabled(), td.borderFlag);

                        rowTableDatas.add(tdCopy);
                    }
                } else if (info == FITS) {
                    // A row made only of FITS cells contributes nothing to the rest.
                    if (lineContains(i, new int[] { FITS_NOT, FITS_NOT_ALL })) {
                        if (!addedTableDatas.contains(td)) {
                            addedTableDatas.add(td);

                            // calculate rowspan
                            int rowSpan = 1;
                            for (int k = 1; (i + k) <= (fitMatrix.length - 1); k++) {
                                if (tableMatrix[i + k][j] == td) {
                                    rowSpan += 1;
                                }
                            }

                            // construct copy of tableData with TableDataLayout
                            // without rendered content
                            TableData tdCopy = new TableData(rowSpan, td
                                    .getColSpan(), td.tdli.getRestContents(),
                                    td.getWidthObject(), null, td
                                            .isSplittingEnabled(),
                                    td.borderFlag);

                            rowTableDatas.add(tdCopy);
                        }
                    }
                }
            } // for j

            // Rows whose cells all fit, or were already emitted higher up, are left out.
            if (!rowTableDatas.isEmpty()) {
                // row contains at least one element -> add whole row
                TableData[] tableDatas = (TableData[]) rowTableDatas
                        .toArray(new TableData[0]);
                tableRows.add(new TableRow(tableDatas));
            }
        } // for i

        // add header row from the original table if present
        TableRow[] oldRows = table.getRows();
        // If the first cell of the original first row is a TableHeader, that same row object is
        // put first so the header repeats on the next page.
        if (oldRows != null && oldRows.length > 0) {
            TableData[] datasInFirstRow = oldRows[0].getTableDatas();
            if (datasInFirstRow != null && datasInFirstRow.length > 0) {
                if (datasInFirstRow[0] instanceof TableHeader) {
                    // header available
                    tableRows.addFirst(oldRows[0]);
                }
            }
        }

        // build table object and return it as rest
        TableRow[] rows = (TableRow[]) tableRows.toArray(new TableRow[0]);
        return new Table(table.getWidth(), null, table.getBorder(), table
                .getCellPadding(), table.getCellSpacing(), rows);
    }
}

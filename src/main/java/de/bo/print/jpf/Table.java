package de.bo.print.jpf;

import java.util.LinkedList;

/**
* The class Table contains information about a table. The infos are width,
* height, border, cellpadding, cellspacing and most importantly the table rows.<br>
*/
public class Table {
    private Value width;
    private Value height;
    private float border;
    private float cellPadding;
    private float cellSpacing;
    private TableRow[] rows;
    private TableData[][] tableMatrix = null;

    /**
     * constructs a new Table with specified infos about the table
     * and with specified rows
     *
     * @param cellSpacing the cellspacing between cells
     * @param cellPadding the cellpadding of the cells
     * @param border the border size, if a border is defined
     * @param height the height of the table
     * @param width the width of the table
     * @param rows the rows of the table
     */
    public Table(Value width, Value height, float border, float cellPadding,
            float cellSpacing, TableRow[] rows) {
        this.width = width;
        this.height = height;
        this.border = border;
        this.cellPadding = cellPadding;
        this.cellSpacing = cellSpacing;
        this.rows = rows;
        // The matrix and the cells' back-references exist as soon as the constructor returns. That
        // is why rows must be assigned before this call.
        initializeTable();
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < tableMatrix.length; row++) {
            for (int col = 0; col < tableMatrix[0].length; col++) {
                if (tableMatrix[row][col] != null) {
                    sb.append(tableMatrix[row][col].id + "\t");
                } else {
                    sb.append(-1 + "\t");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

     /**
     * @return the width object of this Table
     */
    Value getWidth() {
        return width;
    }

     /**
     * @return the height of this Table
     */
    Value getHeight() {
        return height;
    }

    /**
     * @return the border of this Table
     */
    float getBorder() {
        return border;
    }

    /**
     * @return the cell padding of this Table
     */
    float getCellPadding() {
        return cellPadding;
    }

        /**
     * @return the cell spacing of this Table
     */
    float getCellSpacing () {
        return cellSpacing;
    }

    /**
     * @return the rows of this Table
     */
    TableRow[] getRows() {
        return rows;
    }

    TableData[][] getTableMatrix() {
        return tableMatrix;
    }

    /**
      * Initializes the Table.
      */
    private void initializeTable() {
        // Link this table to its tabledatas
        for (int row = 0; row < rows.length; row++) {
            // Every cell gets a link to this table. TableData needs it for the matrix and the cell
            // padding.
            TableData[] cells = rows[row].getTableDatas();
            int cell = 0;
            while (cell < cells.length) {
                cells[cell++].table = this;
            }
        }
        // The matrix is built only once.
        if (tableMatrix == null) {
            // no matrix build so far
            int[] dim = calculateTableMatrixDimension();
            buildTableMatrix(dim);
        }
    }

    /**
    * Calculates a dimension which is sufficient to present the whole table
    * in a data structure.<br>
    * The calculation is done by summing up the colspans of the row
    * with the most summed-up colspans. The rowspan is taken from a helper
    * list which buffers the still valid rowspans.
    *
    * @return an array which holds the dimensions
    */
    private int[] calculateTableMatrixDimension() {
        // Columns are the largest number of slots any row occupies, counting slots held by
        // rowspans from rows above. For example, with row0 = A(rowspan 2), B and row1 = C, row0
        // counts 2 and row1 counts 1+1, so the result is 2×2.
        int maxColSpanSum = 0;
        int tableDataID = 0;
        LinkedList rowSpanBuffer = new LinkedList();
        for (int row = 0; row < rows.length; row++) {
            TableData[] rowDatas = rows[row].getTableDatas();
            
            int colSpanSum = 0;
            
            // sum up the colspans
            for (int col = 0; col < rowDatas.length; col++) {
                TableData td = rowDatas[col];
                // Ids run from 0 in row order across the whole table. toString and printNeighbours
                // use them.
                td.id = tableDataID++;
                colSpanSum += td.getColSpan();
                
                // register rowspanentrys
                int rowSpan = td.getRowSpan();
                if (rowSpan > 1) {
                    for (int k = 1; k < rowSpan ; k++) {
                        for (int l = 0; l < td.getColSpan(); l++) {
                            // One entry is added per covered slot below the cell's own row. For
                            // example, rowspan 3 and colspan 2 add row+1 twice and row+2 twice.
                            rowSpanBuffer.add(new Integer(row+k));
                        }
                    }
                }
            }
            
            // check for rowspanentrys in this row
            for (int j=0; j<rowSpanBuffer.size(); j++) {
                Integer integer = (Integer) rowSpanBuffer.get(j);
                if (integer.intValue() == row) {
                    colSpanSum++;
                    // j-- undoes the increment, so the element that moves into slot j is not
                    // skipped.
                    rowSpanBuffer.remove(j--);
                }
            }
            
            maxColSpanSum = Math.max(maxColSpanSum, colSpanSum);
        }
        // maxColSpanSum is the width of the table
        return new int[]{rows.length, maxColSpanSum};
    }

    /**
      * Builds a TableMatrix from the TableRows.
      * See calculateTableMatrixDimension for details.
      *
      * @param dim the dimension calculated by calculateTableMatrixDimension
      */
    private void buildTableMatrix(int[] dim) {
        tableMatrix = new TableData [dim[0]] [dim[1]];
        for (int row = 0; row < tableMatrix.length; row++) {
            TableData[] rowDatas = rows[row].getTableDatas();
            for (int col = 0; col < rowDatas.length; col++) {
                TableData td = rowDatas[col];
                int colSpan = td.getColSpan();
                int rowSpan = td.getRowSpan();
                // A rowspan that reaches past the last row ends with the table, as in HTML.
                if (row + rowSpan > tableMatrix.length) {
                    rowSpan = td.rowSpan = tableMatrix.length - row;
                }
                
                int offsetX = 0;
                // A cell takes the first free column of its row. Slots filled by rowspans from
                // above are skipped, so cell order within a row decides placement.
                while (tableMatrix[row][offsetX] != null) {
                    offsetX++;
                }
                
                // The order is {column, row}, x first.
                td.matrixOffset = new int[]{offsetX, row};
                
                for (int k = 0; k < rowSpan; k++) {
                    int y = row + k;
                    for (int l = 0; l < colSpan; l++) {
                        int x = offsetX + l;
                        tableMatrix[y][x] = td;
                        td.table = this;
                    }
                }
            }
        }
        // A slot that no cell covers, as after a row shorter than the others, gets an empty
        // cell, so the layout finds a cell in every slot. Its id -1 marks it as empty.
        for (int row = 0; row < tableMatrix.length; row++) {
            for (int col = 0; col < tableMatrix[row].length; col++) {
                if (tableMatrix[row][col] == null) {
                    TableData td = tableMatrix[row][col] = new TableData();
                    td.id = -1;
                    td.matrixOffset = new int[]{col, row};
                    td.table = this;
                }
            }
        }
    }
}

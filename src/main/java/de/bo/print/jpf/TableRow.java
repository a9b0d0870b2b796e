/*
 * Holds one table row: an optional height and its cells, with a deep clone and a multi-line text
 * dump.
 */
package de.bo.print.jpf;

public class TableRow {

    private Value height;

    private TableData[] cells;

    public TableRow(TableData[] cells) {
        this(null, cells);
    }

    public TableRow(Value height, TableData[] cells) {
        this.height = height;
        this.cells = cells;
    }


    public String toString() {
        StringBuffer sb = new StringBuffer(30);
        sb.append("[height = ");
        sb.append(height!=null ? height.toString() : "<none>");
        sb.append(" tableDatas: \n");
        for (int i = 0; i < cells.length; i++) {
            sb.append(cells[i].toString() + "\n");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Copies the array, then replaces each entry with a clone of its cell, so the copy shares no
     * cells with this row. Any failure is rethrown unchanged.
     */
    protected Object clone() {
        try {
            TableData[] clonedCells = cells.clone();

            for (int i = 0; i < clonedCells.length; i++) {
                clonedCells[i] = (TableData)clonedCells[i].clone();
            }

            return new TableRow(height != null ? (Value)height.clone() : null, clonedCells);
        } catch(Throwable e) {
            throw rethrow(e);
        }
    }


    TableData[] getTableDatas() {
        return cells;
    }

    /**
     * A row without a height reports 0 instead of resolving a value.
     */
    float getHeight(float baseValue) {
        return height != null ? height.getValue(baseValue) : 0f;
    }


    /**
     * The unchecked cast lets any Throwable, checked ones included, pass out unwrapped; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}

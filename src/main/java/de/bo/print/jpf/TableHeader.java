package de.bo.print.jpf;

import java.util.LinkedList;

/**
* The class TableHeader contains the data of a single header cell in a Table.
* It is a TableData which behaves the same as its superclass.
*/
public class TableHeader extends TableData {
    /**
     * constructs a TableHeader with specified contents
     *
     * @param contents the contents of this TableData
     */
    public TableHeader(LinkedList contents) {
        // Each constructor passes its arguments on unchanged, so TableData's defaults apply:
        // rowspan 1, colspan 1, no borders.
        super(contents);
    }

    /**
     * constructs a TableHeader with specified contents and size
     *
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     */
    public TableHeader(LinkedList contents, Value width, Value height) {
        super(contents, width, height);
    }

    /**
     * constructs a TableHeader with specified contents
     *
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     * @param splittingEnabled flag indicating whether this TableData is
     * splittable or not
     */
    public TableHeader(LinkedList contents, Value width, Value height,
            boolean splittingEnabled) {
        super(contents, width, height, splittingEnabled);
    }
    /**
     * constructs a TableHeader with specified contents and rowspan and colspan
     *
     * @param rowSpan the rowspan of this tablecell
     * @param colSpan the colspan of this tablecell
     * @param contents the contents of this TableData
     * @param splittable true, if this TableData can be split into other table datas
     */
    public TableHeader(int rowSpan, int colSpan, LinkedList contents,
            boolean splittable) {
        // This form sets no width, height or border flags.
        super(rowSpan, colSpan, contents, splittable);
    }

    /**
     * constructs a TableHeader with two parameters for an optional rowspan and colspan
     *
     * @param rowSpan the rowspan of this tablecell
     * @param colSpan the colspan of this tablecell
     * @param contents the contents of this TableData
     * @param width the width of this TableData
     * @param height the height of this TableData
     * @param splittingEnabled true, if this TableData can be split into other table datas
     * @param borderFlag the flags of the borders to draw
     */
    public TableHeader(int rowSpan, int colSpan, LinkedList contents,
            Value width, Value height, boolean splittingEnabled, int borderFlag) {
        super(rowSpan, colSpan, contents, width, height, splittingEnabled, borderFlag);
    }

    public String toString() {
        // The output is the same as TableData's and carries no mark that this cell is a header.
        return super.toString();
    }
    
    protected Object clone() {
        // The copy is built by TableData.clone as a new TableData.
        return super.clone();
    }
}

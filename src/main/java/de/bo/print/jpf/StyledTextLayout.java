package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.LinkedList;

/**
* Represents a formatted text layout element.
* A StyledTextLayout is constructed out of a text String and a Style object.
* The text gets a specified styling.
* The text String of a StyledTextLayout will be sliced into a displayable
* part and a rest according to a specific GeoBox which is given to the
* layout method as a parameter.
* The result after calling the layout method is determined by the LayoutInfo
* which is returned by the layout method. A StyledTextLayoutInfo is returned.
*/
public class StyledTextLayout extends Layout {
    /**
     * the text String
     */
    private String text;

    /**
     * constructs a StyledTextLayout with a specified text String and a
     * specified Style
     *
     * @param text the text
     * @param style the Style which shall be used for this StyledTextLayout
     */
    public StyledTextLayout(String text, Style style) {
        this.style = style;
        this.text = text;
    }

    /**
     * returns the text String of this StyledTextLayout
     *
     * @return the text String
     */
    public String getText() {
        return text;
    }


    /**
     * With this method the laying out will be started.<br>
     * The StyledTextLayout is split into a displayable part and a rest Layout according to the specified
     * GeoBox.<br>
     * If the LayoutInfo for this element has not been calculated or the print flag is set,
     * the calculation is made instantly. Otherwise the previously calculated LayoutInfo
     * is returned.
     *
     * @param g the Graphics2D which is used to paint
     * @param b the enclosing GeoBox
     * @return a LayoutInfo object which contains the information about the layouting
     */
    public LayoutInfo layout(Graphics2D g, GeoBox b) {
        // The layout is computed again whenever printFlag is set, so that the lines get drawn.
        // Otherwise the cached info is returned, even if a different box b is passed.
        if (layoutInfo == null || printFlag) {// prevents relayouting an already laid out element
            boolean fitsIntoBox = true;
            int textClipIndex = 0;
            float requiredHeight = 0;
            float clipPosition = 0;

            // This is the inner area with the margins removed. For example, x=10, width=100 and
            // margins 5/5 give x=15 and width=90.
            GeoBox wrap = new GeoBox(
                    b.x + b.marginLeft,
                    b.y + b.marginTop,
                    ((b.width-b.marginLeft)-b.marginRight),
                    ((b.height-b.marginTop)-b.marginBottom)
            );

            // get a font render context
            FontRenderContext frc = new FontRenderContext(null, true, true);

            // Lines are measured with frc, which also has antialiasing and fractional metrics on.
            // Drawing on g with the same setting keeps measured and drawn widths in step.
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON
            );
            
            // Each line keeps its trailing "\n", so the consumed character counts add up to
            // positions in text itself.
            LinkedList textLines = splitTextToLines(text);
            
            g.setColor(style.getColor());
            
            // split the text into lines and layout (and display, if printflag is activated) each line
            float y = wrap.y;
            Iterator iter = textLines.iterator();
            while(iter.hasNext()) {
                String textLine = (String) iter.next();
                // The clip index, clip position, y, required height and fit flag are carried from
                // one line to the next. The result of the last line is the result of the whole
                // text.
                StyledTextLayoutInfo.StyledLineLayoutInfo li = lineLayout(g, wrap, frc, textLine, new StyledTextLayoutInfo.StyledLineLayoutInfo(textClipIndex, clipPosition, y, requiredHeight, fitsIntoBox), style);
                textClipIndex = li.getClipIndex();
                clipPosition = li.getClipPosition();
                y = li.getY();
                requiredHeight = li.getRequiredHeight();
                fitsIntoBox = li.fitsIntoBox();
            }

            // The displayable part is text[0, textClipIndex) and the rest is the remainder. For
            // example, with "ab\ncd" and only the first line fitting, textClipIndex is 3, giving
            // "ab\n" and "cd". Each part gets its own style clone.
            layoutInfo = new StyledTextLayoutInfo(
                    b,
                    fitsIntoBox,
                    requiredHeight,
                    clipPosition,
                    new StyledTextLayout(text.substring(0, textClipIndex), (Style)style.clone()),
                    new StyledTextLayout(text.substring(textClipIndex), (Style)style.clone()),
                    textClipIndex
            );
        }
        return layoutInfo;
    }

    public String toString() {
        if (style == null) {
            return ("[text=" + text + ", style=null]");
        } else {
            return ("[text=" + text + ", style="
                    + style.toString() + "]");
        }
    }

    protected Object clone() {
        return new StyledTextLayout(new String(text), (Style)style.clone());
    }
    
    /**
     * Splits the <code>text</code> into lines by <code>"\n"</code>.
     */
    protected LinkedList splitTextToLines(String text) {
        // Splits after each "\n", keeping it, and always adds the tail. For example, "a\nb\n"
        // gives ["a\n", "b\n", ""]. Empty text gives one empty line, so the list is never empty.
        LinkedList textLines = new LinkedList();
        
        int lastIndex = 0;
        int indexOfNewline = text.indexOf("\n", lastIndex);
        while (indexOfNewline != -1) {
            textLines.add(text.substring(lastIndex, indexOfNewline + 1));
            lastIndex = indexOfNewline + 1;
            indexOfNewline = text.indexOf("\n", lastIndex);
        }
        textLines.add(text.substring(lastIndex));
        
        return textLines;
    }
    
    /**
     * Layouts a single line of text.
     */
    protected StyledTextLayoutInfo.StyledLineLayoutInfo lineLayout(
    		Graphics2D g, 
    		GeoBox wrap, 
    		FontRenderContext frc, 
    		String textLine, 
    		StyledTextLayoutInfo.StyledLineLayoutInfo layoutinfo, 
    		Style style
    ) {
        int textlineClipIndex = 0;
        float clipPositionY = layoutinfo.getClipPosition();
        float y = layoutinfo.getY();
        float requiredHeight = layoutinfo.getRequiredHeight();
        int textClipIndex = layoutinfo.getClipIndex();
        boolean fitsIntoBoxY = layoutinfo.fitsIntoBox();
        String originalLine = textLine;
        
        // Placeholders are substituted only while printing, and only their first occurrence per
        // line. The page index is 0-based, hence the +1. While pages is -1, $PAGES$ stays as it
        // is.
        if (printFlag) {
            // parse text for substring "$PAGE$"
            textLine = parseTextForPageIndex("$PAGE$", textLine, (""+(PageLayout.pageIndex+1)));
            if (PageLayout.pages != -1) {
                textLine = parseTextForPageIndex("$PAGES$", textLine, (""+PageLayout.pages));
            }
        }

        // An empty line is measured as a single space because an attribute cannot be added to
        // zero-length text. Its loop below does not run, since textLine.length() is 0.
        AttributedString aString = "".equals(textLine)? new AttributedString(" ") :  new AttributedString(textLine);
        
        // The space that stands in for an empty line is never underlined.
        if (style.isFontUnderlined() && !"".equals(textLine)) { 
            aString.addAttribute(
                    TextAttribute.UNDERLINE,
                    TextAttribute.UNDERLINE_LOW_ONE_PIXEL
            );
        }
        aString.addAttribute(TextAttribute.FONT, style.getFont());

        boolean alignmentCenter = false;
	
        // Create a new LineBreakMeasurer from the AttributedCharacterIterator
        // and the FontRenderContext. The LineBreakMeasurer is used to
        // brake lines "nicely" within the paragraph.
        AttributedCharacterIterator styledText = aString.getIterator();
        LineBreakMeasurer lbm = new LineBreakMeasurer(styledText, frc);

        // x position where each line starts
        float x = wrap.x;

        // Get the first "broken" line of the
        // paragraph, that is the right size for the wrapping width,
        // and print it.
        TextLayout layout = lbm.nextLayout(wrap.width);

        // Ends when the line is used up or the measurer has no more text. After an overflow
        // textlineClipIndex stops advancing, so the loop runs to the end and requiredHeight covers
        // the whole line.
        while((textlineClipIndex < textLine.length()) && (layout != null)) {
            float ascent = layout.getAscent();
            float descent = layout.getDescent();
            float leading = layout.getLeading();

            // The fit test uses ascent plus descent without leading. clipPositionY keeps the y of
            // the first overflowing subline only.
            if (y + ascent + descent > wrap.y + wrap.height) {
                // doesn't fit into the rectangle or is too long (in y-direction).
                if (fitsIntoBoxY) {
                    clipPositionY = y;
                }
                fitsIntoBoxY = false;
            } else {
                // fits into the rectangle
                textlineClipIndex = lbm.getPosition();
            }

            requiredHeight += ascent + descent + leading;

            // now dislay this line
            y += ascent;

            float dx = 0;
            // Right and center move the line; anything else stays left. For example, width 100
            // and advance 60 give dx 40 for right and 20 for center.
            switch (style.getAlignment()) {
                case Style.ALIGNMENT_RIGHT:
                    dx = wrap.width - layout.getVisibleAdvance();
                    break;

                case Style.ALIGNMENT_CENTER:
                    dx = (wrap.width - layout.getVisibleAdvance()) / 2;
                    break;
            }
            
            if (alignmentCenter) {
                float lWidth = (float)layout.getBounds().getWidth();
                dx += (wrap.width - lWidth) / 2;
            }

            // A subline is drawn only while printing, only while everything so far fits, and only
            // once the page count is known.
            if (printFlag && fitsIntoBoxY && PageLayout.pages != -1) {
                layout.draw(g, x + dx, y);
            }
            y += descent + leading;
            layout = lbm.nextLayout(wrap.width);
        }
        
        // The clip index counts characters of the substituted line. Where the part after it is the
        // same in the original line, it is counted back from the end of that, so it fits text.
        String restOfLine = textLine.substring(textlineClipIndex);
        if (originalLine.endsWith(restOfLine)) {
            textlineClipIndex = originalLine.length() - restOfLine.length();
        }

        // Only characters of sublines that fit are added to the running index.
        textClipIndex += textlineClipIndex;
        
        return new StyledTextLayoutInfo.StyledLineLayoutInfo(
        		textClipIndex, 
        		clipPositionY, 
        		y, 
        		requiredHeight, 
        		fitsIntoBoxY 
        );
    }
    
    /**
     * Searches this text for the specified pageIndexIdentifier, e.g.,
     * $PAGE$ or $PAGES$. If so, the pageIndexIdentifier gets substituted
     * with the actual pageIndex, respectively the number of pages in this
     * document.
     *
     * @param text containing the identifier to search for
     * @return substituted String, that contains the page number instead of
     * the $PAGE$ respectively the number of pages in this document instead of
     * the $PAGES$ identifier.
     */
    private String parseTextForPageIndex(String s, String text, String insert) {
        // A null text is returned unchanged. Only the first match is replaced; for example, "Page
        // $PAGE$" with "3" gives "Page 3".
        if (text != null) {
            int index = text.indexOf(s);
            if (index >= 0) {
                return (text.substring(0, index) + insert + text.substring(index + s.length(), text.length()));
            }
        }
        return text;
    }
}

/*
 * Renders columns of text into one black-on-white bitmap. render() sums the columns' width
 * percents, turns each percent into a pixel width so the columns fill totalWidth, and takes the
 * longest column's line count as the row count. renderRow then draws each cell at its column width
 * with renderText, joinHorizontal sets the cells side by side, and joinVertical stacks the rows.
 * The width fields are shared state that render() writes and renderRow reads, so rows are drawn
 * only after render() has set them.
 */
package com.melvaren.bluetoothprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

//Takes the provided text and wraps it to fit the provided column width
public class ReceiptLayout {
    /**
     * Pixel widths per column, which stay zero until render() computes them.
     */
    private int firstWidth = 0, secondWidth = 0, thirdWidth = 0, fourthWidth = 0, fifthWidth = 0, sixthWidth = 0;

    /**
     * totalWidth is the output image width in pixels. columnCount decides which column fields
     * render() and renderRow read, and the constructor sets it to 3.
     */
    private int totalWidth = 576, columnCount = 2;

    private PrintColumnParam firstColumn, secondColumn, thirdColumn, fourthColumn, fifthColumn, sixthColumn;

    /**
     * Each column must be non-null, with non-null lines and typeface, since render() and
     * renderText dereference both without checks.
     */
    public ReceiptLayout(int totalWidth, PrintColumnParam firstColumn, PrintColumnParam secondColumn, PrintColumnParam thirdColumn) {
        this.totalWidth = totalWidth;
        this.firstColumn = firstColumn;
        this.secondColumn = secondColumn;
        this.thirdColumn = thirdColumn;
        this.columnCount = 3;
    }

    /**
     * Each cell bitmap is exactly its column's pixel width and as tall as its wrapped text. The
     * joined row is therefore the widths summed across and as tall as its tallest cell.
     */
    private Bitmap renderRow(int row) {
        ArrayList<Bitmap> b = new ArrayList<Bitmap>();
        //repeat for total inputted columns
        //check that this row number exists in the provided list for this column, if not add a space to prevent the cell from collapsing

        String string = row < firstColumn.lines.length ? firstColumn.lines[row] : " ";
        b.add(renderText(string, firstColumn.alignment, firstWidth, firstColumn.fontSize, firstColumn.typeface));

        string = row < secondColumn.lines.length ? secondColumn.lines[row] : " ";
        b.add(renderText(string, secondColumn.alignment, secondWidth, secondColumn.fontSize, secondColumn.typeface));

        if(columnCount >= 3) {
            string = row < thirdColumn.lines.length ? thirdColumn.lines[row] : " ";
            b.add(renderText(string, thirdColumn.alignment, thirdWidth, thirdColumn.fontSize, thirdColumn.typeface));
        }

        if(columnCount >= 4) {
            string = row < fourthColumn.lines.length ? fourthColumn.lines[row] : " ";
            b.add(renderText(string, fourthColumn.alignment, fourthWidth, fourthColumn.fontSize, fourthColumn.typeface));
        }

        if(columnCount >= 5) {
            string = row < fifthColumn.lines.length ? fifthColumn.lines[row] : " ";
            b.add(renderText(string, fifthColumn.alignment, fifthWidth, fifthColumn.fontSize, fifthColumn.typeface));
        }

        if(columnCount >= 6) {
            string = row < sixthColumn.lines.length ? sixthColumn.lines[row] : " ";
            b.add(renderText(string, sixthColumn.alignment, sixthWidth, sixthColumn.fontSize, sixthColumn.typeface));
        }

        return joinHorizontal(b);
    }

    //Renders the provided text with the specified alignment and column width to a bitmap
    private Bitmap renderText(String text, Layout.Alignment alignment, int maxWidth, int fontSize, Typeface typeface) {
        //Setup our paint object to preserve font size
        TextPaint tp = new TextPaint();
        tp.setColor(Color.BLACK);
        tp.setTextSize(fontSize);
        // Fake bold is also switched on whenever the typeface reports itself bold.
        tp.setFakeBoldText(typeface.isBold());
        tp.setTypeface(typeface);

        // Wraps the text at maxWidth with a 1.2 line-spacing multiplier and font padding included.
        // A long cell wraps onto more lines, so its bitmap grows taller, never wider.
        StaticLayout sl = new StaticLayout(text, tp, maxWidth, alignment, (float)1.2, (float)1.0, true);
        // Bitmap width must be positive, so a column whose computed width is 0 makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(maxWidth, sl.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        sl.draw(c);
        return b;
    }

    //Joins the provided list of bitmaps side by side into one image
    private Bitmap joinHorizontal(ArrayList<Bitmap> b) {
        // An empty list yields null, and a single bitmap is returned itself without creating a new
        // one.
        if(b.size() == 0) {
            return null;
        }
        else if(b.size() == 1) {
            return b.get(0);
        }
        else {
            int width = 0;
            int height = 0;
            for(int i = 0; i < b.size(); i++) {
                height = Math.max(height, b.get(i).getHeight());
                width += b.get(i).getWidth();
            }
            Bitmap bOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bOut);
            // The canvas is painted white first, so cells shorter than the tallest leave white
            // space below them.
            canvas.drawColor(Color.WHITE);
            int x = 0;
            for(int i = 0; i < b.size(); i++) {
                if(i == 0) {
                    x = 0;
                }
                else {
                    // Each x is the running sum of the earlier widths. For example, widths 230,
                    // 172 and 174 place cells at 0, 230 and 402.
                    x += b.get(i-1).getWidth();
                }
                canvas.drawBitmap(b.get(i), x, 0, null);
            }
            return bOut;
        }
    }

    //Joins the provided list of bitmaps into one image top to bottom
    private Bitmap joinVertical(ArrayList<Bitmap> b) {
        if(b.size() == 0) {
            return null;
        }
        else if(b.size() == 1) {
            return b.get(0);
        }
        else {
            int width = 0;
            int height = 0;
            for(int i = 0; i < b.size(); i++) {
                if(i < b.size() - 1) {
                    width = b.get(i).getWidth() > b.get(i+1).getWidth() ? b.get(i).getWidth() : b.get(i+1).getWidth();
                }
                height += b.get(i).getHeight();
            }
            Bitmap bOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bOut);
            int y = 0;
            for(int i = 0; i < b.size(); i++) {
                if(i == 0) {
                    y = 0;
                }
                else {
                    // Each row starts at the summed heights of the rows above it.
                    y += b.get(i-1).getHeight();
                }
                canvas.drawBitmap(b.get(i), 0, y, null);
            }
            return bOut;
        }
    }

    //Render the text as a bitmap the with provided column separation
    public Bitmap render() {
        ArrayList<Bitmap> b = new ArrayList<Bitmap>();
        // The percents need not add up to 100, since each width is scaled by their sum. For
        // example, 50, 25, 25 and 2, 1, 1 give the same split.
        float totalPercent = firstColumn.widthPercent + secondColumn.widthPercent;
        // The row count is the longest column's line count. Shorter columns get blank cells in
        // renderRow.
        int rows = Math.max(firstColumn.lines.length, secondColumn.lines.length);

        if(columnCount >= 3) {
            rows = Math.max(rows, thirdColumn.lines.length);
            totalPercent += thirdColumn.widthPercent;
        }

        if(columnCount >= 4) {
            rows = Math.max(rows, fourthColumn.lines.length);
            totalPercent += fourthColumn.widthPercent;
        }

        if(columnCount >= 5) {
            rows = Math.max(rows, fifthColumn.lines.length);
            totalPercent += fifthColumn.widthPercent;
        }

        if(columnCount == 6) {
            rows = Math.max(rows, sixthColumn.lines.length);
            totalPercent += sixthColumn.widthPercent;
        }

        //Determine the Width for each column
        firstWidth = (int)(totalWidth / totalPercent * firstColumn.widthPercent);
        if(columnCount >= 3) {
            secondWidth = (int)(totalWidth / totalPercent * secondColumn.widthPercent);
            thirdWidth = totalWidth - firstWidth - secondWidth;
        }

        // For each further column, the previous remainder column is recomputed from its own
        // percent, and the new last column takes the remainder instead.
        if(columnCount >= 4) {
            thirdWidth = (int)(totalWidth / totalPercent * thirdColumn.widthPercent);
            fourthWidth = totalWidth - firstWidth - secondWidth - thirdWidth;
        }

        if(columnCount >= 5) {
            fourthWidth = (int)(totalWidth / totalPercent * fourthColumn.widthPercent);
            fifthWidth = totalWidth - firstWidth - secondWidth - thirdWidth - fourthWidth;
        }

        if(columnCount == 6) {
            fifthWidth = (int)(totalWidth / totalPercent * fifthColumn.widthPercent);
            sixthWidth = totalWidth - firstWidth - secondWidth - thirdWidth - fourthWidth - fifthWidth;
        }

        // Rows are drawn only here, after the width fields have been set.
        for(int i = 0; i < rows; i++) {
            b.add(renderRow(i));
        }
        return joinVertical(b);
    }
}

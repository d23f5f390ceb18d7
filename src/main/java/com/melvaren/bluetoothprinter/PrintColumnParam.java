/*
 * Holds one column's lines, width share, alignment, font size and typeface for receipt rendering,
 * and replaces out-of-range size or width values in the constructor.
 */
package com.melvaren.bluetoothprinter;

import android.graphics.Typeface;
import android.text.Layout;

public class PrintColumnParam {
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    int widthPercent = 33;
    String[] lines;
    int fontSize = 26;
    Typeface typeface;
    public PrintColumnParam(String[] lines, int widthPercent, Layout.Alignment alignment, int fontSize, Typeface typeface) {
        this.lines = lines;
        this.alignment = alignment;
        this.typeface = typeface;
        setWidthPercent(widthPercent);
        setFontSize(fontSize);
    }

    private void setFontSize(final int param) {
        // Sizes outside 18 to 38 fall back to 22, not to the field default of 26. For example, 40
        // becomes 22.
        boolean isValid18To38 = param >= 18 && param <= 38;
        this.fontSize = isValid18To38 ? param : 22;
    }

    private void setWidthPercent(int param) {
        // A percent outside 0 to 100 falls back to 16, while 0 and 100 are kept.
        boolean isOutOf0To100 = param < 0 || param > 100;
        this.widthPercent = isOutOf0To100 ? 16 : param;
    }
}

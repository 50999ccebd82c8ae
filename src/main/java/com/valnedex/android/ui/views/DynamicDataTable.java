/*
 * Builds one report table in three forms at once. Each addHeader, addRow or addFooter call adds a
 * TableRow of TextViews, and appends the same cells to a fixed-width plain-text builder and to an
 * HTML table. The per-column arrays for weights, alignment, colors and text scale are read by
 * index as each row is built, with defaults past their end, so the setters only affect rows added
 * afterwards. The addRowText methods fill a separate receipt-width text report sized by
 * printerCharacters. getAsReportHtml and the getAsReportText methods return the accumulated
 * strings, and reset clears the report text, the HTML and all child views.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valnedex.android.utils.FontCache;
import com.valnedex.pos.R;

public class DynamicDataTable extends TableLayout {

    public static final String TAG = DynamicDataTable.class.getSimpleName();

    /**
     * Only grows: every header, row or footer widens it to its own length, and shorter rows added
     * later are padded up to that width.
     */
    public int columnCount = 1;

    public float textSize, headerTextSize;
    public int cellPaddingTop, cellPaddingBottom, cellPaddingLeft, cellPaddingRight;

    public Typeface typeface;

    /**
     * Gravity for each column by position; columns past the end of the array are centered. Through
     * alignmentName the same values also set the HTML text-align.
     */
    public int[] columnAlign = new int[]{
            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
            Gravity.RIGHT,
            Gravity.RIGHT,
    };

    /**
     * Marker meaning a column has no explicit color; its cells fall back to a default text color.
     */
    public static int NO_COLOR = -1;
    public static final int COLOR_RED = Color.parseColor("#f05050");
    public static final int COLOR_BLUE = Color.parseColor("#5050f0");

    /**
     * By default the third column is red and the first two use default colors.
     */
    public int[] columnColors = new int[]{NO_COLOR, NO_COLOR, COLOR_RED};
    /**
     * Multiplies textSize per column in addRow: index 0 gets 1.1, and every other column gets 1.0.
     */
    public float[] columnTextScale = new float[]{1.1f, 1.f};

    /**
     * Shown for cells that a call does not supply when the table is wider than that call's
     * arguments.
     */
    public String emptyColumnPlaceholder = "-";

    /**
     * Layout weight for each column. A weight of 0 or less hides that column in the header and the
     * rows, while the plain text and HTML still include it.
     */
    public float[] columnWeights = new float[]{1.0f, 1.0f, 1.0f};
    public boolean condensed = false;

    public ProgressBar progressBar;

    /**
     * Pipe-separated copy of header, row and footer cells: the first column is left-aligned in 20
     * characters, the others are right-aligned in 7.
     */
    public StringBuilder plainTextBuilder = new StringBuilder();
    public StringBuilder htmlBuilder = new StringBuilder();

    /**
     * Receipt text, filled only by the addRowText methods and returned by getAsReportText.
     */
    public StringBuilder reportTextBuilder = new StringBuilder();
    /**
     * Line width of the receipt text, and the length of the footer's underscore rule.
     */
    public int printerCharacters = 32;

    /**
     * Sum of columnWeights, used as each row's layout weight; it stays 1 until setColumnWeights is
     * called.
     */
    public float columnWeightSum = 1f;

    /**
     * Vertical padding factor: condensed tables use 70%, so a 10 px padding becomes 7 px after the
     * int cast.
     */
    private float getCond() {
        return condensed ? .7f : 1.0f;
    }

    public DynamicDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DynamicDataTable(Context context) {
        super(context);
        initialize();
    }

    public void addFooter(String... footers) {

        // A footer with fewer entries than earlier rows still gets one cell per column. Missing
        // cells show the placeholder on screen but an empty string in the text and the HTML.
        int count = Math.max(footers.length, columnCount);

        columnCount = count;

        TableRow tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, columnWeightSum
        ));

        tableRow.setPadding(cellPaddingLeft, (int) (cellPaddingTop * getCond()), cellPaddingRight, 0);
        tableRow.setBackgroundResource(R.drawable.line_divider_top);

        // A line of underscores as wide as the printer separates the footer in the plain text.
        for (int i = 0; i < printerCharacters; i++) {
            plainTextBuilder.append("_");
        }
        plainTextBuilder.append("\n");

        htmlBuilder.append("<tr style='background-color: #d9dbe4; font-size: 12px;'>");

        for (int i = 0; i < count; i++) {

            TextView textView = new TextView(getContext());
            textView.setTextSize(textSize);
            textView.setTypeface(typeface, Typeface.BOLD);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    columnWeights.length > i ? columnWeights[i] : 1.0f
            ));
            textView.setText(footers.length > i ? footers[i] : emptyColumnPlaceholder);

            textView.setPadding(cellPaddingLeft, (int) (cellPaddingTop * getCond()),
                    cellPaddingRight, (int) (cellPaddingBottom * getCond()));
            textView.setTypeface(FontCache.getNutinoRegular(getContext()));

            // Without an explicit column color, footer text is black.
            if (columnColors.length > i && columnColors[i] != NO_COLOR) {
                textView.setTextColor(columnColors[i]);
            } else {
                textView.setTextColor(Color.BLACK);
            }

            textView.setGravity(columnAlign.length > i ? columnAlign[i] : Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);

            tableRow.addView(textView);

            // PRINTER
            if (i == 0) { // first column - short
                // Uses the same fixed widths as the header and rows so columns line up. For
                // example, "Total" is padded on the right to 20 characters, and "120" gets four
                // leading spaces.
                plainTextBuilder.append(String.format("%-20s", footers.length > i ? footers[i] : ""));
            } else {
                plainTextBuilder.append(String.format("%7s", footers.length > i ? footers[i] : ""));
            }
            plainTextBuilder.append(" | ");

            htmlBuilder.append(String.format("<td style='padding: 3px; text-align: %s'><b>%s</b></td>",
                    i == 0 ? "left" : "right", footers.length > i ? footers[i] : ""));
        }

        if (count > 0) {
            plainTextBuilder.append("\n");
        }

        htmlBuilder.append("</tr>");

        addView(tableRow);
    }

    public void addHeader(String[] header) {
        int count = Math.max(header.length, columnCount);

        columnCount = count;

        TableRow tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, columnWeightSum
        ));
        // The header row has no top padding, so it sits flush with the top of the table.
        tableRow.setPadding(cellPaddingLeft, 0, cellPaddingRight, (int) (cellPaddingBottom * getCond()));

        htmlBuilder.append("<thead><tr style='font-size: 12px'>");

        for (int i = 0; i < count; i++) {
            float weight = columnWeights.length > i ? columnWeights[i] : 1.0f;

            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setTypeface(typeface, Typeface.BOLD);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    weight
            ));
            textView.setText(header.length > i ? header[i] : "");
            textView.setPadding(cellPaddingLeft, (int) (cellPaddingTop * getCond()),
                    cellPaddingRight, (int) (cellPaddingBottom * getCond()));
            // Header cells keep the theme text color unless the column has an explicit color that
            // is not black.
            if (columnColors.length > i && columnColors[i] != NO_COLOR && columnColors[i] != Color.BLACK) {
                textView.setTextColor(columnColors[i]);
            }
            textView.setGravity(columnAlign.length > i ? columnAlign[i] : Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);

            textView.setTypeface(FontCache.getNutinoSemiBold(getContext()));

            if (weight > 0) { // be able to hide columns
                tableRow.addView(textView);
            }

            if (i == 0) { // TODO: some better formatting
                plainTextBuilder.append(String.format("%-20s", header.length > i ? header[i] : ""));
            } else {
                plainTextBuilder.append(String.format("%7s", header.length > i ? header[i] : ""));
            }
            plainTextBuilder.append(" | ");

            htmlBuilder.append(String.format("<td><b>%s</b></td>", header.length > i ? header[i] : ""));
        }

        if (count > 0) {
            plainTextBuilder.append("\n");
        }

        htmlBuilder.append("</tr></thead>");

        addView(tableRow);
    }

    public void addRow(String... columns) {
        int count = Math.max(columns.length, columnCount);

        columnCount = count;

        TableRow tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, columnWeightSum
        ));
        tableRow.setPadding(cellPaddingLeft, (int) (cellPaddingTop * getCond()), cellPaddingRight, (int) (cellPaddingBottom * getCond()));

        // set alternate background color for rows, for better visual similarity
        if ((getChildCount() - 1) % 2 == 0) {
            // The child count includes the progress bar added by initialize. With that bar and one
            // header present, the first data row sees 2, so (2-1)%2 = 1 and it gets the even
            // color; the next row gets the odd color.
            tableRow.setBackgroundColor(getResources().getColor(R.color.reports_table_row_bg_odd));
        } else {
            tableRow.setBackgroundColor(getResources().getColor(R.color.reports_table_row_bg_even));
        }

        // last explicitly set column color; columns without one keep the previous value
        int lastColor = Color.BLACK;

        htmlBuilder.append("<tr style='font-size: 11px;'>");

        for (int i = 0; i < count; i++) {
            float weight = columnWeights.length > i ? columnWeights[i] : 1.0f;
            int halignment = columnAlign.length > i ? columnAlign[i]
                    : Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL;

            TextView textView = new TextView(getContext());
            // Only columns from the third onward are forced to a single line; the first two may
            // wrap.
            textView.setSingleLine(i > 1);
            textView.setTextSize(textSize * (columnTextScale.length > i ? columnTextScale[i] : 1.0f));
            // A zero width combined with a weight lets the weight alone divide the row.
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    weight
            ));
            // A null entry shows as empty text, and an entry missing from the arguments shows the
            // placeholder.
            textView.setText(columns.length > i ? columns[i] == null ? "" : columns[i] : emptyColumnPlaceholder);
            textView.setPadding(cellPaddingLeft, (int) (cellPaddingTop * getCond()), cellPaddingRight, (int) (cellPaddingBottom * getCond()));
            textView.setGravity(halignment);
            textView.setTypeface(FontCache.getNutinoRegular(getContext()));

            if (columnColors.length > i && columnColors[i] != NO_COLOR) {
                textView.setTextColor(columnColors[i]);
                lastColor = columnColors[i];
            } else {
                textView.setTextColor(Color.rgb(60, 60, 60));
            }

            if (weight > 0) { // be able to hide columns
                tableRow.addView(textView);
            }

            if (i == 0) { // TODO: some better formatting
                plainTextBuilder.append(String.format("%-20s", columns.length > i ? (columns[i] == null ? "" : columns[i]) : emptyColumnPlaceholder));
            } else {
                plainTextBuilder.append(String.format("%7s", columns.length > i ? (columns[i] == null ? "" : columns[i]) : emptyColumnPlaceholder));
            }

            plainTextBuilder.append(" | ");

            // The HTML color follows lastColor, so only red values produce red, and a column
            // without its own color inherits the last one. With colors {none, none, red} and four
            // columns, columns one and two are black, and columns three and four are red.
            htmlBuilder.append(String.format("<td style='color: %s; text-align: %s'>%s</td>",
                    lastColor == Color.RED || lastColor == COLOR_RED ? "red" : "black",
                    alignmentName(halignment),
                    columns.length > i ? (columns[i] == null ? "" : columns[i]) : emptyColumnPlaceholder
            ));
        }

        if (count > 0) {
            plainTextBuilder.append("\n");
        }

        htmlBuilder.append("</tr>");

        addView(tableRow);

        requestLayout();
    }

    public void addRowText(String key, String value) {
        // Key and value share one line when their lengths plus a space stay below the width. With
        // 32 characters, "Total" and "120" need 9, so the value is right-aligned in a 27-wide
        // field and the line is 32 wide. Otherwise the key gets its own line and the value is
        // right-aligned across the full width.
        if (key.length() + value.length() + 1 < printerCharacters) {
            reportTextBuilder.append(key);
            reportTextBuilder.append(String.format("%" + (printerCharacters - key.length()) + "s\n", value));
        } else {
            reportTextBuilder.append(key);
            reportTextBuilder.append("\n");
            reportTextBuilder.append(String.format("%" + printerCharacters + "s\n", value));
        }
    }

    public void addRowText(String str) {
        reportTextBuilder.append(str + "\n");
    }

    public void addRowTextDivider(char c, int len) {
        for (int i = 0; i < len; i++) {
            reportTextBuilder.append(c);
        }
        reportTextBuilder.append("\n");
    }

    public void addRowTextHeader(String header) {
        // Writes a full-width dash rule, then the header, then an equals rule exactly as long as
        // the header text.
        addRowTextDivider('-', printerCharacters);
        reportTextBuilder.append(header);
        reportTextBuilder.append("\n");
        addRowTextDivider('=', header.length());
    }

    /**
     * Dimensions come back in pixels; text sizes are divided by density for setTextSize(float),
     * while paddings stay in pixels for setPadding.
     */
    public final void initialize() {
        // Stretching all columns lets the rows fill the table width.
        setStretchAllColumns(true);

        float density = getResources().getDisplayMetrics().density;

        textSize = getResources().getDimension(R.dimen.reports_table_text_size) / density;
        headerTextSize = getResources().getDimension(R.dimen.reports_table_header_text_size) / density;

        cellPaddingTop = (int) getResources().getDimension(R.dimen.reports_table_cell_paddingTop);
        cellPaddingBottom = (int) getResources().getDimension(R.dimen.reports_table_cell_paddingBottom);
        cellPaddingLeft = (int) getResources().getDimension(R.dimen.reports_table_cell_paddingLeft);
        cellPaddingRight = (int) getResources().getDimension(R.dimen.reports_table_cell_paddingRight);

        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        // The spinner stays a child even when hidden, so it counts in the row striping in addRow
        // until reset removes it.
        progressBar = new ProgressBar(getContext());
        addView(progressBar);

        htmlBuilder.setLength(0);
        // Opens the table markup that getAsReportHtml closes.
        htmlBuilder.append("<div><table style='min-width: 600px; border: 1px solid black;'>");
    }

    public final String alignmentName(int align) {
        // Matches exact values only. The default CENTER_HORIZONTAL | CENTER_VERTICAL equals
        // Gravity.CENTER and gives center, RIGHT gives right, and anything else, including RIGHT |
        // CENTER_VERTICAL, gives left.
        if (align == Gravity.CENTER) {
            return "center";
        }

        return align == Gravity.RIGHT ? "right" : "left";
    }

    public String getAsReportHtml() {
        // Appends the closing tags to the shared builder before returning, so call it once, after
        // the last row has been added.
        htmlBuilder.append("</table></div>");
        return htmlBuilder.toString();
    }

    public String getAsReportText() {
        return reportTextBuilder.toString();
    }

    public String getAsReportTextTrimmed() {
        String report = reportTextBuilder.toString();

        // Reports shorter than 1200 characters are returned whole; longer ones are cut at 1200
        // characters and a fixed notice is appended.
        if (report.length() < 1200) {
            return report;
        }

        return report.substring(0, 1200) + "\n\n ... tisk omezen. vice emailem ...\n";
    }

    public int getCharacterPrint() {
        return printerCharacters;
    }

    public void hideProgressBar() {
        // Hides the spinner without removing it from the table.
        progressBar.setVisibility(View.GONE);
    }

    public void reset() {
        reportTextBuilder.setLength(0);
        htmlBuilder.setLength(0);

        // Removes every child, the progress bar included; columnCount and the column settings are
        // kept.
        removeAllViews();
    }

    public void setColumnAlign(int... align) {
        columnAlign = align;
    }

    public void setColumnColors(int... colors) {
        columnColors = colors;
    }

    /**
     * Can lower the count, unlike the add methods, which only raise it.
     */
    public void setColumnCount(int count) {
        columnCount = count;
    }

    public void setColumnTextScale(float... scale) {
        columnTextScale = scale;
    }

    public void setColumnWeights(float... weights) {
        // The array is stored as passed, and its sum becomes the row weight; for example, weights
        // {2, 1, 1} give 4.
        columnWeights = weights;

        float sum = 0f;
        for (float f : weights) {
            sum += f;
        }
        columnWeightSum = sum;
    }

    public void setCondensed(boolean condensed) {
        this.condensed = condensed;
    }

    public void setEmptyColumnPlaceholder(String placeholder) {
        emptyColumnPlaceholder = placeholder;
    }

    public void setPrinterCharacters(int characters) {
        // Affects the footer rules and the addRowText layouts added after the change.
        printerCharacters = characters;
    }
}

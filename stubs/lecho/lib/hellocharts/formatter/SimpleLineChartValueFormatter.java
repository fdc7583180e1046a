// Stand-in for hellocharts' SimpleLineChartValueFormatter: writes a point's value label with a
// fixed number of decimals.
package lecho.lib.hellocharts.formatter;

import java.util.Locale;

public class SimpleLineChartValueFormatter {

    private final int decimalDigits;

    public SimpleLineChartValueFormatter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String format(float value) {
        return String.format(Locale.US, "%." + decimalDigits + "f", value);
    }
}

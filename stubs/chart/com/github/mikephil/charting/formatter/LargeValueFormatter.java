/* Stand-in for the chart library, which no registry here serves: it keeps what the app sets and draws nothing. */
package com.github.mikephil.charting.formatter;

/** Shortens large values with a suffix: 1500 gives "1.5k", 2000000 gives "2m". */
public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double number = value;
        int index = 0;
        while (Math.abs(number) >= 1000 && index < SUFFIX.length - 1) {
            number /= 1000;
            index++;
        }
        return new java.text.DecimalFormat("###.#").format(number) + SUFFIX[index];
    }
}

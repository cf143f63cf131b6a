/* Stand-in for the chart library, which no registry here serves: it keeps what the app sets and draws nothing. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity;
    private boolean centerAxisLabels;
    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * Returns 0 until setAxisMaximum is called, unlike the library, which derives the maximum from
     * the data when none is set.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}

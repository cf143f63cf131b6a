/* Stand-in for the chart library, which no registry here serves: it keeps what the app sets and draws nothing. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceTop;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}

// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// the chart description; the app only clears it (PieChart.setDescription(null)).
package com.github.mikephil.charting.components;

public class Description {
}

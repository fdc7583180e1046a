package lecho.lib.hellocharts.view;
public class LineChartView extends android.view.View { public LineChartView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }

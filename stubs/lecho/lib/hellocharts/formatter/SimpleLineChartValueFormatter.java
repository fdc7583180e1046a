package lecho.lib.hellocharts.formatter;
public class SimpleLineChartValueFormatter {}

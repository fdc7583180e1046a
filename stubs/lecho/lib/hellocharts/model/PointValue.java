package lecho.lib.hellocharts.model;
public class PointValue {}

package lecho.lib.hellocharts.gesture;
public enum ZoomType {}

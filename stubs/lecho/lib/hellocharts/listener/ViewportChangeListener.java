package lecho.lib.hellocharts.listener;
public interface ViewportChangeListener {}

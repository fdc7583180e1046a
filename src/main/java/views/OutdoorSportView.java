package views;

/**
 * View side of the outdoor sport screens: the presenter tells the screen that recording has
 * begun.
 */
public interface OutdoorSportView {
    void onPageReady();
}

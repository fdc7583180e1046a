package view;

/**
 * Camp tab.
 */
public interface LosingWeightCampView {
    void updateCampState(int campType, boolean isRenewal);
}

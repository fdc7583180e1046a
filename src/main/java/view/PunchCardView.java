package view;

/**
 * Punch card (forum) tab.
 */
public interface PunchCardView {
}

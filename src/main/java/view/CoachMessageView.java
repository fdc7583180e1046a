package view;

/**
 * Coach message detail screen.
 */
public interface CoachMessageView {
}

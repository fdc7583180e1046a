package view;

/**
 * Health risk evaluation screen.
 */
public interface HealthEvaluateView {
}

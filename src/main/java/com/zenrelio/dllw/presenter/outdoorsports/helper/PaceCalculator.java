package com.zenrelio.dllw.presenter.outdoorsports.helper;

import java.util.Locale;

/**
 * Pace of a record: seconds per kilometre from its duration and distance.
 */
public class PaceCalculator {

    /**
     * Example: 1650 s over 5000 m is 330 s per km, shown as 5'30''. A zero duration or distance
     * shows 0'00''.
     */
    public static String formatPace(int durationSeconds, int distanceMeters) {
        if (durationSeconds <= 0 || distanceMeters <= 0) {
            return "0'00''";
        }
        int secondsPerKm = (int) (durationSeconds * 1000L / distanceMeters);
        return String.format(Locale.US, "%d'%02d''", secondsPerKm / 60, secondsPerKm % 60);
    }
}

package com.zenrelio.dllw;

/**
 * Custom sport goal settings kept for the running session. savedProgress holds the last seek bar
 * values by goal: 0 speed, 1 pace, 2 time, 4 distance. amountMode is 0 for distance and 1 for
 * time; speedMode is 0 for speed and 1 for pace.
 */
public class SportSettingsHolder {
    private static SportSettingsHolder instance;

    public int[] savedProgress = new int[5];
    public int amountMode;
    public int speedMode;

    public static synchronized SportSettingsHolder getInstance() {
        if (instance == null) {
            instance = new SportSettingsHolder();
        }
        return instance;
    }
}

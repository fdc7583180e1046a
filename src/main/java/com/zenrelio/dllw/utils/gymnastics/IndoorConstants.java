package com.zenrelio.dllw.utils.gymnastics;

/**
 * Constants of the gym course player.
 */
public final class IndoorConstants {
    /**
     * Folder the player reads the course's action videos from: where MoveDownloader saves them.
     */
    public static final String DEFAULT_COURSE_CODE = MoveDownloader.moveDir;

    private IndoorConstants() {
    }
}

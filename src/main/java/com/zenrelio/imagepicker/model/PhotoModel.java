package com.zenrelio.imagepicker.model;

import java.io.Serializable;

/**
 * One image of the device, by its file path.
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}

package picker;

import android.content.Intent;

import com.zenrelio.imagepicker.model.PhotoModel;

import java.util.List;

/**
 * Reads the photo picker's result.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /** Path of the first picked photo, or null when none was picked. */
    public static String getPhotoPath(Intent data) {
        List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra(RequestCodes.EXTRA_SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        return photos.get(0).getOriginalPath();
    }
}

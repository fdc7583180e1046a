package picker;

/**
 * Request codes for opening the photo picker (PhotoSelectorActivity) and the key of its result.
 */
public final class RequestCodes {
    public static final int REQUEST_CODE_SELECT_PHOTO = 11;
    public static final int REQUEST_PICK_PHOTO = 12;
    /** The picked photos, a Serializable list of PhotoModel. */
    public static final String EXTRA_SELECTED_PHOTOS = "photos";

    private RequestCodes() {
    }
}

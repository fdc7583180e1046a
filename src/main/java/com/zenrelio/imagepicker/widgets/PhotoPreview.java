package com.zenrelio.imagepicker.widgets;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelio.dllw.widgets.chat.PhotoView;
import com.zenrelio.imagepicker.model.PhotoModel;

/**
 * One page of the photo preview: the photo from its file, zoomable; a single tap is a click.
 */
public class PhotoPreview extends PhotoView {

    public PhotoPreview(Context context) {
        super(context);
    }

    public void setPhoto(PhotoModel photo) {
        ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), this);
    }
}

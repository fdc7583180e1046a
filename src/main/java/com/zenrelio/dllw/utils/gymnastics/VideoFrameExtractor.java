/*
 * Reads a local video's duration and frames with MediaMetadataRetriever and writes bitmaps to PNG
 * or JPEG files. The constructor opens the video only when the file exists. Otherwise the
 * retriever stays null, getFrameAt returns null and the duration stays 0.
 */
package com.zenrelio.dllw.utils.gymnastics;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zenrelio.dllw.utils.JsonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频帧提取器
 */

public class VideoFrameExtractor {
    private static final String TAG = "MediaDecoder";

    private MediaMetadataRetriever retriever = null;

    private int duration;

    public VideoFrameExtractor(String videoFilePath) {
        String path = videoFilePath;
        if (fileExists(path)) {
            retriever = new MediaMetadataRetriever();

            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds and is parsed with 0 as the default.
            duration = JsonUtils.parseInt(time, 0);
        }
    }

    private boolean fileExists(String videoFilePath) {
        File file = new File(videoFilePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public Bitmap getFrameAt(long seconds) {
        if (retriever == null)
            return null;

        // The argument is multiplied by 1000 into the microseconds that getFrameAtTime takes, so
        // it acts as milliseconds. OPTION_CLOSEST picks the nearest frame, not only a sync frame.
        return retriever.getFrameAtTime(seconds * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public int getDuration() {
        return duration;
    }

    public List<Bitmap> extractFrames() {
        // Returns ten frames spaced evenly from the start, or null when the duration is 10 ms or
        // less. Example: a 5000 ms video gives step 500 and frames at 0, 500, up to 4500 ms.
        // Entries may be null where a frame cannot be read.
        if (duration > 10) {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            int step = duration / 10;
            for (int i = 0; i < 10; ++i) {
                Bitmap bitmap = getFrameAt(step * i);
                bitmaps.add(bitmap);
            }
            return bitmaps;
        }
        return null;
    }

    public void saveAsPng(Bitmap bitmap, String targetPngPath) {
        File file = new File(targetPngPath);
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void saveAsJpeg(Bitmap bitmap, String targetPngPath) {
        // 保存图片
        File file = new File(targetPngPath);
        // An existing file is deleted first, then the stream writes JPEG at quality 80.
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

package gym;

import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.info.AppConstants;

/**
 * Sends aerobics course records through the NetworkApi given to each call.
 */
public class GymUploadApi {
    private static GymUploadApi instance;

    public static GymUploadApi getInstance() {
        if (instance == null) {
            instance = new GymUploadApi();
        }
        return instance;
    }

    /** The local record id travels as the request code, so the reply can mark that row as sent. */
    public void uploadAerobicsRecord(NetworkApi client, GymDatas.AerobicsRecordUpload upload) {
        client.postObjectAsync(AppConstants.ApiUrls.aerobicsUserCourseRecordPath, upload, null, false, upload.record.getId());
    }
}

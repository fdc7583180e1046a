/*
 * Loads diary albums from the local RecordDao cache or from the server, and reports server replies
 * to an AlbumCallback. requestAlbums asks the server for the class list with no parameters.
 * onJsonSuccess parses each reply as LosingWeightAlbums and hands its classes on. loadAlbums reads
 * the stored items directly and uses no callback.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;
import app.cache.RecordDao;

import java.util.List;

public class AlbumTask extends BaseNetPresenter {
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    private AlbumCallback listener;

    public AlbumTask(AlbumCallback albumCallback) {
        this.listener = albumCallback;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + error);
        listener.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + result);
    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        LosingWeightBean.LosingWeightAlbums resultBean = JsonUtils.fromJson(json,
                LosingWeightBean.LosingWeightAlbums.class);
        // A reply that fails to parse and one with a non-success result code both end in
        // onListFailed(null), so the callback gets no server message.
        if (resultBean != null && BaseResponseBean.ResultCode.SUCCESS.equals(resultBean.resultCode)) {
            listener.onAlbums(resultBean.classes);
            return;
        }
        listener.onListFailed(null);
    }

    public List<LosingWeightBean.LosingWeightAlbumItem> loadAlbums() {
        // Returns every cached album item without paging. The cast relies on queryAll returning
        // rows of the requested class.
        return (List<LosingWeightBean.LosingWeightAlbumItem>) RecordDao.getInstance().queryAll(LosingWeightBean.LosingWeightAlbumItem.class);
    }

    public void requestAlbums() {
        client.getAsyncList("/lossweight/diary/class", null, null, false);
    }

    public interface AlbumCallback {
        void onError(String error);

        void onListFailed(String s);

        void onAlbums(List<LosingWeightBean.LosingWeightAlbumItem> classes);
    }

}

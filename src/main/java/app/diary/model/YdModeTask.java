/*
 * Posts option changes to the slq endpoint and fetches paged records through ServerRequests,
 * reporting both to a YdModeCallback that clearListener can detach. onJsonSuccess tells the two
 * replies apart by URL. Every callback is guarded by a null check, so replies arriving after
 * detaching are dropped.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.RecordYDModeDto;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class YdModeTask extends BaseNetPresenter {
    private YdModeCallback listener;

    public YdModeTask(YdModeCallback listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {

    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        if (AppConstants.ApiUrls.slqUrl.equals(requestUrl)) {
            BaseResponseBean beanResult = JsonUtils.fromJson(json, BaseResponseBean.class);
            // A null parse result is reported as onError(null) instead of onResult.
            if (beanResult != null) {
                if (listener != null) {
                    listener.onResult(beanResult);
                }
            } else {
                if (listener != null) {
                    listener.onError(null);
                }
            }
        } else if (AppConstants.ApiUrls.sportRecordUrl.equals(requestUrl)) {
            // A null dto, unlike a null slq result, is passed on to onYdModeRecord unchanged.
            RecordYDModeDto dto = JsonUtils.fromJson(json, RecordYDModeDto.class);
            // As in the slq branch, a response arriving after clearListener is dropped here.
            if (listener != null) {
                listener.onYdModeRecord(dto);
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

    public interface YdModeCallback {
        void onError(String error);

        void onResult(BaseResponseBean result);

        void onYdModeRecord(RecordYDModeDto dto);
    }

    /**
     * Requests a page of records through ServerRequests.getPagedRecords, passing pageStart and
     * pageSize unchanged. Nothing is stored locally here.
     */
    public void saveYdMode(int pageStart, int pageSize) {
        ServerRequests.getInstance().getPagedRecords(client, pageStart, pageSize);
    }

    public void requestOption(String option) {
        List<NameValue> list = new ArrayList<>();
        list.add(new BasicNameValuePair("option", option));
        // Posts option as the only parameter, so the slq branch of onJsonSuccess or onError
        // handles the outcome.
        client.postList(AppConstants.ApiUrls.slqUrl, list, null, true);
    }
}

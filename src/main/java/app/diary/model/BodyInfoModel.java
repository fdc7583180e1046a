package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the user's body info and nickname, uploads a weighing and looks up the shop link.
 * Replies are told apart by URL.
 */
public class BodyInfoModel extends BaseNetPresenter {
    private BodyInfoCallback callback;

    /**
     * Screens use different parts of this model, so only the error and weighing replies must be
     * handled by every one of them.
     */
    public interface BodyInfoCallback {
        void onError(String error);

        void onHealthAdded(HealthBean.ResultAddHealthBean result);

        /** Reply to a saved user info or nickname. */
        default void onUpdateSuccess(BaseResponseBean response) {
        }

        default void onBaseResponse(BaseResponseBean response) {
        }

        default void onRequestFailed(String error) {
        }

        default void setShopUrl(String url) {
        }

        default void onPhotoUploaded(String response) {
        }
    }

    public BodyInfoModel(BodyInfoCallback callback) {
        this.callback = callback;
    }

    /** Saves height, weight, birthday and sex as the user's info. */
    public void saveInfo(UserLosingweightInfo info) {
        client.postObject(ApiUrls.userUrl, info, null, true);
    }

    public void updateUserInfo(UserLosingweightInfo info) {
        saveInfo(info);
    }

    public void saveNickname(String name) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("value", name));
        client.postList(ApiUrls.nickNameUrl, params, null, true);
    }

    /** Uploads a weighing as a day report. */
    public void addHealthRecord(LosingWeightBean.LosingWeightDailyBean weight) {
        client.postObject(ApiUrls.dayReportUrl, weight, null, true);
    }

    /** Looks up the shop link of a product code. */
    public void queryShopUrl(String productCode) {
        ServerRequests.getInstance().getBuyUrl(client, productCode);
    }

    @Override
    public void onError(String json, String url, String method) {
        if (callback != null) {
            callback.onError(json);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (callback == null) {
            return;
        }
        if (ApiUrls.dayReportUrl.equals(url)) {
            callback.onHealthAdded(JsonUtils.fromJson(content, HealthBean.ResultAddHealthBean.class));
        } else if ("/smart/buy/url".equals(url)) {
            FjtDeviceBean.DeviceUrlRes res = JsonUtils.fromJson(content, FjtDeviceBean.DeviceUrlRes.class);
            if (res != null && StringUtils.isNotBlank(res.url)) {
                callback.setShopUrl(res.url);
            }
        } else if (ApiUrls.userUrl.equals(url) || ApiUrls.nickNameUrl.equals(url)) {
            callback.onUpdateSuccess(JsonUtils.fromJson(content, BaseResponseBean.class));
        }
    }
}

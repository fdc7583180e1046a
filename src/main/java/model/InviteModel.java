package model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite-a-friend requests: the user's invite summary and invite red pockets, red pockets by id,
 * receiving one red pocket and the weight curve shown on the invite card. Replies are told apart
 * by URL.
 */
public class InviteModel extends BaseNetPresenter {
    /** The invited red pockets looked up by id. */
    private static final String inviteHbPath = ApiUrls.inviteFriendPath + "hb";

    private InviteCallback callback;

    public interface InviteCallback {
        void onCurveItemsReceived(List<CurveBean.CurveItem> items);

        /** Red pockets asked for by id. */
        void onHbListLoaded(List<InviteRedpocket.UserInviteHb> list);

        void onRedpocketReceived(InviteRedpocket redpocket);

        void onInviteUserInfoReceived(InviteRedpocket.InviteUserInfo info);

        /** The user's invite red pockets. */
        void onInviteHbListReceived(List<InviteRedpocket.UserInviteHb> list);

        void onErrorMessage(String msg);
    }

    public InviteModel(InviteCallback callback) {
        super(1);
        this.callback = callback;
    }

    private String invitePath() {
        return ApiUrls.inviteFriendPath + App.getUserId();
    }

    /** The invite summary and the invite red pockets come in one reply. */
    public void getUserInfo() {
        client.getAsyncList(invitePath(), null, null, false);
    }

    public void loadInvites() {
        getUserInfo();
    }

    public void getHbDetail(String hbId) {
        List<String> ids = new ArrayList<>();
        ids.add(hbId);
        loadHbById(ids);
    }

    public void loadHbById(List<String> hbIds) {
        StringBuilder ids = new StringBuilder();
        for (String id : hbIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        List<NameValue> params = new ArrayList<>();
        params.add(new BasicNameValuePair("hbIds", ids.toString()));
        client.getAsyncList(inviteHbPath, params, null, false);
    }

    public void receiveHb(String hbId, String hbType) {
        List<NameValue> params = new ArrayList<>();
        params.add(new BasicNameValuePair("hbId", hbId));
        params.add(new BasicNameValuePair("hbType", hbType));
        client.postList(ApiUrls.hbReceivePath, params, null, false);
    }

    public void getCurve(CurveBean.CurveGetData data) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        client.postObject(ApiUrls.weightCurveUrl, data, headers, true);
    }

    @Override
    public void onError(String json, String url, String method) {
        if (callback != null) {
            callback.onErrorMessage(json);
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
        if (ApiUrls.weightCurveUrl.equals(url)) {
            CurveBean curve = JsonUtils.fromJson(content, CurveBean.class);
            callback.onCurveItemsReceived(curve == null ? null : curve.datas);
            return;
        }
        InviteRedpocket.RedpocketRes res = JsonUtils.fromJson(content, InviteRedpocket.RedpocketRes.class);
        if (res == null) {
            callback.onErrorMessage(null);
        } else if (inviteHbPath.equals(url)) {
            callback.onHbListLoaded(res.invites);
        } else if (ApiUrls.hbReceivePath.equals(url)) {
            callback.onRedpocketReceived(res.hb);
        } else if (invitePath().equals(url)) {
            callback.onInviteUserInfoReceived(res.data);
            callback.onInviteHbListReceived(res.invites);
        }
    }
}

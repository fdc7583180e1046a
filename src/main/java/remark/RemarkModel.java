package remark;

import android.os.Handler;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * Sends a friend's remark name to the server and reports the outcome to the given handler:
 * 1 saved, 2 update failed, 3 no network, 4 server message in msg.obj.
 */
public class RemarkModel extends BaseNetPresenter {
    private final Handler resultHandler;

    public RemarkModel(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void updateRemark(String friendUserId, String remark) {
        ServerRequests.getInstance().updateFriendRemarks(client, friendUserId, remark);
    }

    @Override
    public void onError(String json, String url, String method) {
        if (!client.isNetworkAvailable()) {
            resultHandler.sendEmptyMessage(3);
        } else if (StringUtils.isBlank(json)) {
            resultHandler.sendEmptyMessage(2);
        } else {
            resultHandler.obtainMessage(4, json).sendToTarget();
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
        resultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        resultHandler.sendEmptyMessage(1);
    }
}

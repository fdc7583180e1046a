package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * Reads and saves the sign-up form of the weight-loss service (register and health info).
 * Both requests use the same path, so the last request sent decides how a reply is read.
 */
public class LosingWeightModel extends BaseNetPresenter {
    private final LosingWeightCallback callback;
    private boolean saving;

    public LosingWeightModel(LosingWeightCallback callback) {
        super(1);
        this.callback = callback;
    }

    /**
     * Loads the answers already saved for this sign-up.
     */
    public void queryOrder(String orderId) {
        saving = false;
        ServerRequests.getInstance().registerHealth(client, orderId);
    }

    public void register(String registerId, LosingWeightBean.LossweightRegisterInfo info,
                         LosingWeightBean.LossweightHealthInfo health) {
        saving = true;
        ServerRequests.getInstance().uploadLossWeightRegister(client, registerId, info, health);
    }

    @Override
    public void onError(String error, String url, String method) {
        AppLog.logDefault(url + error);
        if (saving) {
            callback.onRegisterError(error);
        } else {
            callback.onQueryError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
        if (saving) {
            callback.onSaveSuccess();
        }
    }

    @Override
    public void onJsonSuccess(String json, String url, String method) {
        if (saving) {
            callback.onSaveSuccess();
            return;
        }
        LosingWeightBean.LossweightHealInfoRes res = JsonUtils.fromJson(json, LosingWeightBean.LossweightHealInfoRes.class);
        if (res == null) {
            callback.onQueryError(null);
        } else {
            callback.onRegisterSuccess(res.registerInfo, res.healthInfo);
        }
    }

    public interface LosingWeightCallback {
        void onRegisterError(String message);

        void onQueryError(String message);

        /**
         * The saved answers, either of which may be null when nothing was saved yet.
         */
        void onRegisterSuccess(LosingWeightBean.LossweightRegisterInfo info, LosingWeightBean.LossweightHealthInfo healthInfo);

        void onSaveSuccess();
    }
}

/*
 * Requests the weekly weight curve up to endDate and passes the parsed result to a
 * WeekCurveCallback, which clearListener can detach. onJsonSuccess accepts only the reply whose
 * URL equals the weight-curve path for the current App user id. Replies that cannot be parsed are
 * dropped without reporting an error.
 */
package app.diary.model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

public class WeekCurveTask extends BaseNetPresenter {
    private WeekCurveCallback listener;

    public WeekCurveTask(WeekCurveCallback listener) {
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
        // Example: with user id 42 the expected URL is /lossweight/weightCurve2/42.do. If the user
        // id changes before the reply arrives, the reply no longer matches and is ignored.
        if (String.format("/lossweight/weightCurve2/%s.do", App.getUserId()).equals(requestUrl)) {
            LosingWeightBean.WeekCurveResultBean weekCurveResultBean = JsonUtils.fromJson(json, LosingWeightBean.WeekCurveResultBean.class);
            if (weekCurveResultBean != null) {
                if (listener != null) {
                    listener.onWeekCurve(weekCurveResultBean);
                }
            }
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public void onAttach() {
    }

    public void requestWeekCurve(int endDate) {
        LosingWeightManager.getInstance().requestWeightCurve(client, endDate);
    }

    public interface WeekCurveCallback {
        void onError(String error);

        void onWeekCurve(LosingWeightBean.WeekCurveResultBean weekCurveResultBean);
    }
}

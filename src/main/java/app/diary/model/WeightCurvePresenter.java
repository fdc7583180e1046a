/*
 * Loads the user's weight curve. loadWeightCurve asks the shared LosingWeightManager to send the
 * request through this presenter's client, and the reply arriving in onJsonSuccess is parsed and
 * handed to the listener. Errors are forwarded as a reason string only, and clearListener lets the
 * owner stop all further callbacks.
 */
package app.diary.model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

public class WeightCurvePresenter extends BaseNetPresenter {
    public interface WeightCurveListener {
        void onError(String reason);

        void onCurveLoaded(LosingWeightBean.WeekCurveResultBean resultBean);
    }

    private WeightCurveListener listener;

    public WeightCurvePresenter(WeightCurveListener listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void onError(String reason, String url, String method) {
        if(listener != null){
            listener.onError(reason);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean baseResponseBean, String url, String method) {

    }

    @Override
    public void onJsonSuccess(String json, String url, String method) {
        // Only replies whose url equals the one requestWeightCurve built for the current user are
        // parsed; all others are ignored.
        if (String.format("/lossweight/weightCurve2/%s.do", App.getUserId()).equals(url)) {
            LosingWeightBean.WeekCurveResultBean obj = JsonUtils.json2Entity(json, LosingWeightBean.WeekCurveResultBean.class);
            if (obj != null & listener != null) {
                listener.onCurveLoaded(obj);
            }
        }
    }

    /**
     * 清除listener
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 加载体重曲线
     *
     * @param month
     */
    public void loadWeightCurve(int month) {
        LosingWeightManager.getInstance().requestWeightCurve(client, month);
    }
}

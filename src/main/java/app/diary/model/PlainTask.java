/*
 * Wraps a network client for a PlainCallback that hears only about failures. onError forwards the
 * message while a listener is set, and JSON or bean replies are dropped.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.model.BaseNetPresenter;

public class PlainTask extends BaseNetPresenter {
    private PlainCallback listener;

    public PlainTask(PlainCallback listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        if (listener!=null) {
            listener.onError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {

    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {

    }

    public void clearListener() {
        // Once cleared, errors for requests already sent are ignored without notice.
        listener = null;
    }

    public interface PlainCallback {
        void onError(String error);

        void onResult(BaseResponseBean result);
    }
}

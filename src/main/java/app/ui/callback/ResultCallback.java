package app.ui.callback;

/**
 * 结果通知回调接口
 */
public interface ResultCallback {

    /**
     * 结果回调方法
     */
    void onResult();
}

package app.ui.callback;

/**
 * 无参回调接口
 */
public interface ActionCallback {

    /**
     * 操作回调方法
     */
    void onAction();
}

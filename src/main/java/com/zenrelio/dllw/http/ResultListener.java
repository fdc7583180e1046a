package com.zenrelio.dllw.http;

import java.util.Map;

/**
 * 结果返回监听
 */
public interface ResultListener {
    /**
     * 成功
     *
     * @param isServerData false:本地产生的错误,true：从服务器返回的数据
     * @param data         返回的数据
     * @param path
     * @param requestCode
     * @param extraMap     请求参数
     */
    public void onSuccess(boolean isServerData, Object data, String path, int requestCode, Map<String, String> extraMap);

    /**
     * 失败
     *
     * @param isServerData false:本地产生的错误,true：从服务器返回的数据
     * @param errStr       返回的字符串
     * @param path
     * @param requestCode
     * @param extraMap     请求参数
     */
    public void onError(boolean isServerData, String errStr, String path, int requestCode, Map<String, String> extraMap);
}

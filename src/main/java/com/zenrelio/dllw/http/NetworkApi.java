package com.zenrelio.dllw.http;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface NetworkApi {


    /**
     * 初始化：保存Context并创建线程池
     *
     * @param context
     */
    void init(Context context);

    /**
     * 注册以键值对形式返回请求参数的结果回调
     *
     * @param listener
     */
    void setResultCallback(ResultListener listener);

    /**
     * 注册返回请求方法的结果回调
     *
     * @param listener
     */
    void setResponseListener(ResponseCallback listener);

    /**
     * 清理资源
     *
     * @param context 需要与init时传入的Context对象相同
     */
    void destroy(Context context);

    /**
     * 网络可用性检查
     *
     * @return
     */
    boolean isNetworkAvailable();

    /**
     * 异步提交带文件的post请求
     *
     * @param apiPath
     * @param params
     * @param headers
     * @param files
     * @param useCompleteUrl
     * @param retryCount
     */
    void postWithFilesAsync(String apiPath, List<NameValue> params,
                            List<NameValue> headers,
                            Map<String, File> files, boolean useCompleteUrl,
                            int retryCount);

    /**
     * 在新线程中发起get请求
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     * @param retryCount
     */
    void getInNewThread(String apiPath, List<NameValue> params,
                        List<NameValue> headers,
                        boolean useCompleteUrl, int retryCount);

    /**
     * 异步post，键值对参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void postListDeferred(String apiPath, List<NameValue> params,
                          List<NameValue> headers, boolean useCompleteUrl);

    /**
     * 异步post，键值对参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     * @param retryCount
     */
    void postListAsync(String apiPath, List<NameValue> params,
                       List<NameValue> headers,
                       boolean useCompleteUrl, int retryCount);

    /**
     * 异步post，对象参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     * @param retryCount
     */
    void postObjectAsync(String apiPath, Object params,
                         List<NameValue> headers,
                         boolean useCompleteUrl, int retryCount);

    /**
     * get请求，携带文件
     *
     * @param apiPath
     * @param params
     * @param headers
     * @param useCompleteUrl
     * @param retryCount
     * @param files
     */
    void getWithFiles(String apiPath, List<NameValue> params,
                      List<NameValue> headers,
                      boolean useCompleteUrl, int retryCount,
                      Map<String, File> files);

    /**
     * get请求，对象参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     * @param class1
     */
    void getObjectTyped(String apiPath, Object params,
                        List<NameValue> headers,
                        boolean useCompleteUrl, Class class1);

    /**
     * 异步post，键值对参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void postList(String apiPath, List<NameValue> params,
                  List<NameValue> headers,
                  boolean useCompleteUrl);

    /**
     * 异步提交带文件的post请求
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param files
     * @param useCompleteUrl
     */
    void postWithFiles(String apiPath, List<NameValue> params,
                       List<NameValue> headers,
                       Map<String, File> files, boolean useCompleteUrl);

    /**
     * 异步get，键值对参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void getAsyncList(String apiPath, List<NameValue> params,
                      List<NameValue> headers,
                      boolean useCompleteUrl);

    /**
     * 异步post，对象参数
     *
     * @param apiPath
     * @param params  对象参数，不会带到header里
     * @param headers
     */
    void postObject(String apiPath, Object params,
                    List<NameValue> headers, boolean useCompleteUrl);

    /**
     * post请求，对象参数
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void postObjectNoop(String apiPath, Object params,
                        List<NameValue> headers, boolean useCompleteUrl);

    /**
     * post请求，对象参数
     *
     * @param apiPath        地址
     * @param params         对象参数
     * @param headers        请求头
     * @param useCompleteUrl
     * @param retryCount
     */
    void postObjectDeferred(String apiPath, Object params,
                            List<NameValue> headers, boolean useCompleteUrl, int retryCount);

    /**
     * post请求，对象参数，并携带文件
     *
     * @param apiPath        地址
     * @param params         对象参数
     * @param headers        请求头
     * @param useCompleteUrl
     * @param retryCount
     * @param files
     */
    void postObjectWithFiles(String apiPath, Object params,
                             List<NameValue> headers, boolean useCompleteUrl, int retryCount,
                             Map<String, File> files);

    /**
     * 异步get，对象参数的公有字段拼接到地址
     *
     * @param apiPath
     * @param params  对象参数，不会带到header里
     * @param headers
     */
    void getObjectAsync(String apiPath, Object params,
                        List<NameValue> headers, boolean useCompleteUrl);

    /**
     * 开启get线程
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void startGetThreadDefault(String apiPath, List<NameValue> params,
                               List<NameValue> headers, boolean useCompleteUrl);

    /**
     * 开启post线程
     *
     * @param apiPath        地址
     * @param params         参数
     * @param headers
     * @param useCompleteUrl
     */
    void startPostThread(String apiPath, List<NameValue> params,
                         List<NameValue> headers, boolean useCompleteUrl);

    /**
     * 开启post线程
     *
     * @param apiPath
     * @param params
     * @param headers
     * @param useCompleteUrl
     * @param retryCount
     */
    void startGetThreadAsync(String apiPath,
                             List<NameValue> params, List<NameValue> headers,
                             boolean useCompleteUrl, int retryCount);
}

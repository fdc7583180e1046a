/*
 * Runs HTTP GET, POST, multipart and DELETE requests off the caller's thread and reports each
 * outcome to two optional listeners. Request methods build a PostTask or GetTask, which fixes its
 * final URL at construction, and either hand it to the cached pool created by init or start it on
 * a dedicated thread tracked in postThread or getThread. When a task finishes, run treats an empty
 * result or the error marker text as failure and calls dispatchListResult or dispatchObjectResult,
 * which forward to responseListener and resultCallback unless destroy has set the destroyed flag.
 * init must run before the pool-based methods, otherwise they report failure at once.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.AppLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkClient implements NetworkApi {

    /**
     * Created only by init and set to null by destroy; every pool-based request method checks it
     * and reports failure instead of queuing when it is null.
     */
    private ExecutorService executor; // 异步线程池
    /**
     * Used to build each task's HttpHelper and the NetworkMonitor; destroy compares against it by
     * reference.
     */
    private Context context;
    /**
     * Built lazily on the first isNetworkAvailable call with the context current at that moment,
     * and kept afterwards even if init later supplies another context.
     */
    private NetworkMonitor monitor; // 网络状态检查

    /**
     * Single-slot guard: startPostThread and startGetThreadAsync only start a thread while this is
     * null, and PostTask.run sets it back to null when done.
     */
    private Thread postThread; // post请求线程
    /**
     * Guard for startGetThread and startGetThreadDefault; GetTask.run sets it back to null when
     * done.
     */
    private Thread getThread; // get请求线程

    /**
     * Stores the context but creates no pool; until init runs, executor stays null and pool-based
     * methods report failure immediately.
     */
    public NetworkClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * Volatile because worker threads read it in the dispatch methods while destroy writes it from
     * another thread; init clears it so the client can be reused.
     */
    volatile boolean destroyed = false;

    @Override
    public void destroy(Context context) {
        // Reference comparison: passing a different Context object leaves the pool running and
        // results still flowing.
        if (this.context == context) {
            destroyed = true; // 置为true后不再分发结果
            if (executor != null) {
                // shutdown lets queued and running tasks finish; their results are then dropped
                // because destroyed is already true.
                executor.shutdown();
            }
            executor = null; // 置空后各请求方法不再使用线程池
        }
    }

    @Override
    public void init(Context context) {
        // 保存当前Context，destroy时需传入同一对象
        this.context = context;
        // A cached pool adds threads on demand and reuses idle ones, so the number of concurrent
        // requests is not capped.
        executor = Executors.newCachedThreadPool();
        destroyed = false;
    }

    /**
     * Sends one POST-family request and dispatches its outcome; which fields the chosen
     * constructor sets decides in run whether a multipart, delete, form or JSON request goes out.
     */
    public class PostTask implements Runnable {
        /**
         * Only passed through to the listeners; nothing in this class repeats a failed request
         * based on it.
         */
        private int retryCount = 0;
        private String url;
        /**
         * The path exactly as the caller gave it, reported to listeners as apiPath instead of the
         * full url.
         */
        private String rawUrl;
        private Object body;
        private HttpHelper engine;

        private List<NameValue> params;
        private List<NameValue> headers;
        private Map<String, File> files;

        /**
         * Stays -1 except in the constructor taking an int deleteMode; any value above zero turns
         * a params request into a delete.
         */
        private int deleteMode = -1;

        /**
         * Object-body variant: params stays null, so run sends body as JSON and reports through
         * dispatchObjectResult.
         */
        public PostTask(String url, Object body, List<NameValue> headers, boolean useCompleteUrl, int retryCount) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            // With useCompleteUrl false the path is appended to ApiUrls.baseHost with no separator
            // added, so path "user/info" becomes baseHost + "user/info".
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            this.rawUrl = url;
            this.body = body;
            this.headers = headers;
            this.retryCount = retryCount;
        }

        /**
         * List variant: run sends params as a form POST; a null params list falls through to the
         * JSON branch with a null body.
         */
        public PostTask(String url, List<NameValue> params, List<NameValue> headers, boolean useCompleteUrl, int retryCount) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            this.rawUrl = url;
            this.params = params;
            this.headers = headers;
            this.retryCount = retryCount;
        }

        // deleteMode大于0时发送delete请求
        public PostTask(String url, List<NameValue> params, List<NameValue> headers, boolean useCompleteUrl,
                        int retryCount, int deleteMode) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            // The delete branch in run is reached only when params is non-null and files is null;
            // params are then not sent but still reach the listeners.
            this.deleteMode = deleteMode;
            this.rawUrl = url;
            this.params = params;
            this.headers = headers;
            this.retryCount = retryCount;
        }

        /**
         * Files variant: a non-null files map takes precedence over every other branch in run, and
         * params travel with the files in the multipart request.
         */
        public PostTask(String url, List<NameValue> params, List<NameValue> headers, boolean useCompleteUrl,
                        int retryCount, Map<String, File> files) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            this.rawUrl = url;
            this.params = params;
            this.headers = headers;
            this.retryCount = retryCount;
            this.files = files;
        }

        @Override
        public void run() {
            // Branch priority is files, then params (delete when deleteMode > 0, otherwise form),
            // then JSON body.
            if (engine != null) {
                String resultData = "";
                if (files != null) {
                    resultData = engine.postMultipart(url, params, headers, files);
                } else {
                    if (params != null) {
                        if (deleteMode > 0) {
                            resultData = engine.delete(url, headers);
                        } else {
                            resultData = engine.postForm(url, params, headers);
                        }
                    } else {
                        resultData = engine.postJson(url, body, headers);
                    }
                }
                AppLog.logDebug("http", url + "," + resultData);
                // Failure is recognised only by an empty string or the exact text
                // GET_RESPONSE_TEXT_ERROR; any other text, including an error body, is reported as
                // success.
                if ("".equals(resultData) || "GET_RESPONSE_TEXT_ERROR".equals(resultData)) {
                    // 请求失败，分发失败结果
                    if (params != null) {
                        // The method is reported as lowercase "delete" but uppercase "POST" or
                        // "GET", so listeners comparing it must match this exact case.
                        dispatchListResult(false, resultData, rawUrl, retryCount, params, deleteMode > 0 ? "delete" : "POST");
                    } else {
                        dispatchObjectResult(false, resultData, rawUrl, retryCount, body, deleteMode > 0 ? "delete" : "POST");
                    }
                    // Cleared on the failure path too, so a failed request does not block the next
                    // startPostThread call.
                    postThread = null;
                    return;
                }
                // 分发结果
                if (params != null) {
                    dispatchListResult(true, resultData, rawUrl, retryCount, params, deleteMode > 0 ? "delete" : "POST");
                } else {
                    dispatchObjectResult(true, resultData, rawUrl, retryCount, body, deleteMode > 0 ? "delete" : "POST");
                }
            }
            postThread = null;// 请求结束，释放线程引用
        }

    }

    /**
     * Sends one GET whose query string the constructor has already built into url, then dispatches
     * the outcome the same way PostTask does.
     */
    public class GetTask implements Runnable {
        private int retryCount = 0;
        private String url;
        private String rawUrl;
        private Object body;
        private HttpHelper engine;

        private List<NameValue> params;
        private List<NameValue> headers;

        /**
         * Object variant: each public field of body with a non-null, non-blank value becomes a
         * name=value pair; body is also what dispatchObjectResult later turns into the listener
         * map.
         */
        public GetTask(String url, Object body, List<NameValue> heads, boolean useCompleteUrl, int retryCount) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            AppLog.logDebug("http", "mHttpUrl--------------=" + this.url);
            this.rawUrl = url;
            this.body = body;
            this.headers = heads;
            // 公有字段拼装为查询参数
            if (body != null) {
                // A non-null body always adds "?", so an object with no usable fields leaves the
                // url ending in "?".
                this.url += "?";
                // getFields returns public fields, inherited ones included, in an order the JDK
                // does not guarantee.
                Field[] fields = body.getClass().getFields();
                for (int i = 0; i < fields.length; i++) {
                    try {
                        if (fields[i].get(body) != null && StringUtils.isNotBlank(String.valueOf(fields[i].get(body)))) {
                            this.url += fields[i].getName() + "=" + fields[i].get(body);
                            // The "&" test uses the field index, not the pairs written: fields
                            // a="1" then b=null give "?a=1&", while b="2" gives "?a=1&b=2".
                            if (i < fields.length - 1) {
                                this.url += "&";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.retryCount = retryCount;
        }

        public GetTask(String url, List<NameValue> params, List<NameValue> heads, boolean useCompleteUrl, int retryCount) {
            super();
            if (engine == null) {
                engine = new HttpHelper(NetworkClient.this.context);
            }
            if (useCompleteUrl) {
                this.url = url;
            } else {
                this.url = ApiUrls.baseHost + url;
            }
            AppLog.logDebug("http", "mHttpUrl--------------=" + this.url);
            this.rawUrl = url;
            this.params = params;
            this.headers = heads;
            // Pairs are joined in list order by plain string concatenation: [(a,1),(b,2)] gives
            // "?a=1&b=2"; a null or empty list adds no "?".
            if (params != null && params.size() > 0) {
                this.url += "?";
                for (int i = 0; i < params.size(); i++) {
                    NameValue nameValue = params.get(i);
                    this.url += nameValue.getName() + "=" + nameValue.getValue();
                    if (i < params.size() - 1) {
                        this.url += "&";
                    }
                }
            }
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            if (engine != null) {
                String resultData = "";
                resultData = engine.getWithHeaders(url, headers);
                AppLog.logDebug("http", url + "," + resultData);
                if ("".equals(resultData) || "GET_RESPONSE_TEXT_ERROR".equals(resultData)) {
                    // 请求失败，分发失败结果
                    if (params != null) {
                        dispatchListResult(false, resultData, rawUrl, retryCount, params, "GET");
                    } else {
                        dispatchObjectResult(false, resultData, rawUrl, retryCount, body, "GET");
                    }
                    getThread = null;
                    return;
                }
                // 分发结果
                if (params != null) {
                    dispatchListResult(true, resultData, rawUrl, retryCount, params, "GET");
                } else {
                    dispatchObjectResult(true, resultData, rawUrl, retryCount, body, "GET");
                }
            }
            getThread = null;// 请求结束，释放线程引用
        }

    }

    /**
     * Runs on the worker thread after a request, or on the caller's thread when a request cannot
     * be queued, so listeners may be called on either. responseListener gets the method name and
     * resultCallback gets params as a map; both get the same flag, result text, path and retry
     * count.
     */
    public void dispatchListResult(boolean resultCode, String resultData,
                                   String apiPath, int retryCount,
                                   List<NameValue> params, String method) {
        synchronized (this) {
            AppLog.logLong("BaseNetModel>>>", apiPath + "--" + resultData);
            // After destroy nothing is delivered, including late results from tasks on dedicated
            // threads outside the pool.
            if (destroyed == false) {
                synchronized (this) {
                    try{
                        if (responseListener != null)
                            responseListener.onError(resultCode, resultData, apiPath, retryCount, method);
                        if (resultCallback != null) {
                            // Params are flattened into a map, and a duplicate name keeps its last
                            // value; a null params list gives an empty map. Any exception from
                            // either callback is swallowed so the worker thread ends normally.
                            Map<String, String> content = JsonUtils.toMap(params);
                            resultCallback.onError(resultCode, resultData, apiPath, retryCount, content);
                        }
                    }catch (Exception e){

                    }
                }
            }
        }
    }

    /**
     * Object counterpart of dispatchListResult: resultCallback gets the object's public fields
     * with non-null values, each via String.valueOf, so a public int id of 5 gives {"id":"5"}; a
     * null object gives an empty map. Blank strings are kept here, unlike in the GET query.
     */
    public void dispatchObjectResult(boolean resultCode, String resultData,
                                     String apiPath, int retryCount,
                                     Object params, String method) {
        synchronized (this) {
            if (destroyed == false) {
                synchronized (this) {
                    try{
                        if (responseListener != null)
                            responseListener.onError(resultCode, resultData, apiPath, retryCount, method);
                        if (resultCallback != null) {
                            Map<String, String> content = new HashMap<String, String>();
                            // 公有字段转换为Map
                            Field[] fields = params != null ? params.getClass().getFields() : new Field[0];
                            try {
                                for (int i = 0; i < fields.length; i++) {
                                    if (fields[i].get(params) != null)
                                        content.put(fields[i].getName(), String.valueOf(fields[i]
                                                .get(params)));
                                }
                                resultCallback.onError(resultCode, resultData, apiPath, retryCount, content);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.logError("back", e.getMessage());
                            }
                        }
                    }catch (Exception e){
                    }

                }
            }
        }
    }

    /**
     * Queues a multipart PostTask when the network check passes and the pool exists; otherwise
     * reports failure synchronously with empty resultData and retry count 0.
     */
    @Override
    public void postWithFiles(String apiPath, List<NameValue> params,
                              List<NameValue> headers, Map<String, File> files,
                              boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, 0, files));
        } else {
            dispatchListResult(false, "", apiPath, 0, params, "POST");
        }
    }


    /**
     * Same as postWithFiles except the caller's retry count reaches listeners after a request
     * runs; the immediate failure path reports 0.
     */
    @Override
    public void postWithFilesAsync(String apiPath, List<NameValue> params,
                                   List<NameValue> headers, Map<String, File> files,
                                   boolean useCompleteUrl, int retryCount) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, retryCount, files));
        } else {
            dispatchListResult(false, "", apiPath, 0, params, "POST");
        }

    }


    @Override
    public void getWithFiles(String url, List<NameValue> params,
                             List<NameValue> headers,
                             boolean useCompleteUrl, int retryCount,
                             Map<String, File> files) {

    }

    @Override
    public void postObjectDeferred(String url, Object params,
                                   List<NameValue> headers,
                                   boolean useCompleteUrl, int retryCount) {

    }

    @Override
    public void postObjectWithFiles(String url, Object params,
                                    List<NameValue> headers,
                                    boolean useCompleteUrl, int retryCount,
                                    Map<String, File> files) {

    }

    /**
     * Builds a form PostTask and runs it on a new thread held in postThread; while that slot is
     * occupied the call does nothing and reports nothing. Neither network nor executor is checked.
     */
    @Override
    public void startGetThreadAsync(String url, List<NameValue> params,
                                    List<NameValue> headers,
                                    boolean useCompleteUrl, int retryCount) {
        if (postThread == null) {
            postThread = new Thread(new PostTask(url, params, headers, useCompleteUrl, retryCount));
            postThread.start();
        }
    }

    /**
     * Like startGetThreadDefault but with a caller-chosen retry count; a call made while getThread
     * is set is silently dropped.
     */
    public void startGetThread(String url, List<NameValue> params,
                               List<NameValue> headers, boolean useCompleteUrl,
                               int retryCount) {
        if (getThread == null) {
            getThread = new Thread(new GetTask(url, params, headers, useCompleteUrl, retryCount));
            getThread.start();
        }
    }

    /**
     * Starts a GetTask with retry count 0 only when getThread is null, without a network check.
     */
    @Override
    public void startGetThreadDefault(String url, List<NameValue> params,
                                      List<NameValue> headers,
                                      boolean useCompleteUrl) {
        if (getThread == null) {
            getThread = new Thread(new GetTask(url, params, headers, useCompleteUrl, 0));
            getThread.start();
        }
    }

    /**
     * Starts a form PostTask with retry count 0 only when postThread is null.
     */
    @Override
    public void startPostThread(String url, List<NameValue> params,
                                List<NameValue> headers, boolean useCompleteUrl) {
        if (postThread == null) {
            postThread = new Thread(new PostTask(url, params, headers, useCompleteUrl, 0));
            postThread.start();
        }
    }

    /**
     * Pool-based GET that passes the caller's retry count on both the queued and the
     * immediate-failure path.
     */
    public void getAsync(final String apiPath, final List<NameValue> params,
                         final List<NameValue> headers, final boolean useCompleteUrl,
                         final int retryCount) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new GetTask(apiPath, params, headers, useCompleteUrl, retryCount));
        } else {
            dispatchListResult(false, "", apiPath, retryCount, params, "GET");
        }
    }

    /**
     * Starts a fresh thread on every call, never touching getThread and checking neither network
     * nor executor, so it still runs after destroy, though its result is dropped.
     */
    @Override
    public void getInNewThread(final String apiPath, final List<NameValue> params,
                               final List<NameValue> headers, final boolean useCompleteUrl,
                               final int retryCount) {
        new Thread(new GetTask(apiPath, params, headers, useCompleteUrl, retryCount)).start();
    }

    /**
     * Pool-based GET with retry count 0.
     */
    @Override
    public void getAsyncList(String apiPath, List<NameValue> params,
                             List<NameValue> headers, boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new GetTask(apiPath, params, headers, useCompleteUrl, 0));
        } else {
            dispatchListResult(false, "", apiPath, 0, params, "GET");
        }

    }

    @Override
    public void getObjectTyped(String apiPath, Object params,
                               List<NameValue> headers, boolean useCompleteUrl, Class class1) {

    }

    /**
     * Returns false when there is no context; otherwise delegates to the cached NetworkMonitor on
     * every call.
     */
    @Override
    public boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        } else if (monitor == null) {
            monitor = new NetworkMonitor(context);
            return monitor.checkNetwork();
        }
        return monitor.checkNetwork();
    }

    /**
     * Pool-based GET whose query comes from the public fields of params; failure before queuing
     * goes through dispatchObjectResult.
     */
    @Override
    public void getObjectAsync(String apiPath, Object params, List<NameValue> headers, boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new GetTask(apiPath, params, headers, useCompleteUrl, 0));
        } else {
            dispatchObjectResult(false, "", apiPath, 0, params, "GET");
        }
    }

    /**
     * Sends params as a JSON body with the caller's retry count on both paths.
     */
    @Override
    public void postObjectAsync(String apiPath, Object params, List<NameValue> headers,
                                boolean useCompleteUrl, int retryCount) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, retryCount));
        } else {
            dispatchObjectResult(false, "", apiPath, retryCount, params, "POST");
        }

    }

    @Override
    public void postList(String apiPath, List<NameValue> params, List<NameValue> headers, boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, 0));
        } else {
            dispatchListResult(false, "", apiPath, 0, params, "POST");
        }
    }

    /**
     * postList with the caller's retry count reported on both paths.
     */
    @Override
    public void postListAsync(String apiPath, List<NameValue> params,
                              List<NameValue> headers, boolean useCompleteUrl,
                              int retryCount) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, retryCount));
        } else {
            dispatchListResult(false, "", apiPath, retryCount, params, "POST");
        }

    }


    /**
     * Behaves like postList: the task is queued at once, not held back.
     */
    @Override
    public void postListDeferred(String apiPath, List<NameValue> params, List<NameValue> headers, boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, 0));
        } else {
            dispatchListResult(false, "", apiPath, 0, params, "POST");
        }
    }

    // 以键值对形式返回请求参数的结果回调
    public ResultListener resultCallback;
    // 返回请求方法的结果回调
    public ResponseCallback responseListener;

    /**
     * Passing null stops map-style delivery; responseListener is unaffected.
     */
    @Override
    public void setResultCallback(ResultListener listener) {
        this.resultCallback = listener;
    }

    /**
     * Passing null stops method-style delivery; the two listeners are independent and either may
     * be set alone.
     */
    @Override
    public void setResponseListener(ResponseCallback listener) {
        this.responseListener = listener;
    }

    /**
     * JSON-body POST with retry count 0, reported through dispatchObjectResult.
     */
    @Override
    public void postObject(String apiPath, Object params, List<NameValue> headers, boolean useCompleteUrl) {
        if (isNetworkAvailable() && executor != null) {
            executor.execute(new PostTask(apiPath, params, headers, useCompleteUrl, 0));
        } else {
            dispatchObjectResult(false, "", apiPath, 0, params, "POST");
        }
    }

    @Override
    public void postObjectNoop(String url, Object params, List<NameValue> headers, boolean useCompleteUrl) {

    }
}

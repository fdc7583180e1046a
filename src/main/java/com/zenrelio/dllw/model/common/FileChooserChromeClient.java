/*
 * Bridges WebView file-input requests to the system content picker, which here always asks for
 * images, and drives an optional progress bar while pages load. Each request stores the WebView's
 * callback in a field and then starts an activity for result. The single-Uri callback uses request
 * code 2 and the Uri-array callback uses 3. The getters let the code that receives that activity
 * result find the pending callback and hand it the chosen file. Only one callback of each kind is
 * held at a time.
 */
package com.zenrelio.dllw.model.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * description: webview文件选择回调业务类
 */
public class FileChooserChromeClient extends WebChromeClient {
    /**
     * Request code shared by the three single-Uri pickers; the array-based picker uses 3, so a
     * returning result can be matched to the field it belongs to.
     */
    public final static int REQUEST_CODE_FILE_CHOOSER = 2;
    public final static int REQUEST_CODE_LOLLIPOP_CHOOSER = 3;

    private Activity activity;
    private ValueCallback<Uri> uploadMessage;// 选择文件之后的pick响应，（L版本下的为uploadMessageAboveL）
    public ValueCallback<Uri[]> uploadMessageAboveL;// L版本下选择文件之后的pick响应
    private ProgressBar progressBar;

    public FileChooserChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    protected void openFileChooser(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");// 指定到本地相册选择文件
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * The acceptType argument is not used, so this opens the same image picker as openFileChooser.
     */
    protected void openFileChooserWithType(ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");// 指定到本地相册选择文件
        activity.startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Both acceptType and capture are unused; the picker is the same image-only one.
     */
    protected void openFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {// captrue用法意义不明

        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");// 指定到本地相册选择文件
        activity.startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_CODE_FILE_CHOOSER);
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {// 更新显示进度
        // The bar is optional; with null only the page load goes on. At 100 it is hidden, and any
        // lower value only updates its level.
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 此方法获取到一个uri数组的回调，用于L以上版本
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {// 5.0以上的，这是个回调方法，通过获取到的ValueCallback
        // 处理返回结果即可

        if (uploadMessageAboveL != null) {
            // A still-pending callback is answered with null before it is replaced, since the
            // WebView waits for an answer to each earlier request before it can show another
            // chooser.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        uploadMessageAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            // Unlike the single-Uri pickers, this intent is started directly rather than wrapped
            // in a titled chooser.
            activity.startActivityForResult(intent, REQUEST_CODE_LOLLIPOP_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // Clearing the field and returning false tells the WebView this client did not take
            // the request; the user sees a toast instead.
            uploadMessageAboveL = null;
            Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }

        // true means the callback is now held here and must be answered once the picker returns.
        return true;
    }
}

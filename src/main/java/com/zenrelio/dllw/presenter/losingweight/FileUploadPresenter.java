/*
 * Uploads a file to the address in AppConstants.ApiUrls.headImgUrl through the shared FileUploader
 * and reports the outcome to FileUploadView as message codes. uploadFile installs a new listener
 * on the singleton before it starts the async upload, so each call replaces the listener set by
 * the previous one. clearContext drops the view, and the listener copies the view into a local
 * before each use, so a result that arrives after teardown reaches no view.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.os.Bundle;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.FileUploader;
import com.zenrelio.dllw.utils.JsonUtils;
import view.FileUploadView;

import java.io.File;
import java.util.HashMap;

public class FileUploadPresenter extends BasePresenter {
    private FileUploadView view;

    public FileUploadPresenter(FileUploadView view, Bundle bundle) {
        super();
        this.view = view;
        init();
    }

    private void init() {

    }


    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }


    public void onResume() {


    }

    /**
     * The parameter map stays empty, so the request carries only the file under the form field
     * "value".
     */
    public void uploadFile(File file) {
        HashMap<String, String> param = new HashMap<String, String>();

        FileUploader.getInstance().setListener(new FileUploader.UploadListener() {
            @Override
            public void setTotal(int total) {

            }

            @Override
            public void onResult(int code, String result) {
                // A response that cannot be parsed gives a null bean and is handled like a
                // non-success code: message 3 is sent and the local file is deleted. Success
                // forwards the raw response text as message 2.
                BaseResponseBean bean = JsonUtils.parseObject(result, BaseResponseBean.class);
                FileUploadView currentView = view;
                if (bean == null || !BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {//失败
                    if (currentView != null) currentView.sendEmptyMessage(3);
                    file.delete();//删除
                    return;
                }
                if (currentView != null) currentView.sendMessage(2, result);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        FileUploader.getInstance().uploadAsyncMap(file, "value", AppConstants.ApiUrls.headImgUrl, param);
        // The dialog is shown after the upload starts, and view is not checked for null here, so
        // this must run before clearContext.
        view.showProgressDialog();
    }


}

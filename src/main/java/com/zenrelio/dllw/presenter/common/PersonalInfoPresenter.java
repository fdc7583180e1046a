/*
 * Backs a personal info screen. It shows the account id and writes edited birth date, height, sex
 * and initial weight into the app's user record, then sends that record through the body-info
 * model. It also saves the nickname and uploads a head image. Model results come back through the
 * callbacks, which close the progress dialog and either leave the screen or show the error.
 * Head-image results come from the shared file uploader's listener, which posts message 2 with the
 * server reply or message 3 to the view.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.FileUploader;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.views.common.PersonalInfoView;

import app.diary.model.BodyInfoModel;

import java.io.File;
import java.util.HashMap;

public class PersonalInfoPresenter extends BasePresenter implements BodyInfoModel.BodyInfoCallback {
    public static final String diaryPicPath = AppConstants.PathConstants.logoDirPath + "diary.png";
    /**
     * Unlike diaryPicPath this path is static but not final, so other code can reassign it.
     */
    public static String tmpPicPath = AppConstants.PathConstants.logoDirPath + "tmp.png";

    private PersonalInfoView view;
    private BodyInfoModel model;

    public PersonalInfoPresenter(PersonalInfoView view) {
        this.view = view;
        setContext((Context) view);
        this.model = new BodyInfoModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public void loadUserInfo() {
        view.setAccountId(App.getInstance().getUserDisplayId());
    }

    @Override
    public void onUpdateSuccess(BaseResponseBean response) {
        view.closeProgressDialog();
        view.onBackRequested();
    }

    @Override
    public void onHealthAdded(HealthBean.ResultAddHealthBean response) {
        // The view is asked to go back before the dialog closes, the reverse of onUpdateSuccess.
        view.onBackRequested();
        view.closeProgressDialog();
    }

    public void updateUserInfo(int day, int month, int year, int height, String sex, int weight) {
        // Same update without showing a progress dialog; onUpdateSuccess or onError still closes
        // one.
        updateInfoWithProgress(day, month, year, height, sex, weight, false);
    }

    public void updateInfoWithProgress(int day, int month, int year, int height,
                                       String sex, int weight, boolean showProgress) {
        if (showProgress) view.showProgressDialog();

        // Fields are set on the record returned by getUserInfo before the request is sent; the
        // weight argument goes into weightInitial.
        UserLosingweightInfo info = App.getInstance().getUserInfo();
        info.birthDay = day;
        info.birthMonth = month;
        info.birthYear = year;
        info.height = height;
        info.sex = sex;
        info.weightInitial = weight;

        model.updateUserInfo(info);
    }

    public void saveNickname(String name) {
        view.showProgressDialog();
        model.saveNickname(name);
    }

    public void uploadHeadImage(File file) {
        HashMap<String, String> param = new HashMap<>();

        // A new listener is installed for each upload; total-size and progress callbacks are
        // ignored.
        FileUploader.getInstance().setListener(new FileUploader.UploadListener() {
            @Override
            public void setTotal(int size) {
            }

            @Override
            public void onResult(int code, String result) {
                // A reply that fails to parse or carries a non-success code sends message 3 and
                // deletes the local file; success passes the raw reply text with message 2.
                BaseResponseBean response = JsonUtils.fromJson(result, BaseResponseBean.class);

                if (response != null && BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode)) {
                    view.sendMessageWithData(2, result);
                } else {
                    view.sendEmptyMessage(3);
                    file.delete();
                }
            }

            @Override
            public void onProgress(int count) {
            }
        });
        FileUploader.getInstance()
                .uploadAsyncMap(file, "value", AppConstants.ApiUrls.headImgUrl, param);
        // The dialog is shown after the upload has been started.
        view.showProgressDialog();
    }

    /**
     * Empty; this screen takes its head-image result from the uploader listener instead.
     */
    @Override
    public void onPhotoUploaded(String response) {
    }

    @Override
    public void onError(String error) {
        view.showToast(error);
        view.closeProgressDialog();
    }
}

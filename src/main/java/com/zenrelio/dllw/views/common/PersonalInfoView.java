package com.zenrelio.dllw.views.common;

import android.graphics.Bitmap;

import views.BaseView;

/**
 * Personal data screen: account id, avatar and the results of saving and of the avatar upload.
 */
public interface PersonalInfoView extends BaseView {
    void setAccountId(String accountId);

    void showHeadImage(Bitmap bitmap);

    void onAvatarChanged(Bitmap avatar);

    void onBackRequested();

    void onAccountEvent(String event, String msg);

    /**
     * Upload results go to the screen's handler: 2 with the server's reply, 3 for a failure.
     */
    void sendEmptyMessage(int msg);

    void sendMessageWithData(int msg, Object obj);
}

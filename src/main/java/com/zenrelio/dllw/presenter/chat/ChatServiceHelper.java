package com.zenrelio.dllw.presenter.chat;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * Online customer service: the service page (AppConstants.ApiUrls.kefuBaseUrl) opened in
 * WebActivity, on the question group asked for when there is one.
 */
public class ChatServiceHelper {

    public static void startChat(Context context, String faqGroupId) {
        String url = AppConstants.ApiUrls.kefuBaseUrl;
        if (StringUtils.isNotBlank(faqGroupId)) {
            url += "?faqGroupId=" + faqGroupId;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("urlStr", url);
        context.startActivity(intent);
    }

    public static void openConsultService(Context context, String faqGroupId) {
        startChat(context, faqGroupId);
    }
}

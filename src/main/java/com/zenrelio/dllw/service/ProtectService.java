package com.zenrelio.dllw.service;

import android.content.Context;

import com.zenrelio.dllw.utils.PresenterHelper;

/**
 * The running-service check (isServiceRunning) of PresenterHelper, under the name the sport
 * screens use when they make sure the recording services are alive.
 */
public class ProtectService extends PresenterHelper {

    public ProtectService(Context context) {
        super(context);
    }
}

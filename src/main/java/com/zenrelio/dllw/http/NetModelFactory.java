/*
 * Builds a new BaseNetModel on every call and binds it through init before returning it as a
 * NetworkApi.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

public class NetModelFactory {
   private static final int MODEL_TYPE = 3;
    /**
    * @param context
    * @return  NetworkApi */
    public static NetworkApi createModel(final Context context) {
        NetworkApi model = new BaseNetModel(context);
        model.init(context);
        return model;
    }
}

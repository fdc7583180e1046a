package com.zenrelio.dllw.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches models so callers share one instance per slot; every lookup rebinds the model to the
 * caller's context.
 */
public class NetModelProvider {
     private static NetworkApi defaultModel;
     private static Map<Integer, NetworkApi> modelMap;
     /**
      * Returns the shared model, bound to the given context.
      * @param context
      * @return  NetworkApi
      */
    public static NetworkApi getDefault(final Context context) {
        if (defaultModel == null) {
            defaultModel = new BaseNetModel(context);
        }
        // The init runs on every call, which also clears a previous destroy().
        defaultModel.init(context);
        return defaultModel;
    }
    /**
     * Not referenced by the methods in this class.
     */
    private static final int DEFAULT_TYPE = 3;

    /**
    * @param context
    * @param type
    * @return  NetworkApi */

    public static NetworkApi getForType(final Context context, int type) {
        // The map is lazily created and not synchronized; there is one model per type key, created
        // on first use.
        if (modelMap == null) {
            modelMap = new HashMap<Integer, NetworkApi>();
        }
        NetworkApi model = modelMap.get(type);
        if (model == null) {
            model = new BaseNetModel(context);
            modelMap.put(type, model);
        }
        model.init(context);
        return model;
    }

}

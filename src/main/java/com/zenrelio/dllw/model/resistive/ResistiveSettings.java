/*
 * Holds resistance-training state shared across the whole process in one eagerly created instance:
 * unit plan lists, a dirty flag, sex, level, enabled and a weakly held cache. Sex is saved in the
 * "user" SharedPreferences; getSex reads from there with a default of 1 and does not read the
 * field, while setSex updates both.
 */
package com.zenrelio.dllw.model.resistive;

import android.content.Context;

import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存室内跑状态的单例
 */
public class ResistiveSettings {
    public List<SysIndoorUnitPlan> sysUnitPlans;
    public List<UserIndoorUnitPlan> unitPlans;
    private final static ResistiveSettings INSTANCE = new ResistiveSettings();
    public boolean dirty = false;

    private static final String KEY_USER_SEX = "sex";
    public int sex = 1;
    public int level = 1;
    public boolean enabled = false;

    public static boolean sexLoaded = false;

    Map<String, WeakReference<Object>> cache = new HashMap<String, WeakReference<Object>>();

    public static ResistiveSettings getInstance() {
        return INSTANCE;
    }

    public int getSex(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getInt(KEY_USER_SEX, 1);
    }

    Object getCached(String key) {
        // Values are held weakly, so this returns null once a value is collected. A key that was
        // never stored throws NullPointerException, because cache.get returns null.
        return cache.get(key).get();
    }

    void putCached(String key, Object value) {
        cache.put(key, new WeakReference<Object>(value));
    }

    public void setSex(Context context, int sex) {
        this.sex = sex;
        // apply() writes in the background, but the in-memory field is already set.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt(KEY_USER_SEX, sex).apply();
    }
}

package app.config;

import android.content.Context;

import android.text.TextUtils;
import crypto.CryptoUtil;
import com.zenrelio.dllw.utils.ImageOptionsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置写入工具类，负责保存加密的配置项
 */
public final class ConfigWriter {

    /**
     * 保存配置信息
     *
     * @param context 上下文对象，用于写入配置
     * @param item 模块名称
     * @param key 配置键
     * @param value 待写入的明文配置值
     */
    public static synchronized void saveConfig(Context context, String item, String key, String value) {
        // An empty item or key, or a null context, skips the write without notice.
        if (TextUtils.isEmpty(item) || TextUtils.isEmpty(key) || context == null) {  // 1.校验入参
            return;
        }
        try {
            // Encryption and write failures are swallowed below, so a lost save is never reported.
            String encrypted = CryptoUtil.encrypt(CryptoUtil.getKey(), value);  // 2.加密待保存的配置值
            Map<String, String> map = new HashMap<>();
            map.put(key, encrypted);
            ImageOptionsUtil.putValue(context, item, map);  // 3.写入配置
        } catch (Throwable ignored) {  // 4.忽略异常
        }
    }
}

package app.config;

import android.content.Context;

import android.text.TextUtils;
import crypto.CryptoUtil;
import com.zenrelio.dllw.utils.ImageOptionsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全配置存储工具，负责对配置进行加密存取
 */
public class SecureConfigStore {
    /**
     * 读取加密配置
     *
     * @param context 上下文对象，用于读取配置
     * @param item 模块名称
     * @param key 配置键
     * @return 解密后的配置值，读取失败返回null
     */
    public static synchronized String getSecureValue(Context context, String item, String key) {
        // A null context or an empty item or key returns null. A missing value and a failed
        // decrypt also return null, so callers cannot tell these cases apart.
        if (context == null || TextUtils.isEmpty(item) || TextUtils.isEmpty(key)) {  // 1.校验入参
            return null;
        }
        try {
            // The "" default makes an absent key fall into the empty check below.
            String encrypted = ImageOptionsUtil.getValue(context, item, key, "");  // 2.读取加密内容
            // 2.1.处理空配置
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            return CryptoUtil.decrypt(CryptoUtil.getKey(), encrypted);  // 2.2.解密并返回
        } catch (Throwable ignored) {  // 3.异常时返回null
            // Any failure, including a decrypt error, yields null instead of throwing.
            return null;
        }
    }

    /**
     * 保存加密配置
     *
     * @param context 上下文对象，用于写入配置
     * @param item 模块名称
     * @param key 配置键
     * @param value 明文配置值
     */
    public static synchronized void putSecureValue(Context context, String item, String key, String value) {
        // Invalid arguments skip the write silently.
        if (TextUtils.isEmpty(item) || TextUtils.isEmpty(key) || context == null) {  // 1.校验入参
            return;
        }
        try {
            String encrypted = CryptoUtil.encrypt(CryptoUtil.getKey(), value);  // 2.加密配置值
            Map<String, String> map = new HashMap<>();
            map.put(key, encrypted);
            ImageOptionsUtil.putValue(context, item, map);  // 3.写入配置
        } catch (Throwable ignored) {  // 4.忽略异常
        }
    }
}

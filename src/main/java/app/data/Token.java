/*
 * Immutable holder for API credentials (a key, a secret and an expiry timestamp), with a
 * null-tolerant check that treats a token as empty when it or its key is missing.
 */
package app.data;

import android.text.TextUtils;

/**
 * API的认证信息
 */
public class Token {
    // 认证Key，相当于用户名
    public final String key;
    // 认证密钥，相当于密码
    public final String secret;
    // 过期时间，时间戳
    public final long expiry;

    public Token(String tokenKey, String secret, long expiry) {
        this.key = tokenKey;
        this.secret = secret;
        this.expiry = expiry;
    }

    public static boolean isEmpty(Token token) {
        return token == null || TextUtils.isEmpty(token.key);
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public long getExpiry() {
        return expiry;
    }
}

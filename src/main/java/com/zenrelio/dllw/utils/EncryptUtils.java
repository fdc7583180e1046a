/*
 * Computes hex text digests with the JDK MessageDigest. Each string digest goes through
 * digestText, which hashes the UTF-8 bytes and renders them as lowercase hex through toHexString;
 * the MD5 variants then uppercase that text. md5File streams a file through MD5 on its own path,
 * and no state is kept between calls.
 */
package com.zenrelio.dllw.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * Same result as md5Upper; encodeAlias and md5UpperAlias end there too, so all three give
     * identical 32-character uppercase text for the same input.
     */
    public static String encode(String password) {
        return md5Upper(password);
    }

    /**
     * Hashes the uppercase MD5 hex text, not the raw MD5 bytes, so the result is 40 lowercase
     * SHA-1 hex characters.
     */
    public static String encodeStrong(String password) {
        return sha1OfMd5(password);
    }

    public static String encodeAlias(String password) {
        return encode(password);
    }

    public static String md5UpperAlias(String password) {
        return md5Upper(password);
    }

    /**
     * 生成摘要信息
     */
    private static String digestText(String content, String mode) {
        // Null, empty or whitespace-only content is rejected before hashing, so callers get
        // IllegalArgumentException instead of a digest.
        if (content == null || "".equals(content.trim())) {
            throw new IllegalArgumentException("请输入要加密的内容");
        }
        // A blank mode falls back to MD5; algorithm names are matched regardless of case, which is
        // why "md5" and "sha-1" resolve.
        if (mode == null || "".equals(mode.trim())) {
            mode = "md5"; // 默认是MD5模式
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(mode);
            instance.update(content.getBytes("UTF8"));
            byte[] digest = instance.digest(); // 返回结果的字节流
            String result = toHexString(digest); // 输出字符数组为十六进制
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm or the UTF8 charset is unavailable, so the caller
        // receives null.
        return null;
    }

    /**
     * 获取文件的md5摘要
     */
    public static String md5File(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        // Only the first len bytes of each 1024-byte read reach the digest, so a short final read
        // does not hash bytes left over from the previous pass.
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // toHexString keeps two characters a byte, so this file digest is always 32 characters. It
        // uses lowercase, unlike md5Upper.
        return toHexString(digest.digest());
    }

    /**
     * 将字节流输出为十六进制字符串
     */
    private static String toHexString(byte[] byteArray) {
        final StringBuilder hexString = new StringBuilder();
        for (final byte b : byteArray) {
            // Adding 0x100 makes every byte print as three hex digits, and substring(1, 3) keeps
            // the last two, preserving the leading zero. For example, 0x0A gives "10a" then "0a",
            // and -1 masks to 0xFF, giving "1ff" then "ff".
            hexString.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
        }
        return hexString.toString();
    }

    public static void printDigestSamples(String[] args) {
        // MD5摘要模式测试
        String content = "123456";
        String md5Text = EncryptUtils.md5Upper(content).toString();
        String md5Text1 = EncryptUtils.md5Upper("刘麻子").toString();
        System.out.println(md5Text + "\n" + md5Text1);
        // SHA摘要模式测试
        String sha1Text = sha1(content).toString();
        String sha1Text1 = sha1("刘毛子").toString();
        System.out.println(sha1Text + "\n" + sha1Text1);
    }

    /**
     * 执行MD5摘要，返回大写形式
     *
     * @param content 等待加密的内容
     */
    @SuppressLint("DefaultLocale")
    public static String md5Upper(String content) {
        return digestText(content, "md5").toUpperCase();
    }

    /**
     * MD5摘要后执行sha1摘要
     */
    public static String sha1OfMd5(String content) {
        String md5Text = md5Upper(content);// MD5摘要
        return sha1(md5Text); // sha1摘要
    }

    /**
     * 执行MD5摘要
     */
    @SuppressLint("DefaultLocale")
    public static String md5Lower(String content) {
        return digestText(content, "md5");
    }

    /**
     * 执行SHA-1摘要
     */
    public static String sha1(String content) {
        return digestText(content, "sha-1");
    }

}

package com.zenrelio.dllw.utils;

/**
 * 上传配置
 */

public final class UploadConfig {
}

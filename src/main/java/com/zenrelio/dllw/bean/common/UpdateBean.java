/*
 * Server reply describing the latest app version, its download url, whether updating is forced,
 * and change logs for each version.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

/**
 * 版本更新
 */
public class UpdateBean extends BaseResponseBean {
    private static final long serialVersionUID = -5185566575642404641L;
    public int id;
    public String version;//服务端版本
    public String update;
    public String url;
    public String forced;//Y:强制更新，N:不强制更新
    /**
     * Each entry pairs a version string with its change text.
     */
    public List<UpgradeLog> upgradeLogs;
    public static class UpgradeLog {
        public String version;//服务端版本
        public String detail;
    }
}

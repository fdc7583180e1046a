/*
 * Login request body carrying credentials, device and client details, a refresh token and, for
 * third-party login, an openid-based QQInfo block. The same QQInfo type serves both qqInfo and
 * sinaweiboInfo.
 */
package com.zenrelio.dllw.bean.common;

public class LoginRequestBean {
    public String userName;
    public String password;
    /**
     * These defaults are sent unless a caller overwrites them: appCode "2" and clientType "1".
     */
    public String appCode = "2";
    public String clientVer;
    public String sysVer;
    public String deviceName;
    public String clientType = "1";
    public String sysModel;
    public String channel;
    public String deviceMAC;
    public String code;
    /**
     * 1中医  2常规
     */
    public String plantformCode;// 1|中医 2|常规

    /**
     * 1儿童,2普通用户，3管理员，4医生，5健康顾问
     */
    public String userType = "0";
    public QQInfo qqInfo;
    public QQInfo sinaweiboInfo;
    public String appid;
    /**
     * 刷新用的凭证
     */
    public String refreshToken;

    /**
     * Third-party profile: openid and accessToken identify the account, while nickName, sex and
     * the picture fields describe it.
     */
    public static class QQInfo{
        /**
         * openid
         */
        public String openid;
        /**
         * 昵称
         */
        public String nickName;
        /**
         * 性别
         */
        public String sex;
        /**
         * 60*60图像地址
         */
        public String picUrl;
        /**
         * 图像名称
         */
        public String picName;


        /**
         * token
         */
        public String accessToken;

        public String unionid;
        public String picPath;
    }

}

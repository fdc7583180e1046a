package com.zenrelio.dllw.bean.common;

public class RegistBean {


    public static class RegistReqBean extends RegistGetCode {
        /**
         * The password must be 6 to 16 digits or letters.
         */
        public String pwd; // 密码6-16数字或字母
        /**
         * When the code is entered wrongly, clear it and request a new image code.
         */
        public String code; // 验证码由图形验证码接口提供  输入错误需要清空验证码并重新请求
        public String smsId;// 调用区号接口后响应参数提供的smsid字串
    }

    public static class RegistResponse extends BaseResponseBean {

        /**
         * 序列化全局变量
         */
        private static final long serialVersionUID = 3064775309900740697L;
        /**
         * The user id has 9 to 11 digits, more than an int holds.
         */
        public long id; // 用户id 9-11数字
    }


    public static class RegistCodeResponse extends BaseResponseBean {

        /**
         * 序列化全局变量
         */
        private static final long serialVersionUID = 4012856378719154751L;
        public String codeImg;// 验证码
        public long id; // 用户id 9-11数字
        public String accountType; // CR00：未注册,P:手机,U:用户,M:虚拟用户(未实名认证)
        /**
         * 只有accountType是CR00（-1：不可使用，0：可以使用）
         */
        public String canUse;
        /**
         * canUse返回-1时提供提示信息，特殊处理时需要使用的信息（同时使用code和smsId注册）
         */
        public String smsId;
    }

    /**
     * 用于获取验证码及用户是否存在判定
     */
    public static class RegistGetCode {
        public String userName;// 用户名9-18个数字或字母或者邮箱
        /**
         * 设备类型(1:android;2:iphone;3:java;4:WM7)
         */
        public int clientType;
        public String sysVer; // 系统版本
        public String appCode;//应用程序代码
        public String channel;// 渠道代码 见渠道代码命名规则 默认01
        public String sysModel;// 客户端类型
        public String deviceMAC;
        public String userType = "0";           //    1儿童,2普通用户，3管理员，4医生，5健康顾问
        public String clientVer;// apk版本号
        public String deviceName;// 设备名称,客户端通过设备管理器查询到的名称

    }
}

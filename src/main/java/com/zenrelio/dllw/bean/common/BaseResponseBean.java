/*
 * A serializable base for server replies that keeps error, result and return codes and messages as
 * strings. ResultCode supplies the SUCCESS and FAIL strings to compare results against.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;

/**
 * 通用错误bean
 *
 */
public class BaseResponseBean implements Serializable {

    private static final long serialVersionUID = 7987067420535514678L;
    public String errCode;	//返回错误代码
    public String reqResult;//请求结果
    public String resultCode;
    public String returnCode;
    public String returnMsg;//返回错误信息描述
    public String errCodeDes;//返回错误信息描述  与 returnMsg不同的是 返回 OPEN_REBATE 等标示

    public static class ResultCode{
        public static String SUCCESS = "SUCCESS";
        public static String FAIL = "FAIL";
    }
}

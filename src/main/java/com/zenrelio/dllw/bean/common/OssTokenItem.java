/*
 * Carries a sign string and a reqResult code in private fields with plain getters and setters.
 * toString prints both values, the sign included.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;

public class OssTokenItem  implements Serializable {

    private static final long serialVersionUID = -2805284943658356093L;

    private String sign;
    private int reqResult;

    public int getReqResult() {
        return reqResult;
    }

    public String getSign() {
        return sign;
    }

    public void setReqResult(int reqResult) {
        this.reqResult = reqResult;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "OssTokenItem [sign=" + sign + ", reqResult=" + reqResult + "]";
    }
}

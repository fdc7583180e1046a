/*
 * A mutable response base with refusal text, request result and user id behind plain accessors.
 * userId is a boxed Integer, so it can be null, and auto-unboxing a null throws.
 */
package com.zenrelio.dllw.bean.common;

public class BaseAppResDto {
    protected String refuse;
    protected String reqResult;
    protected Integer userId;

    public String getRefuse() {
        return this.refuse;
    }

    public String getReqResult() {
        return this.reqResult;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }

    public void setReqResult(String reqResult) {
        this.reqResult = reqResult;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}

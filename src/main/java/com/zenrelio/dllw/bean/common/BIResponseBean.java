/*
 * Adds an int id to the result fields inherited from BaseResponseBean.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;

/**
 * 通用错误bean
 *
 */
public class BIResponseBean extends BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -8374678194210005838L;
    public int id;
}

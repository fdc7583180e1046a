/*
 * Adds an int id to the result fields inherited from BaseResponseBean.
 */
package com.zenrelio.dllw.bean.common;

import java.io.Serializable;

/**
 * 通用错误Id bean
 *
 */
public class BaseResponseIdBean extends BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -4003699626339510164L;
    public int id;
}

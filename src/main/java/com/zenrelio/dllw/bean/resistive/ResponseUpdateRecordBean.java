package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

/**
 * Server reply to saving an indoor training record: the id the server gave the record.
 */
public class ResponseUpdateRecordBean extends BaseResponseBean {
    private static final long serialVersionUID = 1L;

    public int indoorId;
}

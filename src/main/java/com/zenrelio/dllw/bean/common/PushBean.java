/*
 * Push message with a type and a url, both defaulting to empty strings rather than null.
 */
package com.zenrelio.dllw.bean.common;

/**
 * 推送实体类
 */
public class PushBean {

    public PushBean(){
    }


    public String type="";

    public String url="";
}

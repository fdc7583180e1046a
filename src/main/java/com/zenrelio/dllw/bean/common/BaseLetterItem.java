/*
 * A base for letter-grouped list items, holding the sortLetters group key with a getter and
 * setter.
 */
package com.zenrelio.dllw.bean.common;

/**
 * @desc: SliderList Item基类
 */

public class BaseLetterItem {
    /**
     * 选择的分组
     */
    public String sortLetters;    //显示数据拼音的首字母


    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

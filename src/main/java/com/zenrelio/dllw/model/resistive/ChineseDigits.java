package com.zenrelio.dllw.model.resistive;

/**
 * 中文数字 0~9，供 MotionUtils.toChineseNumber 按位取字。
 */
class ChineseDigits {
    static final String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
}

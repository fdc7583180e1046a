/*
 * Maps an integer score to a three-step index and a seven-step text label using fixed thresholds;
 * the view is kept only so it can be handed to the base presenter as the context.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.presenter.BasePresenter;

import views.BaseView;

/**
 * 档位类型
 */
public class BodyLevelPresenter extends BasePresenter {
    private BaseView view;

    public BodyLevelPresenter(BaseView view) {
        this.view = view;
        // The cast means any BaseView passed in must also be an Android Context, or construction
        // throws ClassCastException.
        setContext((Context) this.view);
    }

    /**
     * 等级索引：低于50为0，50-60为1，高于60为2
     *
     * @param val
     * @return
     */
    public int levelIndex(int val) {
        int index = 0;
        // Both branches below 50 give 0, so for example 35 and 45 share index 0; only 50 to 60
        // inclusive give 1.
        if (val < 40) {
            index = 0;
        } else if (val < 50) {
            index = 0;
        } else if (val <= 60) {
            index = 1;
        } else {
            index = 2;
        }
        return index;
    }

    /**
     * 等级标签显示值
     *
     * @param val
     * @return
     */
    public String levelLabel(int val) {
        String index = "很低";
        if (val < 40) {
            index = "很低";
        } else if (val < 50) {
            index = "低";
        } else if (val <= 60) {
            index = "中等";
        } else if (val <= 70) {
            index = "偏高";
        } else if (val <= 80) {
            // This bound is strict, unlike the inclusive ones above it, so 90 itself falls through
            // to the top label.
            index = "高";
        } else if (val < 90) {
            index = "较高";
        } else {
            index = "很高";
        }
        return index;
    }

}

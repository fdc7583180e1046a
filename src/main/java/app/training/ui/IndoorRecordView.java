package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;

import base.BaseView;

/**
 * 训练记录页面视图。
 */
public interface IndoorRecordView extends BaseView {
    /**
     * 关闭页面。
     */
    void finish();

    /**
     * 展示记录信息。
     *
     * @param info 训练数据
     * @param record 训练记录实体
     * @param title 标题
     */
    void showRecord(IndoorSportTrainingBean info, UserIndoorRecord record, String title);

    /**
     * 展示信封信息。
     *
     * @param info 信封信息
     */
    void showEnvelope(EnvelopeInfo info);

    /**
     * 展示分享文本。
     *
     * @param date 文本内容
     */
    void showShareText(String date);

    /**
     * 恢复状态。
     *
     * @param bundle 状态数据
     */
    void restoreState(Bundle bundle);
}

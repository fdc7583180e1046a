package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;

import views.BaseView;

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
     * 展示红包信息。
     *
     * @param info 红包信息
     */
    void showRedPackets(EnvelopeInfo info);

    /**
     * 展示结果提示文本。
     *
     * @param message 文本内容
     */
    void showMessage(String message);

    /**
     * 恢复状态。
     *
     * @param bundle 状态数据
     */
    void onRestore(Bundle bundle);
}

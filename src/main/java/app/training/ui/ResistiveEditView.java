package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;

import java.util.List;

import base.BaseView;

/**
 * 动作编辑视图，定义动作编辑界面交互接口。
 */
public interface ResistiveEditView extends BaseView {
    /**
     * 展示动作列表状态。
     *
     * @param bundle 数据包
     */
    void showMotionsState(Bundle bundle);

    /**
     * 恢复动作列表状态。
     *
     * @param bundle 初始数据包
     */
    void restoreMotionsState(Bundle bundle);

    /**
     * 展示动作详情。
     *
     * @param motionsList 文本参数
     * @param position 当前位置
     * @param totalCount 总数
     * @param index 序号
     * @param motions 动作列表
     * @param itemId 动作数据
     */
    void showMotionDetail(String motionsList, int position, int totalCount, int index, List<?> motions, IndoorSportMotionsBean itemId);

    /**
     * 关闭加载提示。
     */
    void hideLoading();
}

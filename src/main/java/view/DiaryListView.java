package view;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

import java.util.List;

/**
 * Diary list and photo album of the camp.
 */
public interface DiaryListView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener);
    void closeMessageDialog();
    void onDiaryListChanged(List<LosingWeightBean.LosingWeightDiaryBean> diaryList);
    void setHasMoreData(boolean hasMoreData);
    void setClassName(String name);
    void showGuide();
    void onPhotosLoaded(List<LosingWeightBean.LosingWeightDiaryBean> diaries, LosingWeightBean.LosingWeightDiaryBean startDiary, LosingWeightBean.LosingWeightDiaryBean endDiary);
    void showCompareCandidate(LosingWeightBean.LosingWeightDiaryBean diary);
}

package view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * Diary entry screen; implemented by activities, so the Activity members the presenter uses are listed too.
 */
public interface DiaryView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener);
    void closeMessageDialog();
    void setFrontPhoto(Bitmap bm);
    void setSidePhoto(Bitmap bm);
    String getInputText();
    void setLoading(boolean loading);
    void showDiary(LosingWeightBean.LosingWeightDiaryBean diary);
    void initHeader();
    void hideShareLayout();
    void shareDiary();
    void onPermissionGranted();
    Intent getIntent();
    void setResult(int resultCode);
    void setResult(int resultCode, Intent data);
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
    void finish();
}

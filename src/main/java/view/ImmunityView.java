package view;

import android.os.Bundle;

import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * A home tab (weight loss or immunity) driven by LosingWeightHomePresenter.
 */
public interface ImmunityView {
    /** The class-day banner: its text, text colour (0 when the text carries its own) and background. */
    void showClassDaysText(CharSequence text, int textColor, int backgroundRes);

    void setSlqChecked(boolean checked);

    /** Red pocket total, the latest test with an immunity value, and the other test's score. */
    void showTestInfo(int redPacketAll, FitnessTestScore score, String otherScore);

    void showCalorieProgress(String today, String target, int progress);

    /** 1 is the daily reminder of the first class days, 2 the expiry reminder. */
    void showReminder(int type);

    void rotateDial(int degree);

    void showWeightInfo(String weightNow, String weightLost, String weightAim, boolean needWeigh,
                        int dialProgress);

    boolean isExpireReminderShown();

    void showExpireDays(int days);

    void openFitnessPlan(Bundle bundle);

    void showProgressDialog();

    void closeProgressDialog();

    void showToast(String message);

    void showMessageDialog(String message, String leftText, String rightText,
                           DialogClickListener listener, boolean cancelable);

    boolean isShowMessageDialog();

    void closeMessageDialog();
}

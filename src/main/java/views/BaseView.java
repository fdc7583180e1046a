package views;

import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;

/**
 * What every screen offers its presenter: toasts, the message dialog and the progress dialog.
 * BaseNoCreateActivity implements it for all activities.
 */
public interface BaseView {
    void showToast(String message);

    void showToast(int resId);

    void showProgressDialog();

    void showProgressDialog(String message);

    void showProgressDialog(String message, ProgressDialogListener listener);

    void closeProgressDialog();

    void showMessageDialog(String message, String button1Text, String button2Text,
                           DialogClickListener dialogClickListener);

    void showMessageDialog(String message, String button1Text, String button2Text,
                           DialogClickListener dialogClickListener, boolean cancelable);

    void showMessageDialog(String message, String button1Text, String button2Text,
                           DialogClickListener dialogClickListener, boolean cancelable, String button3Text);

    void showMessageDialog(String message, String title, String button1Text, String button3Text,
                           DialogClickListener dialogClickListener, boolean cancelable);

    void closeMessageDialog();

    boolean isShowMessageDialog();
}

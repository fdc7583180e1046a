package listener;

import android.os.Bundle;

import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;

/**
 * A screen (activity or fragment) that starts indoor training through ResistivePlanPresenter:
 * it shows the download progress and messages, and opens the next screen.
 */
public interface DeviceDataListener {
    void showToast(String message);

    void showToast(int resId);

    void showProgressDialog(String message, ProgressDialogListener listener);

    void closeProgressDialog();

    void showMessageDialog(String message, String button1Text, String button2Text,
                           DialogClickListener dialogClickListener, boolean cancelable);

    void closeMessageDialog();

    /** Opens the screen chosen by type with the given arguments. */
    void onStartActivity(Bundle bundle, int type);

    /** Closes the screen. */
    void onFinish();
}

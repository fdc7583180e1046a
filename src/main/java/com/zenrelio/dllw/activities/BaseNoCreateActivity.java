/*
 * Base activity with shared UI helpers: a title-bar helper, a single loading dialog and a single
 * message-dialog slot, plus a Timer and a cached thread pool tied to the activity's life. A
 * message-dialog request that arrives while the slot is taken goes to the pool as a
 * WaitThenShowDialogTask or WaitThenShowDialogWithTitleTask. That task polls the slot until
 * closeMessageDialog clears it, then shows the new dialog on the UI thread. Package-private static
 * accessors let those task classes read and replace the slot and reach the timer. onDestroy shuts
 * down the pool and cancels the timer.
 */
package com.zenrelio.dllw.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import views.BaseView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.CMessageDialog;
import com.zenrelio.dllw.dialogs.LoadingDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.ToastUtils;
import com.zenrelio.dllw.widgets.ProgressHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseNoCreateActivity extends FragmentActivity implements View.OnClickListener, BaseView {

    /**
     * Set by the registerHeadComponent overloads and null until one of them runs, so setRightTitle
     * does nothing before that.
     */
    protected ProgressHelper headComponent;

    // 进度弹窗对象
    private LoadingDialog progressDialog;

    /**
     * Holds the one message dialog in use. Waiting tasks read null here as the signal that the
     * next dialog may appear, so any code that shows a dialog must store it here and any code that
     * closes one must clear it through closeMessageDialog.
     */
    private CMessageDialog messageDialog;

    protected boolean canShowDialog = true;

    /**
     * Created with the activity and cancelled in onDestroy; it runs the 5000 ms auto-close for the
     * resistance warning dialog.
     */
    private Timer timer = new Timer();

    //定义线程池
    protected ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Static accessors so the dialog task classes in this package can read or replace the slot and
     * schedule on the timer.
     */
    static CMessageDialog getMessageDialog(BaseNoCreateActivity activity) {
        return activity.messageDialog;
    }

    static Timer getTimer(BaseNoCreateActivity activity) {
        return activity.timer;
    }

    static void setMessageDialog(BaseNoCreateActivity activity, CMessageDialog dialog) {
        activity.messageDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭线程池，并将对象设置为空
        if (executor != null) {
            // shutdown stops the pool from taking new tasks but lets a waiting dialog task that
            // was already submitted keep running.
            executor.shutdown();
            executor = null;
        }
        if (timer != null) {
            // Cancelling drops any pending 5000 ms close task.
            timer.cancel();
        }
    }

    public int getDimen(int ids) {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 10.8 becomes
        // 10.
        return (int) getResources().getDimension(ids);
    }

    protected abstract void onViewClick(View view);

    public void LogE(String log) {
        AppLog.errorWithClass(getClass(), log);
    }

    @Override
    public void closeMessageDialog() {
        // The dialog is dismissed only when it is showing, but the field is always cleared so
        // queued wait tasks can show the next dialog.
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
    }

    @Override
    public void closeProgressDialog() {
        // While the activity is finishing the loading dialog is left as is; otherwise its listener
        // is detached before it is dismissed and the field is cleared.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public CMessageDialog getmCMessageDialog() {
        return messageDialog;
    }

    public void hideToast() {
        ToastUtils.cancelToast();
    }

    @Override
    public boolean isShowMessageDialog() {
        // True only while a dialog is both held and on screen; a dialog that is held but hidden
        // counts as not shown.
        return messageDialog != null && messageDialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Every view that uses the activity as its click listener is routed to the subclass's
        // onViewClick.
        onViewClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared listener that finishes the activity; the title bar's back action uses it by default.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseNoCreateActivity.this.finish();
        }
    };

    /**
     * Title bar with an empty title, the back string on the left wired to finish the activity, and
     * no right action.
     */
    public void registerHeadComponent() {
        headComponent = new ProgressHelper(this, "", this.getResources().getString(
                R.string.back), finishClickListener, "", null);

    }

    /**
     * 右边标题
     */
    public void setRightTitle(String rightTitle) {
        if (headComponent != null) {
            headComponent.setRightText(rightTitle);
        }
    }

    /**
     * 标题栏
     */
    public void registerHeadComponent(String title, int titleTextColor, String leftText,
                                      int leftTextColor, android.view.View.OnClickListener leftClickListener,
                                      String rightText, int rightTextColor,
                                      android.view.View.OnClickListener rightClickListener) {
        // A left label with no listener falls back to finishing the activity. An empty label, or a
        // listener that is given, is passed through unchanged, so an empty label with a null
        // listener stays null.
        if (!"".equals(leftText) && leftClickListener == null) {
            headComponent = new ProgressHelper(this, title, titleTextColor, leftText,
                    leftTextColor, finishClickListener, rightText, rightTextColor,
                    rightClickListener);
        } else {
            headComponent = new ProgressHelper(this, title, titleTextColor, leftText,
                    leftTextColor, leftClickListener, rightText, rightTextColor,
                    rightClickListener);
        }

    }

    public void registerHeadComponent(String title, View.OnClickListener titleClickListener, int titleTextColor, String leftText,
                                      int leftTextColor, android.view.View.OnClickListener leftClickListener,
                                      String rightText, int rightTextColor,
                                      android.view.View.OnClickListener rightClickListener) {
        // Same left-button fallback as the overload above, plus a click listener for the title.
        if (!"".equals(leftText) && leftClickListener == null) {
            headComponent = new ProgressHelper(this, title, titleClickListener, titleTextColor, leftText,
                    leftTextColor, finishClickListener, rightText, rightTextColor,
                    rightClickListener);
        } else {
            headComponent = new ProgressHelper(this, title, titleClickListener, titleTextColor, leftText,
                    leftTextColor, leftClickListener, rightText, rightTextColor,
                    rightClickListener);
        }

    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(BaseNoCreateActivity.this, message);
    }

    /**
     * 显示对话框
     *
     * @param message            消息
     * @param button1Text        标签1
     * @param button2Text        标签2
     * @param dialogClickListener 响应监听
     */
    @Override
    public void showMessageDialog(String message, String button1Text,
                                  String button2Text, DialogClickListener dialogClickListener) {
        // Defaults to a cancelable dialog.
        showMessageDialog(message, button1Text, button2Text, dialogClickListener, true);
    }

    /**
     * 显示加载对话框.
     */
    @Override
    public void showProgressDialog() {
        showProgressDialog("");
    }

    @Override
    public void showProgressDialog(String message) {
        // Only one loading dialog exists at a time; a repeat call just replaces its text.
        if (progressDialog != null) {
            progressDialog.updateMessage(message);
        } else {
            progressDialog = new LoadingDialog(this, message);
            progressDialog.show();
        }
    }

    @Override
    public void showProgressDialog(String message, ProgressDialogListener listener) {
        // When a loading dialog is already open, only its text changes and the new listener is
        // ignored; a listener is attached only to a newly created dialog.
        if (progressDialog != null) {
            progressDialog.updateMessage(message);
        } else {
            progressDialog = new LoadingDialog(this, message);
            progressDialog.setListener(listener);
            progressDialog.show();
        }
    }

    // 显示提示信息
    @Override
    public void showToast(int resId) {
        ToastUtils.showToastById(this, resId);
    }

    @Override
    public void showMessageDialog(String message, String button1Text,
                                  String button2Text, DialogClickListener dialogClickListener, boolean cancelable) {
        // Passes an empty label for the third button.
        showMessageDialog(message, button1Text, button2Text, dialogClickListener, cancelable, "");
    }

    /**
     * 显示弹窗.
     *
     * @param button1Text        标签1
     * @param button2Text        标签2
     * @param dialogClickListener 相应监听
     */
    @Override
    public void showMessageDialog(final String message, final String button1Text,
                                  final String button2Text, final DialogClickListener dialogClickListener, final boolean cancelable, String button3Text) {
        // Requests made on a finishing or destroyed activity, or with a blank message, are dropped
        // and show nothing.
        if (isFinishing() || this.isDestroyed() || StringUtils.isBlank(message)) {
            return;
        }
        // If the slot is taken, the request is queued on the pool and this call returns at once;
        // the new dialog appears later on the UI thread, once the slot has been cleared.
        if (messageDialog != null) {
            executor.execute(new WaitThenShowDialogTask(this, message, button1Text, button2Text, dialogClickListener, cancelable, button3Text));
        } else {
            messageDialog = new CMessageDialog(this, message, button1Text, button2Text, dialogClickListener, cancelable, button3Text);
            messageDialog.show();

            // Only the dialog whose message equals R.string.resistance_greater_100 closes itself,
            // 5000 ms after it is shown; the close call runs on the timer's own thread.
            if (message.equals(getString(R.string.resistance_greater_100))) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        closeMessageDialog();
                    }
                }, 5000);
            }
        }
        // These listeners go on the dialog the slot holds now, which in the queued branch is the
        // one already on screen, not the queued one. Cancelling clears the slot, which frees a
        // waiting task.
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                closeMessageDialog();
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
    }

    @Override
    public void showMessageDialog(final String message, final String title, final String button1Text,
                                  final String button3Text, final DialogClickListener dialogClickListener, final boolean cancelable) {
        // Unlike the overload above, this one only skips a destroyed activity and does no
        // finishing or blank-message check.
        if (this.isDestroyed()) {
            return;
        }
        // Same queueing as the overload above, but through WaitThenShowDialogWithTitleTask and
        // with no auto-close timer.
        if (messageDialog != null) {
            executor.execute(new WaitThenShowDialogWithTitleTask(this, message, title, button1Text, button3Text, dialogClickListener, cancelable));
        } else {
            messageDialog = new CMessageDialog(this, message, title, button1Text, button3Text, dialogClickListener, cancelable);
            messageDialog.show();
        }
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                closeMessageDialog();
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
    }


    public void showUpMessageDialog(String message, String button1Text, String button2Text, DialogClickListener dialogClickListener) {
        // The current dialog is closed first rather than queued, so this one replaces it. The new
        // dialog is never cancelable, and any exception from building or showing it is swallowed.
        closeMessageDialog();
        if (!isFinishing()) {
            try {
                messageDialog = new CMessageDialog(message, button1Text, button2Text, dialogClickListener, false, this);
                messageDialog.show();
            } catch (Exception ignored) {
            }
        }
    }
}

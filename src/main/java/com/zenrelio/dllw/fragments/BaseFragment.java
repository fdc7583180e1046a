/*
 * Base fragment that inflates a subclass layout, wires up a presenter and view lookup, reports
 * user visibility, and owns one message dialog and one loading dialog. onCreate builds the
 * presenter through createPresenter. onCreateView then inflates getLayoutId, hands the presenter
 * the activity, and runs initViews, initListeners and initData in that order before marking the
 * view as created. Visibility goes to onUserVisibleChanged, and visibleNotified keeps true and
 * false reports alternating. The progress and toast helpers use the context saved in onAttach and
 * do nothing once onDetach has cleared it.
 */
package com.zenrelio.dllw.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrelio.dllw.dialogs.CMessageDialog;
import com.zenrelio.dllw.dialogs.LoadingDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.ToastUtils;
import com.zenrelio.dllw.utils.ViewFinder;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements View.OnClickListener, PermissionUtils.PermissionCallback {
    private CMessageDialog messageDialog;
    private LoadingDialog loadingDialog;
    protected P presenter;
    protected ViewFinder viewHolder;
    protected LayoutInflater inflater;

    /**
     * Last visibility reported to onUserVisibleChanged, so repeated hints of the same value do not
     * fire the callback again.
     */
    private boolean visibleNotified = false;

    protected View rootView;

    protected Bundle savedState;

    /**
     * True from the end of onCreateView until onDestroyView. setUserVisibleHint only reports while
     * it is true, and subclasses check it before touching views.
     */
    protected boolean viewCreated;

    /**
     * Set in onAttach and nulled in onDetach. Null means the fragment is not attached.
     */
    protected Context context;

    /**
     * Used by the cancel and dismiss listeners of the three-button dialog to drop the reference
     * once that dialog goes away.
     */
    static void setMessageDialog(BaseFragment fragment, CMessageDialog dialog) {
        fragment.messageDialog = dialog;
    }

    public void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void onViewClicked(View view) {
    }

    /**
     * 关闭普通对话框
     */
    public void closeMessageDialog() {
        // Dismisses the dialog and then nulls the field, so a second call does nothing.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * 关闭进度对话框
     */
    public void closeProgressDialog() {
        if (loadingDialog != null) {
            // The listener is detached before dismissing, so the dialog no longer refers to the
            // caller's callback.
            loadingDialog.setListener(null);
            try {
                // The dismiss is skipped while the fragment is detached or being removed, and any
                // exception from it is ignored. Either way the field is reset, so the next
                // showProgressDialog builds a new dialog.
                if (!isDetached() && !isRemoving()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ex) {
            }
            loadingDialog = null;
        }
    }

    /**
     * With the default null, the fragment runs without a presenter. Every presenter call in this
     * class checks for null first.
     */
    protected P createPresenter() {
        return null;
    }

    public void requestPermissions2(String[] items) {
        // Uses a fixed request code of 1 with this fragment as the callback. The result returns
        // through onRequestPermissionsResult below.
        PermissionUtils.requestPermissionsForSupportFragment(this, 1,
                items, this);
    }

    public void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public CMessageDialog getmCMessageDialog() {
        return messageDialog;
    }

    public boolean isShowMessageDialog() {
        return messageDialog != null && messageDialog.isShowing();
    }

    /**
     * viewHolder is only set in onCreateView, so this must not be called before then.
     */
    protected <V extends View> V findView(int ID) {
        return viewHolder.getView(ID);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Catches a hint that became true before the view existed, because setUserVisibleHint
        // ignores changes while viewCreated is false.
        if (getUserVisibleHint() && !visibleNotified) {
            visibleNotified = true;
            onUserVisibleChanged(true);
            AppLog.debugWithClass(getClass(), "Visible:" + visibleNotified + " xxx0010");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView runs, so the presenter already exists when
        // onCreateView gives it the activity.
        presenter = createPresenter();
        savedState = savedInstanceState;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(getLayoutId(), container, false);
        viewHolder = new ViewFinder(rootView);
        if (presenter != null) {
            presenter.setContext(getActivity());
        }
        initViews();
        initListeners();
        initData();
        // Set last, so visibility reports only start after initViews, initListeners and initData
        // have run.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, setUserVisibleHint stops reporting until a new view is created.
        // visibleNotified keeps its value.
        viewCreated = false;
    }

    @Override
    public void onDetach() {
        if (presenter != null) {
            // The presenter loses its context before the fragment drops its own, matching the
            // setContext call in onCreateView.
            presenter.clearContext();
        }
        super.onDetach();
        context = null;
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    public void onLoadData() {
    }

    @Override
    public void onPermissionDenied() {
        // Two-button dialog through the cancelable overload. The left button closes it, and the
        // right and middle handlers do nothing here.
        showMessageDialog(
                "当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。",
                "取消", "确定", new DialogClickListener() {

                    @Override
                    public void doRight() {
                    }

                    @Override
                    public void doMiddle() {
                    }

                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                    }
                });
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passed to PermissionUtils first, then to the framework.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: the view exists, the hint goes from false to true, and visibleNotified is
        // false, so the callback gets true once and the flag is set. A second true changes
        // nothing. A later false reports false and clears the flag.
        if (viewCreated) {
            if (getUserVisibleHint()) {
                if (!visibleNotified) {
                    visibleNotified = true;
                    onUserVisibleChanged(true);
                }
            } else {
                if (visibleNotified) {
                    visibleNotified = false;
                    onUserVisibleChanged(false);
                }
            }
        }
    }

    protected abstract void onUserVisibleChanged(boolean isVisibleToUser);

    public void showMessageDialog(String msgStr, String leftStr,
                                  String rightStr, DialogClickListener listener) {
        // Dialogs from this overload are always cancelable.
        showMessageDialog(msgStr, leftStr, rightStr, listener, true);
    }

    public void showProgressDialog(String message) {
        if (context != null) {
            // Only one loading dialog exists at a time. A second call just replaces its message.
            if (loadingDialog != null) {
                loadingDialog.updateMessage(message);
            } else {
                loadingDialog = new LoadingDialog(context, message);
                // show() triggers the dialog's onCreate, which builds its views. That is why
                // updateMessage is only reached for a dialog that has already been shown.
                loadingDialog.show();
            }

        }
    }

    public void showToast(String message) {
        if (context != null) {
            ToastUtils.showShortToast(context, message);
        }
    }

    /**
     * 对于左右按钮都有的对话框，可以设置是否响应返回键和点击
     * <p>
     * 或者点击空白处消失
     */
    public void showMessageDialog(String msgStr, String leftStr,
                                  String rightStr, DialogClickListener listener, boolean cancelable) {
        // Unlike the three-button overload, this neither checks context nor closes the dialog it
        // replaces. The field simply points to the new one.
        messageDialog = new CMessageDialog(context, msgStr, leftStr, rightStr,
                listener, cancelable);
        messageDialog.show();
    }

    /**
     * 自定义标题样式的对话框
     */
    public void showMessageDialog(String msgStr, String leftStr, String rightStr, DialogClickListener listener, boolean cancelable, String title) {
        messageDialog = new CMessageDialog(context, msgStr, leftStr, rightStr, listener, cancelable, title);
        messageDialog.show();
    }

    public void showToast(int messageId) {
        if (context != null) {
            ToastUtils.showToastById(context, messageId);
        }
    }

    /**
     * 对于左中右按钮的对话框，可以设置是否响应返回键和点击
     * <p>
     * 或者点击空白处消失
     */
    public void showMessageDialog(String msgStr, String leftStr,
                                  String middleStr, String rightStr, DialogClickListener listener, boolean cancelable) {
        // Any earlier dialog is closed first. The listeners below then clear the field when this
        // one is cancelled or dismissed, so isShowMessageDialog stays accurate.
        closeMessageDialog();
        messageDialog = new CMessageDialog(context, msgStr, leftStr, middleStr, rightStr,
                listener, cancelable);
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setMessageDialog(BaseFragment.this, null);
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setMessageDialog(BaseFragment.this, null);
            }
        });
        messageDialog.show();
    }

    public void showProgressDialog() {
        // The empty string still makes the loading dialog's text view visible, with no text.
        showProgressDialog("");
    }

    public void showProgressDialog(String message, ProgressDialogListener listener) {
        if (context != null) {
            // If a dialog is already shown, the listener argument is ignored and only the message
            // changes.
            if (loadingDialog != null) {
                loadingDialog.updateMessage(message);
            } else {
                loadingDialog = new LoadingDialog(context, message);
                loadingDialog.setListener(listener);
                loadingDialog.show();
            }

        }
    }
}

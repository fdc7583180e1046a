package com.zenrelio.dllw.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.BindTipActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;

/**
 * Red packet won by the user. It opens closed, with the packet's outer title; tapping "open"
 * shows the amount (cashNum is in cents) and the inner texts. While the user's WeChat account is
 * not bound, the opened packet offers the binding screen, started for request code 31 from the
 * activity or fragment that showed the dialog; the caller then clears the state with
 * setUnBound(false).
 */
public class RedPacketsDialog extends Dialog implements View.OnClickListener {
    private static final int REQUEST_BIND_WECHAT = 31;

    private final Activity activity;
    private final Fragment fragment;
    private final EnvelopeInfo info;
    private final TextView titleView;
    private final TextView moneyView;
    private final TextView detailView;
    private final View openButton;
    private final View bindButton;
    private final TextView shareButton;
    private View.OnClickListener shareListener;
    private boolean unBound;
    private boolean opened;

    public RedPacketsDialog(Activity activity, EnvelopeInfo info) {
        this(activity, null, info, true);
    }

    /**
     * @param canceledOnTouchOutside whether a tap outside the packet closes it
     */
    public RedPacketsDialog(Activity activity, EnvelopeInfo info, boolean canceledOnTouchOutside) {
        this(activity, null, info, canceledOnTouchOutside);
    }

    public RedPacketsDialog(Fragment fragment, EnvelopeInfo info) {
        this(fragment.getActivity(), fragment, info, true);
    }

    private RedPacketsDialog(Activity activity, Fragment fragment, EnvelopeInfo info, boolean canceledOnTouchOutside) {
        super(activity, R.style.dialog3);
        this.activity = activity;
        this.fragment = fragment;
        this.info = info;
        this.unBound = "Y".equals(info.unBindWechat);
        setContentView(R.layout.dialog_red_packets);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        titleView = findViewById(R.id.tv_title);
        moneyView = findViewById(R.id.tv_money);
        detailView = findViewById(R.id.tv_detail);
        openButton = findViewById(R.id.btn_open);
        bindButton = findViewById(R.id.btn_binding);
        shareButton = findViewById(R.id.btn_share);
        titleView.setText(info.titleOut);
        findViewById(R.id.btn_close).setOnClickListener(this);
        openButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /** Shows the amount and inner texts, as a tap on "open" does. */
    public void openRedPacket() {
        opened = true;
        openButton.setVisibility(View.GONE);
        if (info.titleIn != null) {
            titleView.setText(info.titleIn);
        }
        moneyView.setText(getContext().getString(R.string.widgets_money_format, info.cashNum / 100f));
        moneyView.setVisibility(View.VISIBLE);
        if (info.detail != null) {
            detailView.setText(info.detail);
            detailView.setVisibility(View.VISIBLE);
        }
        bindButton.setVisibility(unBound ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(shareListener != null ? View.VISIBLE : View.GONE);
    }

    /** Whether the WeChat account that receives the money still has to be bound. */
    public void setUnBound(boolean unBound) {
        this.unBound = unBound;
        if (opened) {
            bindButton.setVisibility(unBound ? View.VISIBLE : View.GONE);
        }
    }

    /** Adds a button with the given text to the opened packet; a tap runs listener and closes. */
    public void setShareListener(View.OnClickListener listener, String text) {
        this.shareListener = listener;
        shareButton.setText(text);
        if (opened) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the packet, shrinking it first when animated. */
    public void close(boolean animated) {
        if (!animated || !isShowing()) {
            dismiss();
            return;
        }
        ScaleAnimation shrink = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(250);
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getWindow().getDecorView().startAnimation(shrink);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open) {
            openRedPacket();
        } else if (id == R.id.btn_binding) {
            Intent intent = new Intent(activity, BindTipActivity.class);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_BIND_WECHAT);
            } else {
                activity.startActivityForResult(intent, REQUEST_BIND_WECHAT);
            }
        } else if (id == R.id.btn_share) {
            shareListener.onClick(v);
            dismiss();
        } else if (id == R.id.btn_close) {
            close(true);
        }
    }
}

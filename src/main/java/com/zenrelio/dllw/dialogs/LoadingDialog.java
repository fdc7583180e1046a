/*
 * Modal loading dialog that shows a spinning image and an optional message. The constructor only
 * stores the context and the text. The views are built in initView, which onCreate calls, so
 * updateMessage and startRotation rely on the dialog having been created first, for example by
 * show(). A back press notifies the listener once, drops it, and then lets the dialog close as
 * usual.
 */
package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.dialoglistener.ProgressDialogListener;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
	private ImageView loadingImage;

	private Context context;

	private String message;

	private TextView messageView;

	private ProgressDialogListener listener;

	private Animation rotateAnimation;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = msg;
	}

	public void initView() {
		View view = LayoutInflater.from(this.context).inflate(R.layout.loading_data_dialog, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		messageView = view.findViewById(R.id.load_message);
		loadingImage = view.findViewById(R.id.img_load);
		// A null message leaves the text view's layout visibility unchanged. An empty string still
		// makes the view visible, with no text.
		if (message != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate1);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		startRotation();
	}

	public void startRotation() {
		loadingImage.startAnimation(rotateAnimation);
	}

	public void setListener(ProgressDialogListener listener) {
		this.listener = listener;
	}

	public void updateMessage(String msg) {
		this.message = msg;
		// The check is on the new value, so passing null keeps the old text on screen.
		if (message != null) {
			messageView.setText(msg);
		}
	}

	@Override
	public void onBackPressed() {
		if (listener != null) {
			listener.onBack();
			// Cleared so that a second back press cannot call onBack again.
			listener = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

}

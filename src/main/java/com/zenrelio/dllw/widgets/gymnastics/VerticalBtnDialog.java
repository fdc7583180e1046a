/*
 * Shows a dialog with three vertically stacked text buttons whose labels and click handling come
 * from the constructor. The layout is inflated in onCreate, so the texts and the cancelable flag
 * must be given when the dialog is created; a null text keeps the layout's own label. Touching
 * outside never cancels it, and the back key cancels only when cancelable is true, the default of
 * the shorter constructor. Clicking a button only calls the matching callback method; nothing here
 * dismisses the dialog.
 */
package com.zenrelio.dllw.widgets.gymnastics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;

public class VerticalBtnDialog extends Dialog {

	public interface ButtonCallback {
		void onTopClick();

		void doMiddle();

		void onBottomClick();
	}

	private ButtonCallback listener;
	private Context context;
	private String topText;
	private String middleText;
	private String bottomText;

	public void setupViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.vertical_btn_dialog_layout, null);
		this.setContentView(contentView);
		TextView top = contentView.findViewById(R.id.btn_top);
		TextView middle = contentView.findViewById(R.id.btn_middle);
		TextView bottom = contentView.findViewById(R.id.btn_bottom);

		if (topText != null)
			top.setText(topText);
		if (middleText != null)
			middle.setText(middleText);
		if (bottomText != null)
			bottom.setText(bottomText);

		// Each button gets its own listener instance; all dispatch by view id to the same
		// callback.
		top.setOnClickListener(new clickListener());
		middle.setOnClickListener(new clickListener());
		bottom.setOnClickListener(new clickListener());

		this.setCanceledOnTouchOutside(false);
		this.setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置主布局
		this.setupViews();
	}

	private boolean cancelable;

	public VerticalBtnDialog(Context context, String topText, String
			middleText, String bottomText, ButtonCallback
							 callback) {
		this(context, topText, middleText, bottomText, callback, true);
	}

	public VerticalBtnDialog(Context context, String topText, String
			middleText, String bottomText, ButtonCallback
								 callback, boolean cancelable) {
		// Uses the dialog3 style from the app resources for the window appearance.
		super(context, R.style.dialog3);
		this.context = context;
		this.listener = callback;
		this.topText = topText;
		this.middleText = middleText;
		this.bottomText = bottomText;
		this.cancelable = cancelable;
	}

	private class clickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids other than the three buttons are ignored, as are clicks when no callback was
			// given.
			switch (v.getId()) {
				case R.id.btn_top:
					if (listener != null)
						listener.onTopClick();
					break;
				case R.id.btn_middle:
					if (listener != null)
						listener.doMiddle();
					break;
				case R.id.btn_bottom:
					if (listener != null)
						listener.onBottomClick();
					break;
			}
		}
	}

}

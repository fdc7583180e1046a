/*
 * Modal dialog showing an HTML-formatted message with left and right buttons and an optional
 * middle button, reporting taps to a DialogClickListener. Constructors only store texts and the
 * listener; the layout is inflated in initView, which onCreate calls, so the views exist only once
 * the dialog is first shown. setLink then rebuilds the message with one underlined red span that
 * opens a given Activity, and does nothing if called before the views exist.
 */
package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 带左右按钮和可选中间按钮的消息对话框
 */
public class CImportantMsgDialog extends Dialog {
	/**
	 * May be null; each button tap then does nothing.
	 */
	private DialogClickListener listener;
	private Context context = null;
	private String message;
	private Class<?> targetActivity;
	private TextView messageView;
	private String button1Text;
	private String button2Text;
	private String button3Text;
	private String title;
	private boolean cancelable;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示
	 * @param button1Text
	 *            按钮文本
	 * @param button3Text
	 *            按钮文本
	 * @param listener
	 *            监听
	 */
	public CImportantMsgDialog(Context context, String message,
			String button1Text, String button3Text,
			DialogClickListener listener) {
		// Two-button form; cancelable defaults to true.
		this(context, message, button1Text, button3Text, listener, true);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示
	 * @param button1Text
	 *            按钮文本
	 * @param button3Text
	 *            按钮文本
	 * @param listener
	 *            监听
	 * @param cancelable
	 *            是否可以消失
	 */
	public CImportantMsgDialog(Context context, String message,
			String button1Text, String button3Text,
			DialogClickListener listener, boolean cancelable) {
		super(context,R.style.dialog3);
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.button1Text = button1Text;
		this.button3Text = button3Text;
		this.cancelable = cancelable;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示
	 * @param button1Text
	 *            按钮文本
	 * @param button3Text
	 *            按钮文本
	 * @param button2Text
	 *            按钮文本
	 * @param listener
	 *            监听
	 */
	public CImportantMsgDialog(Context context, String message,
							   String button1Text, String button3Text, String button2Text,
							   DialogClickListener listener) {
		// Three-button form; cancelable is left at its default false, so the back key cannot
		// dismiss this dialog.
		super(context,R.style.dialog3);
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.button1Text = button1Text;
		this.button2Text = button2Text;
		this.button3Text = button3Text;
	}

	/**
	 * One listener serves all buttons, mapping the layout ids and the generic button ids to left,
	 * right and middle; other ids are ignored. No branch dismisses the dialog, so closing it is up
	 * to the listener.
	 */
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_left:
			case R.id.button2:
				if (listener != null) {
					listener.doLeft();
				}
				break;
			case R.id.btn_dialog_right:
			case R.id.button1:
				if (listener != null) {
					listener.doRight();
				}
				break;
			case R.id.btn_main:
			case R.id.button3:
				if (listener != null) {
					listener.doMiddle();
				}
				break;
			default:
				break;
			}
		}
	}

	//设置超链接
	private SpannableString createLinkSpan(String content, int start, int end)
	{
		// Span indices are character offsets into content with end exclusive, e.g. start 2, end 5
		// marks characters 2, 3 and 4.
		SpannableString spStr = new SpannableString(content);
		//添加下划线
		spStr.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//添加点击事件
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View arg0) {
				// targetActivity is read at tap time, so the class from the latest setLink call
				// decides the destination.
				context.startActivity(new Intent(context, targetActivity));
			}// end onClick
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//添加红色
		spStr.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spStr;
	}


	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View circleName = null;
		circleName = inflater.inflate(R.layout.app_popup_dialog_layout_impotant,
				null);
		// Content is set here rather than in a constructor, so the findViewById calls below only
		// work after onCreate.
		setContentView(circleName);

		messageView = circleName.findViewById(R.id.message);
		TextView DialogLeft = (TextView) circleName
				.findViewById(R.id.btn_dialog_left);
		TextView DialogRight = (TextView) circleName
				.findViewById(R.id.btn_dialog_right);
		TextView middle = (TextView)circleName
				.findViewById(R.id.btn_main);

		clickListener clickListener = new clickListener();
		if (message != null) {
			// Message is parsed as HTML, so tags such as br render as formatting instead of
			// showing literally.
			messageView.setText(Html.fromHtml(message));
		}

		if (button1Text != null) {
			DialogLeft.setText(button1Text);
		}
		if (button3Text != null) {
			DialogRight.setText(button3Text);
		}

		// The null check lets a layout without btn_main still work; a blank middle text hides the
		// button and gives it no listener.
		if (middle != null) {
			if (StringUtils.isBlank(button2Text)) {
				middle.setVisibility(View.GONE);
			} else {
				middle.setVisibility(View.VISIBLE);
				middle.setText(button2Text);
				middle.setOnClickListener(clickListener);
			}
		}

		DialogLeft.setOnClickListener(clickListener);
		DialogRight.setOnClickListener(clickListener);
		// Touching outside never closes the dialog; the back key follows cancelable.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(cancelable);
	}

	/**
	 * 如果在文字中新添加一个链接
	 * 需要调用这个方法
	 * @param mclass  跳转到的Activity
	 * @param start 开始下标
	 * @param end  终点
	 */
	public void setLink(Class<?> mclass, int start, int end) {
		// Returns silently before initView has run, so the link can only be added after the dialog
		// has been shown.
		if (messageView == null)return;
		if(mclass ==null)return;
		// start must be below the message length; the exclusive end may equal it.
		if (message.length() <= start)return;
		if (message.length() < end)return;
		this.targetActivity = mclass;
		// Builds the span from the raw message string, so HTML markup that initView rendered shows
		// as literal text once a link is set.
		messageView.setText(createLinkSpan(message, start, end));
		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

}

/*
 * Message dialog with two layouts. The default mode shows an HTML message, an optional title, two
 * main buttons and an optional extra one, built by initView from onCreate; the mode-1 constructor
 * inflates an up/down layout at once, and onCreate then skips initView. Both modes forward taps
 * through one inner listener to a shared DialogClickListener, and setLink can turn part of the
 * message into a red underlined link to an Activity once default-mode views exist. The default
 * constructors take button3Text before button1Text, while the up/down constructor takes
 * button1Text first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.utils.StringUtils;

public class CMessageDialog extends Dialog {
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
	 * Stays 0 unless the constructor taking the message first sets it to 1, and it decides whether
	 * onCreate builds the default layout.
	 */
	private int mode; // 0:普通样式 1:上下按钮样式


	public CMessageDialog(Context context, String message,
						  String button3Text, String button1Text,
						  DialogClickListener listener) {
		// Forwards with cancelable true and no title.
		this(context, message, button3Text, button1Text, listener, true);
	}

	public CMessageDialog(Context context, String message,
						  String button3Text, String button1Text,
						  DialogClickListener listener, boolean cancelable) {
		super(context, R.style.dialog3);
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.button3Text = button3Text;
		this.button1Text = button1Text;
		this.cancelable = cancelable;
	}

	public CMessageDialog(Context context, String message,
						  String button3Text, String button1Text,
						  DialogClickListener listener, boolean cancelable,
						  String title) {
		// Title form: a non-blank title makes the title bar visible in initView.
		super(context, R.style.dialog3);
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.button3Text = button3Text;
		this.button1Text = button1Text;
		this.cancelable = cancelable;
		this.title = title;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息
	 * @param button3Text
	 *            按钮文本
	 * @param button1Text
	 *            按钮文本
	 * @param button2Text
	 *            按钮文本
	 * @param listener
	 *            监听
	 * @param cancelable
	 *            是否可取消
	 */
	public CMessageDialog(Context context, String message,
						  String button3Text, String button1Text, String button2Text,
						  DialogClickListener listener, boolean cancelable) {
		// Three-button form; button2Text fills the optional extra button.
		super(context, R.style.dialog3);
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.button3Text = button3Text;
		this.button1Text = button1Text;
		this.button2Text = button2Text;

		this.cancelable = cancelable;
	}

	/**
	 * Maps ids to callbacks: btn_up and button3 call doLeft, button2 calls doMiddle, btn_down and
	 * button1 call doRight. No branch dismisses the dialog, so a listener that wants it closed
	 * must call dismiss itself.
	 */
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 上
			case R.id.btn_up:
			case R.id.button3:
				if (listener != null) {
					listener.doLeft();
				}
				break;
			case R.id.button2:
				if (listener != null) {
					listener.doMiddle();
				}
				break;

			// 下
			case R.id.btn_down:
			case R.id.button1:
				if (listener != null) {
					listener.doRight();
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
		// Span indices are character offsets with end exclusive, e.g. start 0, end 4 covers the
		// first four characters.
		SpannableString spStr = new SpannableString(content);
		//添加下划线
		spStr.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//添加点击事件
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View arg0) {
				// targetActivity is read when tapped, so the latest setLink call decides where the
				// link goes.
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
		circleName = inflater.inflate(R.layout.app_popup_dialog_layout,
				null);
		setContentView(circleName);

		messageView = circleName.findViewById(R.id.message);
		RelativeLayout titleTemplate = circleName.findViewById(R.id.title_template);
		TextView alertTitle = circleName.findViewById(R.id.alertTitle);
		TextView button3 = (TextView) circleName
				.findViewById(R.id.button3);
		TextView button1 = circleName.findViewById(R.id.button1);
		TextView button2 = circleName.findViewById(R.id.button2);
		View titleDivider = circleName.findViewById(R.id.titleDivider);

		clickListener clickListener = new clickListener();
		if (message != null) {
			messageView.setText(Html.fromHtml(message));
		}

		// A blank button3 text hides that button, while a blank button1 text keeps whatever the
		// layout sets and leaves it visible.
		if (StringUtils.isNotBlank(button3Text)) {
			button3.setText(button3Text);
			button3.setVisibility(View.VISIBLE);
		} else {
			button3.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(button1Text)) {
			button1.setText(button1Text);
		}

		// The null check lets a layout without button2 still work; a blank extra text hides it and
		// gives it no listener.
		if (button2 != null) {
			if (StringUtils.isBlank(button2Text)) {
				button2.setVisibility(View.GONE);
			} else {
				button2.setVisibility(View.VISIBLE);
				button2.setText(button2Text);
				button2.setOnClickListener(clickListener);
			}
		}

		// 如果按钮都为空 则隐藏按钮布局
		if (StringUtils.isBlank(button3Text)
				&& StringUtils.isBlank(button1Text)
				&& StringUtils.isBlank(button2Text)) {
			// With all three texts blank no button is reachable, so only the back key, when
			// cancelable, can close the dialog.
			circleName.findViewById(R.id.lin_btn).setVisibility(View.GONE);
		}

		// 是否有标题
		if(StringUtils.isNotBlank(title)){
			// The title bar is shown only for a non-blank title; otherwise it keeps the layout's
			// own visibility.
			titleTemplate.setVisibility(View.VISIBLE);
			alertTitle.setText(title);
		}

		// button3 and button1 get the listener even when hidden, while button2 only gets it when
		// shown above.
		button3.setOnClickListener(clickListener);
		button1.setOnClickListener(clickListener);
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
		// In up/down mode messageView stays null because only initView assigns it, so setLink does
		// nothing there.
		if (messageView == null)return;
		if(mclass ==null)return;
		// start must be less than message.length(); the exclusive end may equal
		// message.length().
		if (message.length() <= start)return;
		if (message.length() < end)return;
		this.targetActivity = mclass;
		// Builds the span from the raw message string, so HTML markup rendered by initView shows
		// as literal text once a link is set.
		messageView.setText(createLinkSpan(message, start, end));
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Up/down mode already set its content view in the constructor, so running initView would
		// overwrite it.
		if (mode == 0) {
			initView();
		}
	}

	/**
	 * 上下样式的按钮
	 *
	 * @param button1Text
	 *            button1 上
	 * @param button3Text
	 *            下 button3
	 * @param message
	 *            消息
	 * @param listener
	 */
	public CMessageDialog(String message, String button1Text,
						  String button3Text, DialogClickListener listener, boolean cancelable,
						  Context context) {
		// Builds the whole up/down view at once; the context argument goes only to super, so the
		// context field stays null in this mode.
		super(context, R.style.dialog3);
		this.mode = 1;

		// The dialog's own inflater is available right after super, so the content view is set
		// before onCreate ever runs.
		LayoutInflater inflater = this.getLayoutInflater();
		View circleName = null;
		circleName = inflater.inflate(R.layout.app_popup_dialog_layout_updown,
				null);
		setContentView(circleName);

		TextView msg = circleName.findViewById(R.id.message);
		TextView b1 = circleName.findViewById(R.id.btn_up);
		TextView b2 = circleName.findViewById(R.id.btn_down);
		this.listener = listener;
		clickListener clickListener = new clickListener();
		this.message = message;
		// The null check lets the layout omit a message view without failing.
		if (msg != null) {
			msg.setText(Html.fromHtml(message));
		}

		// 上
		if (b1 != null) {
			// A blank top text hides btn_up, which still receives a click listener below.
			if (StringUtils.isBlank(button1Text)) {
				b1.setVisibility(View.GONE);
			} else {
				b1.setText(button1Text);
				b1.setVisibility(View.VISIBLE);
			}
			// Without a listener the top button only dismisses the dialog; with one it calls
			// doLeft, and dismissing is left to the listener.
			if (listener != null) {
				b1.setOnClickListener(clickListener);
			} else {
				b1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CMessageDialog.this.dismiss();
					}
				});
			}
		}

		// 下
		if (b2 != null) {
			if (StringUtils.isBlank(button3Text)) {
				b2.setVisibility(View.GONE);
			} else {
				b2.setText(button3Text);
				b2.setVisibility(View.VISIBLE);
			}
			// btn_down always gets the shared listener, so with a null listener a tap on it does
			// nothing.
			b2.setOnClickListener(clickListener);
		}

		// Touching outside never closes the dialog; the back key follows cancelable.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(cancelable);
	}

}

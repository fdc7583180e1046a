/*
 * Shows a sliding panel of share targets and sends the content passed in the Intent through
 * ShareSDK. onCreate inflates the layout, and initview reads the extras, choosing one image
 * source, treating a non-blank url as a web-page share and hiding the rows the extras ask to hide;
 * initListener then routes every button to onClick. A platform button builds ShareParams in
 * ShowtoShare with this activity as the callback. The callbacks and the WeChat check post a code
 * to handler, which sets the result, shows a toast and finishes. Cancel, save and back slide the
 * panel out before finishing.
 */
package com.zenrelio.dllw.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.utils.StringUtils;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

/**
 * Serves as the click listener of every button and as the ShareSDK callback of every share it
 * starts.
 */
public class ShareDialog extends Activity implements View.OnClickListener,PlatformActionListener {
	private ImageView qqButton;
	private ImageView weiboButton;
	private ImageView weixinButton;
	private ImageView pyqButton;
	private ImageView gcButton;
	private TextView saveButton;
	private TextView cancelButton;
	private LinearLayout panel;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private View divisionline;

	private String title = "";
	private String descript = "";
	private String url = "";
	/**
	 * 图片数据可以有三种来源 直接传本地图片路径 传图片url 传缩略图Bitmap
	 */
	private int flg = -1;// 0为本地图片路径 1为图片url 2为缩略图
	/**
	 * Only the source that flg selects is read when sharing; the other two may stay null.
	 */
	private String picturePath;
	private String picture;
	private Bitmap thumb;
	/**
	 * Set when the slide-out ends, so a later exit call clears it and returns false without
	 * animating again.
	 */
	private boolean updating = false;
	private boolean isWebShare = false;// 是否是网页分享

	private Bitmap decodeSampledBitmap(String pathName, float reqHeight, float reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(pathName, options);
		options.inJustDecodeBounds = false;
		int widthSample = (int) (options.outWidth / reqWidth);
		int heightSample = (int) (options.outHeight / reqHeight);
		int inSampleSize = 1;
		if (options.outWidth > options.outHeight && options.outWidth > reqWidth) {
			inSampleSize = widthSample;
		} else if (options.outWidth < options.outHeight && options.outHeight > reqHeight) {
			inSampleSize = heightSample;
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		// Width/Height是宽高比例，实际大小有inSampleSize决定。
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		bm = BitmapFactory.decodeFile(pathName, options);
		return bm;
	}

	private int share_flg = 0; //记录点击分享到的平台：1 QQ，2 微博，3 微信，4 朋友圈

	/**
	 * 判断是否安装了微信
	 *
	 * @return 微信是否已安装
	 */
	public static boolean isWechatInstalled() {
		// False both when getPlatform gives null and when the WeChat client is not valid.
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		return wechat != null && wechat.isClientValid();
	}
	/** 初始化动画 */
	private void initAnimation() {
		// Moves the panel up from one own height below to its resting place in 300 ms;
		// slideOutAnimation runs the same path in reverse.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnimation.setDuration(300);
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		slideOutAnimation.setDuration(300);
	}
	private void initListener() {
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		pyqButton.setOnClickListener(this);
		gcButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	private void initview() {
		// -1 is MATCH_PARENT, so the window fills the screen both ways.
		getWindow().setLayout(-1, -1);
		initAnimation();
		panel = findViewById(R.id.ll_panel);
		qqButton = findViewById(R.id.img_share_qq);
		weiboButton = findViewById(R.id.img_share_weibo);
		weixinButton = findViewById(R.id.img_share_weixin);
		pyqButton = findViewById(R.id.img_share_pyq);
		gcButton = findViewById(R.id.img_share_gc);
		saveButton = findViewById(R.id.tv_save);
		cancelButton = findViewById(R.id.tv_cancel);
		divisionline = findViewById(R.id.view_line);

		descript = getIntent().getStringExtra("descript");
		picturePath = getIntent().getStringExtra("imagePath");
		// Image source order: a non-blank local path, then an image URL, then a Bitmap thumb; with
		// none of them, flg stays -1 and no image is set.
		if (StringUtils.isNotBlank(picturePath)) {
			flg = 0;
		} else {
			// The gc row is hidden without a local path, since its click hands that file on.
			findViewById(R.id.share_gc).setVisibility(View.GONE);
			picture = getIntent().getStringExtra("imageUrl");
			if (StringUtils.isNotBlank(picture)) {
				flg = 1;
			} else {
				thumb = getIntent().getParcelableExtra("thumb");
				if (thumb != null) {
					flg = 2;
				}
			}
		}

		url = getIntent().getStringExtra("url");
		// A non-blank url turns on web-page sharing; a blank title then becomes an empty string.
		if (StringUtils.isNotBlank(url)) {
			isWebShare = true;
			title = getIntent().getStringExtra("title");
			if (StringUtils.isBlank(title)) {
				title = "";
			}
		}

		boolean hideWeibo = getIntent().getBooleanExtra("hideWeibo", false);
		boolean hidePyq = getIntent().getBooleanExtra("hidePyq", false);
		// The save button defaults to hidden, unlike the Weibo and Moments rows, which show unless
		// the caller asks otherwise.
		boolean hideSaveBtn = getIntent().getBooleanExtra("hideSaveBtn", true);
		if (hideWeibo) {
			findViewById(R.id.share_weibo).setVisibility(View.GONE);
		}
		if (hidePyq) {
			findViewById(R.id.share_pyq).setVisibility(View.GONE);
		}
		if (hideSaveBtn) {
			divisionline.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
		}
		// Set before the first draw so the panel slides up as the screen opens.
		panel.setAnimation(slideInAnimation);
	}
	@Override
	public void onBackPressed() {
		exit();
	}

	private boolean exit() {
		if (updating) {
			updating = false;
			return false;
		}

		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				updating = true;
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// The slide-in is cleared so the slide-out takes its place; finishing is left to
		// onAnimationEnd rather than done here.
		panel.clearAnimation();
		panel.setAnimation(slideOutAnimation);
		panel.setVisibility(View.GONE);
		return true;
	}

	private void prepareShare() {
	}

	private void ShowtoShare(String platform) {
		prepareShare();
		// MobSDK is initialised on every share, before any platform is looked up.
		MobSDK.init(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		// WeChat targets are checked first: with no valid client, code 4 is sent and nothing is
		// shared; otherwise the share type is web page or image according to isWebShare, while
		// other platforms get no explicit type.
		if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
			if (!isWechatInstalled()) {
				handler.sendEmptyMessage(4);
				return;
			}
			if (isWebShare) {
				sp.setShareType(Platform.SHARE_WEBPAGE);
			} else {
				sp.setShareType(Platform.SHARE_IMAGE);
			}
		}

		// With flg -1 the params carry no image.
		switch (flg) {
			case 0:
				sp.setImagePath(picturePath);
				break;
			case 1:
				sp.setImageUrl(picture);
				break;
			case 2:
				sp.setImageData(thumb);
				break;
			default:
				break;
		}
		if (isWebShare) {
			sp.setTitle(title);
			sp.setText(descript);
			// Each platform takes the link its own way: WeChat in url, Weibo in the text after a
			// space (e.g. descript Hi and url U give "Hi U"), and the others in titleUrl.
			if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
				sp.setUrl(url);
			} else if (platform.equals(SinaWeibo.NAME)) {
				sp.setText(descript + " " +  url);
			} else {
				sp.setTitleUrl(url);
			}
		}

		// The callbacks below only post a code to handler, which does the UI work.
		Platform platform1 = ShareSDK.getPlatform(platform);
		platform1.setPlatformActionListener(this); // 设置分享事件回调
		platform1.share(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_share_qq:
				share_flg = 1;
				ShowtoShare(QQ.NAME);
				break;
			case R.id.img_share_weibo:
				share_flg = 2;
				ShowtoShare(SinaWeibo.NAME);
				break;
			case R.id.img_share_weixin:
				share_flg = 3;
				ShowtoShare(Wechat.NAME);
				break;
			case R.id.img_share_pyq:
				share_flg = 4;
				ShowtoShare(WechatMoments.NAME);
				break;
			case R.id.img_share_gc:
				// Only a local image can be passed on: the path becomes a content URI under the
				// FileProvider authority and is sent with forumType 20 and request code 100.
				if (StringUtils.isNotBlank(picturePath)) {
					Intent intent = new Intent(this, LosingWeightPunchCardEditActivity.class);

					// 使用FileProvider将本地文件路径转换为Uri
					Uri fileUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(picturePath));
					intent.putExtra("imageUri", fileUri.toString());

					intent.putExtra("forumType", 20);
					startActivityForResult(intent, 100);
				}

				break;
			case R.id.tv_save:

				showToast("保存照片成功");

				exit();
				break;
			case R.id.tv_cancel:
				exit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		handler.sendEmptyMessage(3);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initview();
		initListener();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// A missing WeChat client is recognised by comparing the exception's full toString with
		// that class name, and gets the not-installed toast; every other error reports failure.
		if (throwable.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
			handler.sendEmptyMessage(4);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Codes: 1 is success and sets RESULT_OK; 2 failure, 3 cancel and 4 WeChat missing set
	 * RESULT_CANCELED with a toast; 5 does so silently; any other code just finishes. Every branch
	 * closes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					setResult(RESULT_OK);
					showToast( "分享成功");
					finish();
					break;
				case 2:
					setResult(RESULT_CANCELED);
					showToast( "分享失败");
					finish();
					break;
				case 3:
					setResult(RESULT_CANCELED);
					showToast("分享取消");
					finish();
					break;
				case 4:
					setResult(RESULT_CANCELED);
					showToast("微信未安装");
					finish();
					break;
				case 5:
					setResult(RESULT_CANCELED);
					finish();
					break;
				default:
					finish();
					break;
			}
		};
	};

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		// Posts code 1, which reports success and finishes.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// share_flg is 1 only after the QQ button, so coming back to this screen after a QQ click
		// reports success and closes it.
		if (share_flg == 1) {
			handler.sendEmptyMessage(1);
		}
	}

	private void showToast(String content){
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

}

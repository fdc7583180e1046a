/*
 * Turns a product or live-stream link into the best way to open it on the device, and can ask the
 * user before doing so. showJumpConfirm shows a two-button dialog on a BaseActivity, and its right
 * button leads into openLink. openLink sends the two custom live schemes to the matching app
 * through the clipboard and rewrites store web links to an installed app's scheme. It then hands
 * the result to the browser helper, or falls back to the in-app WebActivity when a rewrite leaves
 * nothing. buildJdLink supplies the JD rewrite.
 */
package com.zenrelio.dllw.model.store;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.StringUtils;

public class ProductLinkOpener {
	/**
	 * Prefix stripped before the rest of the link is copied for the video app; the Taobao live
	 * prefix is written inline instead.
	 */
	private static final String DOUYIN_SCHEME = "douyinlive://";

	/**
	 * The single %s receives the product id that buildJdLink extracts from the url.
	 */
	private static String JD_LINK_TEMPLATE = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"%s\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";

	public static String buildJdLink(String url) {
		// Takes the product id between the last "/" and "." of the url and builds a JD app link from it
		String skuId = DeviceUtils.substringBetween(url, "/", ".", true);
		if (StringUtils.isNotBlank(skuId)) {
			return String.format(JD_LINK_TEMPLATE, skuId);
		}
		// An empty result makes openLink fall back to WebActivity with the original url.
		return "";
	}


	public static String getBrowserName(Context context, String url) {
		// Both arguments are ignored, so the dialog always names the same fixed label.
		return "浏览器";
	}

	public static void showJumpConfirm(Context context, String url) {
		// Any other kind of context gets no dialog, and nothing is opened.
		if (context instanceof BaseActivity) {
			final Context fContext = context;
			final String fUrl = url;
			((BaseActivity) fContext).showMessageDialog("这里需要跳转到" + ProductLinkOpener.getBrowserName(fContext, fUrl) + "查看详情，请问是否继续？", fContext.getString(R.string.button_cancel), fContext.getString(R.string.button_sure), new AbsDialogClickListener() {
				@Override
				public void doLeft() {
					((BaseActivity) fContext).closeMessageDialog();
				}

				@Override
				public void doRight() {
					((BaseActivity) fContext).closeMessageDialog();
					// Closes the dialog first, then runs the same routing as a direct openLink
					// call.
					ProductLinkOpener.openLink(fContext, fUrl);
				}
			});
		}
	}

	public static void openLink(final Context context, String url) {
		try {
			if (StringUtils.isNotBlank(url)) {
				if (url.startsWith("taobaolive://")) {
					try {
						if (DeviceUtils.isPackageExists(context, "com.taobao.taobao")) {
							// The app is started by its launch intent, which carries no link, so
							// the text after the prefix is put on the clipboard instead.
							DeviceUtils.copyToClipboard(url.substring("taobaolive://".length()), context);
							Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
							// NEW_TASK is needed because the context passed in need not be an
							// activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							context.startActivity(intent);
						} else {
							DeviceUtils.showToastMessage(context, "安装淘宝才能看直播");
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				} else if (url.startsWith(DOUYIN_SCHEME)) {
					try {
						if (DeviceUtils.isPackageExists(context, "com.ss.android.ugc.aweme")) {
							DeviceUtils.copyToClipboard(url.substring(DOUYIN_SCHEME.length()), context);
							Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.aweme");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							context.startActivity(intent);
						} else {
							DeviceUtils.showToastMessage(context, "安装抖音才能看直播");
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				String openUrl = url;
				// indexOf > 0 requires the marker after the first character, as in a host name; a
				// marker at position 0 is not matched.
				if (openUrl.indexOf(".taobao.") > 0) {
					if (DeviceUtils.isPackageExists(context, "com.taobao.taobao")) {
						openUrl = url.replaceAll("https:", "taobao:").replaceAll("http:", "taobao:");
					}
				} else if (openUrl.indexOf(".tmall.") > 0) {
					if (DeviceUtils.isPackageExists(context, "com.tmall.wireless")) {
						openUrl = url.replaceAll("https:", "tmall:").replaceAll("http:", "tmall:");
					} else if (DeviceUtils.isPackageExists(context, "com.taobao.taobao")) {
						openUrl = url.replaceAll("https:", "taobao:").replaceAll("http:", "taobao:");
					}
				} else if (openUrl.indexOf(".jd.") > 0) {
					if (DeviceUtils.isPackageExists(context, "com.jingdong.app.mall")) {
						openUrl = buildJdLink(url);
					}
				}
				// openUrl is blank only when the JD rewrite found no id; links that were not
				// rewritten also go to the browser helper unchanged.
				if (StringUtils.isNotBlank(openUrl)) {
					DeviceUtils.openUrlInBrowser(context, openUrl);
				} else {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("urlStr", url);
					intent.putExtra("nameStr", context.getString(R.string.app_name));
					context.startActivity(intent);
				}
			} else {
				DeviceUtils.showToastMessage(context, "商品链接已过期");
			}
		} catch (Exception e) {
			// Errors outside the live-scheme branches get the same toast as a blank link.
			DeviceUtils.showToastMessage(context, "商品链接已过期");
		}
	}
}

/*
 * A ListView adapter for item_sports_shop_style_2 rows. For each GoodsItem it shows the title,
 * coupon amount, sale price with a userType icon drawn to its left, sold count and picture. It
 * also owns extractNumber, the coupon parser that the other goods adapters call. getView recycles
 * rows through a StyleTwoViewHolder tag and sets each optional view's visibility on every bind, so
 * a reused row never keeps the previous item's coupon or count.
 */
package com.zenrelio.dllw.adapters.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleTwoGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsItem> items;
	private LayoutInflater inflater;

	public StyleTwoGoodsAdapter(Context context, List<GoodsItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Finds every run of digits with an optional fractional part and returns the last one, or ""
	 * when there is none. For example, "20 off 5" gives "5", "3.5" gives "3.5", and "abc" gives
	 * "". Callers check isNotBlank first, since a null argument would make matcher throw.
	 */
	public static String extractNumber(String couponString){
		Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
		Matcher matcher = pattern.matcher(couponString);
		String sb = "";
		while (matcher.find()) {
			sb = matcher.group();;
		}
		return sb;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class StyleTwoViewHolder {
		ImageView image;
		TextView title, sale;
		public TextView coupon;
		public TextView remain;
		String pictUrl = "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleTwoViewHolder holder;
		// A fresh holder is created only for inflated rows. Recycled rows reuse the tag set here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sports_shop_style_2, null);
			holder = new StyleTwoViewHolder();
			holder.image = convertView.findViewById(R.id.img_good);
			holder.title = convertView.findViewById(R.id.tv_good_title);
			holder.coupon = convertView.findViewById(R.id.tv_good_coupon);
			holder.sale = convertView.findViewById(R.id.tv_good_sale);
			holder.remain = convertView.findViewById(R.id.tv_good_remain);

			convertView.setTag(holder);
		}else{
			holder = (StyleTwoViewHolder) convertView.getTag();
		}
		GoodsItem item = items.get(position);
		holder.title.setText(StringUtils.isBlank(item.localTitle)?item.title:item.localTitle);
		String couponInfo = null;
		// INVISIBLE hides the coupon but keeps its space, so the row layout does not shift between
		// items with and without coupons.
		if(StringUtils.isNotBlank(item.couponInfo)){
			couponInfo = extractNumber(item.couponInfo);
			holder.coupon.setText("¥ " + couponInfo);
			holder.coupon.setVisibility(View.VISIBLE);
		}else{
			holder.coupon.setVisibility(View.INVISIBLE);
		}

		String zkFinalPrice = item.zkFinalPrice; // 优惠券个后最终价格
		// couponInfo stays null when there is no coupon text, so the price is shown as given. For
		// example, "29.9" with "5" gives 24.9, while a coupon equal to or above the price changes
		// nothing.
		if (StringUtils.isNotBlank(couponInfo)) {
			try {
				float f1 = Float.valueOf(zkFinalPrice);
				float f2 = Float.valueOf(couponInfo);
				if (f1 > f2) {
					zkFinalPrice = NumberUtils.formatDecimal(f1 - f2, 2);
				}
			} catch (Exception ex) {
			}
		}
		holder.sale.setText("¥ " + zkFinalPrice);
		// Only userType 1 gets tianmao_icon, and every other value, including 0, gets taobao_icon.
		if(item.userType==1){
			holder.sale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tianmao_icon,0,0,0);
		}else{
			holder.sale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taobao_icon,0,0,0);
		}
		// %s prints the volume number as-is. A zero or negative volume uses GONE, which also
		// removes the view's space.
		if(item.volume>0){
			holder.remain.setText(String.format("已抢%s件", item.volume));
			holder.remain.setVisibility(View.VISIBLE);
		}else{
			holder.remain.setVisibility(View.GONE);
		}

		String picUrl = StringUtils.isBlank(item.localPicUrl)?item.pictUrl:item.localPicUrl;
		// Skips reloading when the recycled holder already requested the same URL, compared
		// ignoring case. An empty holder URL always triggers a load.
		if(StringUtils.isBlank(holder.pictUrl) || !holder.pictUrl.equalsIgnoreCase(picUrl)){
			holder.pictUrl = picUrl;
			ImageLoader.getInstance().displayImage(holder.pictUrl, holder.image,
					ImageOptionsUtil.getImageOptionsForRes(R.drawable.mall_def_pic));
		}

		return convertView;
	}
}

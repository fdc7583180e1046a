/*
 * A ListView adapter that inflates item_sports_shop_style_1 rows and fills each one from a
 * GoodsItem. Each row gets a title with an inline icon built by Html.fromHtml and imageGetter, the
 * original price, a coupon-reduced sale price, and a picture. Rows are recycled through
 * convertView, and a StyleOneViewHolder stored as the view's tag means findViewById runs once per
 * inflated row. The holder also remembers the last picture URL it requested, so a reused row with
 * the same picture makes no new ImageLoader call. Coupon numbers come from
 * StyleTwoGoodsAdapter.extractNumber.
 */
package com.zenrelio.dllw.adapters.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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

public class StyleOneGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsItem> items;
	private LayoutInflater inflater;

	public StyleOneGoodsAdapter(Context context, List<GoodsItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * pictUrl starts as "", so the first bind of every new holder always loads its picture.
	 */
	public class StyleOneViewHolder {
		ImageView image;
		TextView title, oriPrice, sale;
		TextView buyButton;
		String pictUrl = "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleOneViewHolder holder;
		GoodsItem item = items.get(position);
		// A new row is inflated and given its holder only when no recycled view is offered.
		// Otherwise the tag set in this branch is read back, which works because every row of this
		// adapter passes through this branch first.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sports_shop_style_1, null);
			holder = new StyleOneViewHolder();
			holder.image = convertView.findViewById(R.id.img_good);
			holder.title = convertView.findViewById(R.id.tv_good_title);
			holder.oriPrice = convertView.findViewById(R.id.tv_ori_price);
			holder.sale = convertView.findViewById(R.id.tv_good_sale);
			holder.buyButton = convertView.findViewById(R.id.btn_buy);

			convertView.setTag(holder);
		}else{
			holder = (StyleOneViewHolder)convertView.getTag();
		}
		// userType 0 shows taobao_icon and any other value shows tianmao_icon. The src is a
		// resource id that imageGetter parses back with Integer.valueOf.
		if(item.userType==0){
			String taobao = "<img src='" + R.drawable.taobao_icon + "'/>";
			holder.title.setText(Html.fromHtml(taobao + (StringUtils.isBlank(item.localTitle)?item.title:item.localTitle), imageGetter, null));
		}else{
			String tmall = "<img src='" + R.drawable.tianmao_icon + "'/>";
			holder.title.setText(Html.fromHtml(tmall + (StringUtils.isBlank(item.localTitle)?item.title:item.localTitle), imageGetter, null));

		}
		String reservePrice = "原价：¥ " + item.reservePrice;
		holder.oriPrice.setText(reservePrice);

		String couponInfo = null;
		if(StringUtils.isNotBlank(item.couponInfo)){
			couponInfo = StyleTwoGoodsAdapter.extractNumber(item.couponInfo);
		}
		String zkFinalPrice = item.zkFinalPrice; // 优惠券个后最终价格
		// As an example, price "29.9" with coupon "5" shows 24.9, while coupon "30" keeps 29.9. A
		// parse failure on either value leaves the price untouched.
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
		holder.sale.setText("限时价：¥ " + zkFinalPrice);

		String picUrl = StringUtils.isBlank(item.localPicUrl)?item.pictUrl:item.localPicUrl;
		// Requests a load when nothing has been loaded yet or the URL differs ignoring case. A row
		// that showed a.jpg and now binds A.JPG keeps its image, while b.jpg triggers
		// displayImage. A null picUrl makes equalsIgnoreCase false, so the image is requested.
		if(StringUtils.isBlank(holder.pictUrl) || !holder.pictUrl.equalsIgnoreCase(picUrl)){
			holder.pictUrl = picUrl;
			ImageLoader.getInstance().displayImage(holder.pictUrl, holder.image,
					ImageOptionsUtil.getImageOptionsForRes(R.drawable.mall_def_pic));
		}

		return convertView;
	}

	// 将 img 标签的 src 作为资源 id 加载，失败时使用淘宝图标
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.taobao_icon);
			try {
				drawable = context.getResources().getDrawable(Integer.valueOf(source));
			} catch (Exception ex) {

			}
			// Without bounds the inline Drawable has zero size and does not appear in the title.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}

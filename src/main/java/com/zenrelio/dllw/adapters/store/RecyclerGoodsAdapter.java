/*
 * Binds GoodsItem entries into recycler rows. convert fills the title with a leading icon chosen
 * by userType, the original price, a sale price lowered by the number taken from the coupon text,
 * and the product picture through ImageLoader. The icon reaches the title as an HTML img tag whose
 * src is a drawable resource id, which imageGetter turns back into a Drawable. imageGetter depends
 * on the context field set in the constructor.
 */
package com.zenrelio.dllw.adapters.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecyclerGoodsAdapter extends BaseRecyclerAdapter<GoodsItem> {
	private Context context;
	private List<GoodsItem> items;
	private LayoutInflater inflater;
	public RecyclerGoodsAdapter(Context context, int layoutResId, List<GoodsItem> data) {
		super(context, layoutResId, data);

		this.context = context;
		// Keeps the caller's list by reference, so getCount follows later changes made to that
		// same list.
		this.items = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	protected void convert(final BaseViewHolder holder, GoodsItem item) {
		// userType 0 gets taobao_icon and any other value gets tianmao_icon. A non-blank
		// localTitle takes priority over title.
		if(item.userType==0){
			// The src is the icon's drawable resource id, read by imageGetter.
			String taobao = "<img src='" + R.drawable.taobao_icon + "'/>";
			holder.setText(R.id.tv_good_title, Html.fromHtml(taobao + (StringUtils.isBlank(item.localTitle)?item.title:item.localTitle), imageGetter, null));
		}else{
			String tmall = "<img src='" + R.drawable.tianmao_icon + "'/>";
			holder.setText(R.id.tv_good_title,Html.fromHtml(tmall + (StringUtils.isBlank(item.localTitle)?item.title:item.localTitle), imageGetter, null));

		}
		String reservePrice = "原价：¥ " + item.reservePrice;
		holder.setText(R.id.tv_ori_price, reservePrice);

		String couponInfo = null;
		if(StringUtils.isNotBlank(item.couponInfo)){
			couponInfo = StyleTwoGoodsAdapter.extractNumber(item.couponInfo);
		}
		String zkFinalPrice = item.zkFinalPrice; // 优惠券个后最终价格
		// The subtraction only runs when the price is above the coupon. For example, "29.9" with
		// coupon "5" gives 24.9, but coupon "30" leaves 29.9. A null or non-numeric price throws
		// inside the try, and the raw value is shown instead.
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
		holder.setText(R.id.tv_good_sale, "限时价：¥ " + zkFinalPrice);

		// There is no URL cache here, so displayImage is requested on every bind. mall_def_pic is
		// passed in the options for the placeholder.
		String picUrl = StringUtils.isBlank(item.localPicUrl)?item.pictUrl:item.localPicUrl;
		ImageLoader.getInstance().displayImage(picUrl, (ImageView)holder.getView(R.id.img_good),
				ImageOptionsUtil.getImageOptionsForRes(R.drawable.mall_def_pic));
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
			// Bounds are set to the intrinsic size because a Drawable with empty bounds draws
			// nothing inside the styled text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}

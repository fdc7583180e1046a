/*
 * Binds nearby users to recycler rows with their nickname, avatar and a sex icon.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近的朋友
 *
 */
public class NearbyFriendAdapter extends BaseRecyclerAdapter<LosingWeightClass> {

	public NearbyFriendAdapter(Context context, int layoutResId, List<LosingWeightClass> datas) {
		super(context, layoutResId, datas);
	}

	@Override
	protected void convert(BaseViewHolder helper, LosingWeightClass item) {
		helper.setText(R.id.text_name, item.nickName);
		// With a non-empty head URL the avatar loads through the shared ImageLoader. Otherwise a
		// default girl picture is set for female, and a default boy picture for any other sex
		// value.
		if (!TextUtils.isEmpty(item.headUrl)) {
			ImageLoader.getInstance().displayImage(item.headUrl, (ImageView) helper.getView(R.id.img_head), CommonUtils.getAvatarImageOptions());
		} else {
			if (UserLosingweightInfo.Gender.female.equals(item.sex)) {
				helper.setImageResource(R.id.img_head, R.drawable.nomal_girl);
			} else {
				helper.setImageResource(R.id.img_head, R.drawable.nomal_boy);
			}
		}

		// The sex icon follows the same test, so anything not equal to female shows the male icon.
		if (UserLosingweightInfo.Gender.female.equals(item.sex)) {
			helper.setImageResource(R.id.img_sex, R.drawable.friend_near_female);
		} else {
			helper.setImageResource(R.id.img_sex, R.drawable.friend_near_male);
		}
	}
}

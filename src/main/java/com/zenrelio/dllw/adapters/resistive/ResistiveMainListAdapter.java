package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 阻力运动计划主页适配器
 */
public class ResistiveMainListAdapter extends BaseRecyclerAdapter<SysIndoorPlan> {
	private int listType;
	private float weight = 70F;
	private OnPlanClickListener listener;

	public ResistiveMainListAdapter(Context context, int layoutId, List<SysIndoorPlan> datas, int listType, OnPlanClickListener listener) {
		super(context, layoutId, datas);
		this.listType = listType;
		this.listener = listener;
		// A weight of 0 falls back to 70 kg so the calorie estimate never reads 0 kcal.
		weight = App.getInstance().getWeightNow();
		if (weight == 0) {
			weight = 70F;
		}
	}

	@Override
	protected void convert(BaseViewHolder holder,final SysIndoorPlan item) {
		// calorie is taken as per kg per minute, with duration in seconds. For example, 0.1 ×
		// (600/60) × 70 = 70 kcal, rounded to the nearest whole number.
		int kcal = Long.valueOf(Math.round(item.calorie * (item.duration / 60F) * weight)).intValue();
		holder.setText(R.id.tv_kcal2, kcal + "千卡");
		holder.setText(R.id.tv_plan_name, item.planName);
		RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingbar);
		ratingBar.setRating(item.difficulty);
		holder.setText(R.id.tv_all_people, item.currPerson + "人正在训练");
		ImageLoader.getInstance().displayImage(item.prePicPath + item.prePicName, (ImageView) holder.getView(R.id.indoor_sport_pre_img),
				CommonUtils.getCachedImageOptions());
		if (item.userPlanTag == 0) {
			holder.getView(R.id.tv_yicanjia).setVisibility(View.INVISIBLE);
		} else {
			holder.getView(R.id.tv_yicanjia).setVisibility(View.VISIBLE);
		}
		// listType 1 hides the average block and 2 also shows the day count and total. With any
		// other value the layout's default visibility applies. Views hidden here are never reset,
		// so recycled holders rely on listType being fixed for the adapter.
		if (listType == 1) {
			holder.getView(R.id.linear_avg).setVisibility(View.GONE);
		}else if (listType == 2){
			holder.getView(R.id.linear_num_day).setVisibility(View.VISIBLE);
			// Whole minutes by integer division, so 90 s shows as "1分钟".
			holder.setText(R.id.tv_avg2, item.avgDuration / 60 + "分钟");
			holder.setText(R.id.tv_total, String.valueOf(item.amount));
		} else {
			holder.setText(R.id.tv_avg2, item.avgDuration / 60 + "分钟");
		}
		ImageView tv = (ImageView)holder.getView(R.id.tv_new_or_hot);
		if (item.recommendFlag == 1) {
			tv.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.ll_new);
		} else if (item.recommendFlag == 2) {
			tv.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.ll_hot);

		} else {
			tv.setVisibility(View.INVISIBLE);
		}

		// kcal is passed as computed at bind time; the inner null check guards against the
		// listener being cleared later.
		if (listener != null) {
			holder.getView(R.id.plan_div).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPlanClick(item, kcal, item.userPlanTag);
					}
				}
			});
		}
	}

	public interface OnPlanClickListener {
		void onPlanClick(SysIndoorPlan item, int kcals, int userProgress);
	}
}

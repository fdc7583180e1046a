package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 运动编辑
 */
public class ResistiveMotionUintAdapter extends BaseAdapter {
	private List<SysIndoorUnitMotion> motions;
	private LayoutInflater inflater;
	private Context context;
	private OnUnitDeleteListener listener;
	private int unitMode;

	public ResistiveMotionUintAdapter(Context context, List<SysIndoorUnitMotion> motions, OnUnitDeleteListener listener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.motions = motions;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return motions.size();
	}

	@Override
	public Object getItem(int position) {
		return motions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.indoor_sport_edit_item, null);
			holder.actionImage = convertView.findViewById(R.id.img_today_plan_action);
			holder.nameText = convertView.findViewById(R.id.tv_today_plan_action);
			holder.numberText = convertView.findViewById(R.id.tv_today_plan_number);
			holder.editImage = convertView.findViewById(R.id.img_today_plan_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysIndoorUnitMotion uum = motions.get(position);
		SysMotionLibrary motion = uum.montionInfo;
		// As in the edit adapter, a motion without library info returns the view unbound.
		if (motion == null) {
			return convertView;
		}
		String path = MotionUtils.findFlag0Path(motion.montionResource);
		// There is no fallback image here; an invalid path clears a recycled view's previous
		// picture.
		if (StringUtils.isNotBlank(path) && !path.endsWith("/") && !path.endsWith("null")) {
			ImageLoader.getInstance().displayImage(path, holder.actionImage,
					CommonUtils.getCachedImageOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.actionImage);
			holder.actionImage.setImageDrawable(null);
		}
		holder.nameText.setText(motion.motionName);
		if (motion.motionId == ResistiveSettings.getInstance().level) {//放松动作
			holder.numberText.setText((uum.restDuration>0?String.valueOf(uum.restDuration):
					String.valueOf(uum.motionDuration))+"秒");
		} else if (motion.measure == 1) {
			holder.numberText.setText(String.valueOf(uum.motionNum)+"次");
		} else {
			holder.numberText.setText(String.valueOf(uum.motionDuration)+"秒");
		}
		// The edit icon is always visible and clickable here; there is no read-only mode.
		holder.editImage.setTag(position);
		holder.editImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onDeleteClick((int) view.getTag());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView actionImage;
		ImageView editImage;
		TextView nameText;
		TextView numberText;
	}

	public interface OnUnitDeleteListener {
		void onDeleteClick(int position);
	}
}

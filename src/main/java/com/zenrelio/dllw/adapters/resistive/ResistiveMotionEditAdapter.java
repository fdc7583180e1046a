package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 运动项目编辑
 */
public class ResistiveMotionEditAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserIndoorUnitMotion> motions;
	private Context context;
	private OnDeleteClickListener listener;
	/**
	 * Any value other than 1 allows editing.
	 */
	private int editMode;//1=只读

	public ResistiveMotionEditAdapter(Context context, List<UserIndoorUnitMotion> motions, int editMode, OnDeleteClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.motions = motions;
		this.editMode = editMode;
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
		// The edit icon is made visible before the early return so recycled views start from a
		// known state.
		holder.editImage.setVisibility(View.VISIBLE);
		UserIndoorUnitMotion uum = motions.get(position);
		SysMotionLibrary sysInfo = uum.montionInfo;
		// A motion without library info is left unbound, so the row keeps whatever a recycled view
		// last showed.
		if (sysInfo == null) {
			return convertView;
		}
		String path = MotionUtils.findFlag0Path(sysInfo.montionResource);
		// Blank paths, bare directories and paths built from a null name all fall back to the
		// default picture.
		if (StringUtils.isNotBlank(path) && !path.endsWith("/") && !path.endsWith("null")) {
			ImageLoader.getInstance().displayImage(path, holder.actionImage,
					CommonUtils.getCachedImageOptions());
		} else {
			holder.actionImage.setImageResource(R.drawable.jf_def_pic);
		}
		holder.nameText.setText(sysInfo.motionName);
		// A motion whose id equals the level setting is treated as the rest motion. It shows
		// restDuration in seconds, or motionDuration when restDuration is 0 or less, and cannot be
		// edited.
		if (sysInfo.motionId == ResistiveSettings.getInstance().level) {//放松动作
			holder.numberText.setText((uum.restDuration>0?String.valueOf(uum.restDuration):
					String.valueOf(uum.motionDuration))+"秒");
		} else if (sysInfo.measure == 1) {
			holder.numberText.setText(String.valueOf(uum.motionNum)+"次");
		} else {
			holder.numberText.setText(String.valueOf(uum.motionDuration)+"秒");
		}
		if (editMode == 1) { //只读不允许编辑
			holder.editImage.setVisibility(View.INVISIBLE);
		} else {
			if (sysInfo.motionId == ResistiveSettings.getInstance().level) {
				holder.editImage.setVisibility(View.INVISIBLE);
			} else {
				holder.editImage.setVisibility(View.VISIBLE);
			}
			// The row index rides on the icon tag, so a recycled icon reports the row it currently
			// shows.
			holder.editImage.setTag(position);
			holder.editImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onDeleteClick((int) view.getTag());
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView actionImage;
		ImageView editImage;
		TextView nameText;
		TextView numberText;
	}

	public interface OnDeleteClickListener {
		void onDeleteClick(int position);
	}
}

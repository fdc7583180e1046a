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
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择运动项目
 */
public class ResistiveReplaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SysMotionLibrary> motions;
	private int selectedPosition = -1;
	/**
	 * The current selection is tracked only through selectedPosition.
	 */
	private ImageView cachedImage;
	private Context context;
	private OnItemSelectListener listener;

	public ResistiveReplaceAdapter(Context context, List<SysMotionLibrary> motions, OnItemSelectListener listener) {
		inflater = LayoutInflater.from(context);
		this.motions = motions;
		this.context = context;
		this.listener = listener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.indoor_sport_replace_item, null);
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.img_replace);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_motion_name_item);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.checkbox_replace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image load is skipped when the holder already shows this row, which avoids reloading
		// on each notifyDataSetChanged. This relies on holder.position being updated after every
		// bind.
		if (holder.position != position) {
			ImageLoader.getInstance().displayImage(MotionUtils.findFlag0Path(motions.get(position).montionResource),
					holder.thumbImage, CommonUtils.getCachedImageOptions());
		}
		holder.nameText.setText(motions.get(position).motionName);
		if (position == selectedPosition) {
			holder.checkBox.setImageResource(R.drawable.qun_invite2);
		} else {
			holder.checkBox.setImageResource(R.drawable.qun_invite1);
		}
		holder.position = position;
		holder.checkBox.setTag(position);
		// The click only reports the row; the selection changes only when the caller calls
		// setSelectedPosition.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemSelected((int) view.getTag());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView thumbImage;
		ImageView checkBox;
		TextView nameText;
		/**
		 * -1 until first bound, so the first bind always loads the image.
		 */
		int position = -1;
	}

	public interface OnItemSelectListener {
		void onItemSelected(int position);
	}
}

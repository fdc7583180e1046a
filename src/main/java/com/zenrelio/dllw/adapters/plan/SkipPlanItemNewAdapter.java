package com.zenrelio.dllw.adapters.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.SkipRopeInPlanActivity;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean.SkipPlanGroupItem;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberFormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳绳计划数据列表
 *
 */
public class SkipPlanItemNewAdapter extends BaseAdapter {

	/**
	 * Row states key off selectedPosition: rows before it count as finished, the row at it is the
	 * current one, rows after it are locked. -1 means no current row, so only rows with flag 1
	 * show as finished.
	 */
	private LayoutInflater inflater;
	private List<SkipPlanGroupItem> items;
	private int selectedPosition = -1;
	private boolean hideCount;
	private Activity activity;
	private boolean clickEnabled;
	private Map<String, Integer> actionIcons = new HashMap<String, Integer>();
	private SkipNewCustomPlanBean planBean;
	private int planMode;

	public SkipPlanItemNewAdapter(Activity activity, List<SkipPlanGroupItem> items) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Only this constructor fills actionIcons and sets planBean and clickEnabled. With the short
	 * constructor, no icon is ever swapped, click stays off, so no row is clickable and no go
	 * button shows.
	 */
	public SkipPlanItemNewAdapter(Activity activity, List<SkipPlanGroupItem> items, int currentPosition,
								  boolean clickEnabled, SkipNewCustomPlanBean planBean) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.items = items;
		this.selectedPosition = currentPosition;
		this.planBean = planBean;
		this.clickEnabled = clickEnabled;
		actionIcons.put("双脚交替", R.drawable.skip_action_jiao);
		actionIcons.put("屈膝跳", R.drawable.skip_action_qu);
		actionIcons.put("并脚跳", R.drawable.skip_action_bing);
		actionIcons.put("高抬腿", R.drawable.skip_action_gao);
		actionIcons.put("后踢腿", R.drawable.skip_action_hou);
		actionIcons.put("热身运动", R.drawable.plan_reshen);
		actionIcons.put("拉伸运动", R.drawable.plan_lashen);
	}

	private int getGroupCount(int position) {
		return items.get(position).count;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public int getCurrentPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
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

	/**
	 * Every branch sets each view it touches in both states, because rows are recycled and a
	 * reused view would keep the previous row's visibility, colours and listener.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.skip_plan_item_new, null);
			holder.dataView = convertView.findViewById(R.id.view_data);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.tv_numberday);
			holder.partText = convertView.findViewById(R.id.tv_part);
			holder.countText = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.bpmText = convertView.findViewById(R.id.tv_bpm);
			holder.labelText = (TextView) convertView
					.findViewById(R.id.img_label);
			holder.goButton = convertView.findViewById(R.id.btn_go);
			holder.lockView = convertView.findViewById(R.id.img_lock);
			holder.actionText = convertView.findViewById(R.id.tv_action);
			holder.planImage = convertView.findViewById(R.id.img_plan);
			holder.lineView = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkipPlanGroupItem item = items.get(position);
		// A row counts as finished if its flag is 1 or it lies before the current row, even when
		// its own flag is not 1.
		if (item.flag == 1 || position < selectedPosition) {// --完成
			holder.labelText.setVisibility(View.VISIBLE);
			holder.labelText.setText("");
			holder.goButton.setVisibility(View.GONE);
			holder.labelText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.plan_finish, 0, 0, 0);
			holder.lockView.setVisibility(View.GONE);
			holder.dataView
					.setBackgroundResource(R.drawable.round_light_item_bg);
			holder.dayText.setBackgroundResource(R.drawable.round_blue_25a4fe);
			holder.lineView.setBackgroundColor(Color.parseColor("#8370FD"));
			holder.partText
					.setTextColor(activity.getResources().getColor(R.color.plan_color1));
			holder.countText
					.setTextColor(activity.getResources().getColor(R.color.plan_color1));
			holder.bpmText
					.setTextColor(activity.getResources().getColor(R.color.plan_color1));
		} else {
			holder.labelText.setVisibility(View.GONE);
			if (position == selectedPosition) {// 当前天
				holder.goButton.setVisibility(View.VISIBLE);
				holder.lockView.setVisibility(View.GONE);
				holder.dataView.setBackgroundResource(R.drawable.plan_current);
				holder.dayText.setBackgroundResource(R.drawable.round_blue_25a4fe);
				holder.lineView.setBackgroundColor(Color.parseColor("#8370FD"));
			} else {
				holder.goButton.setVisibility(View.GONE);
				holder.lockView.setVisibility(View.VISIBLE);
				holder.dataView.setBackgroundResource(R.drawable.plan_normal);
				holder.dayText.setBackgroundResource(R.drawable.round_grey);
				holder.lineView.setBackgroundColor(Color.parseColor("#979797"));
			}
			// 未完成显示go
			if (item.completeCount > 0 && item.completeCount < item.count) {
				holder.goButton.setVisibility(View.VISIBLE);
			}
			// This runs last so that disabled clicking hides the go button whatever the branches
			// above set.
			if (!clickEnabled) {
				holder.goButton.setVisibility(View.GONE);
			}
		}

		//最后一条隐藏底部轴线
		if (position == items.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		if (this.hideCount) {
			holder.countText.setVisibility(View.GONE);
		} else {
			holder.countText.setVisibility(View.VISIBLE);
		}

		// This check has to come after the branches above, because it reads lockView visibility as
		// they left it. Finished, locked or disabled rows get a null listener so a recycled view
		// drops its old one.
		if (holder.lockView.getVisibility() == View.VISIBLE
				|| !clickEnabled
				|| item.flag==1
				|| position<selectedPosition) {
			convertView.setOnClickListener(null);
		} else {
			// The position is stored on the view instead of captured, so the handler reads the row
			// the view shows now. The tag key R.id.tv keeps it apart from the ViewHolder tag.
			convertView.setTag(R.id.tv, position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (int) v.getTag(R.id.tv);
					// Checked again at click time since the item's flag may have changed after
					// binding.
					if (items.get(position).flag != 1) {// 该组未完成
						Intent intent = new Intent(activity, SkipRopeInPlanActivity.class);
						 intent.putExtra("mode", 1);
						 intent.putExtra("completeCount",items.get(position).completeCount);
						 intent.putExtra("planBpm",items.get(((Integer)v.getTag(R.id.tv))).bpm);
						 intent.putExtra("planBean",planBean);
						 intent.putExtra("groupIndex",position);
						 intent.putExtra("planGroupCount",getCount());
						// Request code 5 identifies this launch when the result comes back to the
						// activity.
						activity.startActivityForResult(intent, 5);
					}
				}
			});

		}
		//设置序号
		holder.dayText.setText(NumberFormatUtil.padTwoDigits(position+1));
		holder.partText.setText(items.get(position).aim);
		holder.actionText.setText(items.get(position).action);
		//更换动作图标
		if (actionIcons.containsKey(items.get(position).action)) {
			holder.planImage.setImageResource(actionIcons.get(items.get(position).action));
		}

		// This overrides the hideCount setting above, so countText is shown again here and only
		// hidden below when a row has neither count nor duration.
		holder.countText.setVisibility(View.VISIBLE);
		int eventCount = getGroupCount(position);
		// Count groups show "done/total", e.g. "3/10", only on the current unfinished row with
		// some progress; other rows show the total. Rows with count 0 fall back to duration, and a
		// bpm of 0 shows as "--".
		if (eventCount > 0) {
			if(items.get(position).completeCount>0&&items.get(position).flag!=1&&position==selectedPosition){
				holder.countText.setText(items.get(position).completeCount+"/"+String.valueOf(getGroupCount(position)));
			}else {
				holder.countText.setText(String.valueOf(eventCount));
			}
			holder.bpmText.setText("BPM "
					+ (items.get(position).bpm != 0 ? String
					.valueOf(items.get(position).bpm) : "--"));
		} else {
			int duration = items.get(position).duration;
			if (duration > 0) {
				holder.countText.setText(DateUtil.formatDuration(duration));
				holder.bpmText.setText("BPM "
						+ (items.get(position).bpm != 0 ? String
						.valueOf(items.get(position).bpm) : "--"));
			} else {
				holder.countText.setVisibility(View.GONE);
				holder.bpmText.setText("");
			}
		}
		return convertView;
	}

	/**
	 * No refresh is triggered here; callers must call notifyDataSetChanged themselves.
	 */
	public void setItems(List<SkipPlanGroupItem> items) {
		this.items = items;
	}

	static class ViewHolder {
		TextView dayText;// numberday
		TextView partText;// 动作部位
		TextView countText;
		TextView bpmText;
		TextView actionText;
		TextView labelText;
		Button goButton;
		View dataView;
		View lockView;//锁定视图
		ImageView planImage;
		View lineView;

	}

	/**
	 * 更新选中
	 *
	 * @param selPosition 当前选中位置
	 */
	public void updateSelectedPosition(int selPosition) {
		this.selectedPosition = selPosition;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置隐藏次数
	 *
	 * @param hideCount
	 */
	public void setHideCount(boolean hideCount) {
		this.hideCount = hideCount;
		this.notifyDataSetChanged();
	}
}

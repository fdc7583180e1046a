/*
 * Shows sport records as an expandable list. Group i is titled by groupData.get(i) and holds the
 * records in childData.get(i). getChildView fills each record row with duration, distance and
 * calories. It picks an icon and unit from actType, recolors the row when rankFlag is 1, shows a
 * warning icon for records not yet uploaded, and derives the day and weekday from startTime.
 * Tapping the warning icon uploads the record. Tapping the row opens a detail screen chosen by
 * actType, with the record's values passed as Intent extras.
 */
package com.zenrelio.dllw.adapters.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.gymnastics.GymRecordDetailActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveRecordActivity;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.receiver.NetStateReceiver;

import java.util.ArrayList;
import java.util.Date;

public class TreeLeafAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;

	private Context context;
	/**
	 * Outer index matches groupData. It may be shorter: getChildrenCount reports 0 for a group
	 * with no inner list, but getChild has no such guard.
	 */
	private ArrayList<ArrayList<RecordSportMode>> childData;
	/**
	 * Group titles, shown as is in each group header.
	 */
	private ArrayList<String> groupData;

	public TreeLeafAdapter(Context context,
			ArrayList<ArrayList<RecordSportMode>> list, ArrayList<String> list2) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		childData = list;
		groupData = list2;
	}

	@Override
	public RecordSportMode getChild(int groupPosition, int childPosition) {
		// Indexes both lists directly, so a position outside either list throws
		// IndexOutOfBoundsException from ArrayList.get.
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child gets id 0, which hasStableIds matches by returning false.
		return 0;
	}

	class ChildViewHolder {
		public TextView dayText;
		public TextView weekText;
		public TextView distanceText;
		public TextView caloriesText;
		public TextView durationText;
		public TextView distanceUnitText;
		public TextView caloriesUnitText;
		public TextView durationUnitText;
		public ImageView warningIcon;
		public View highlightLine;
		public ImageView sportIcon;
		public View dividerLine;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_yundong_list_item3,
					null);
			holder = new ChildViewHolder();

			holder.dayText = (TextView) convertView
					.findViewById(R.id.text_time_child_hao);
			holder.weekText = (TextView) convertView
					.findViewById(R.id.text_time_child_week);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.text_distance_child);
			holder.caloriesText = (TextView) convertView
					.findViewById(R.id.text_calories_child);
			holder.durationText = (TextView) convertView
					.findViewById(R.id.text_sumtime_child);
			holder.distanceUnitText = (TextView) convertView
					.findViewById(R.id.text_distance_child_s);
			holder.caloriesUnitText = (TextView) convertView
					.findViewById(R.id.text_calories_child_s);
			holder.durationUnitText = (TextView) convertView
					.findViewById(R.id.text_sumtime_child_s);
			holder.warningIcon = (ImageView) convertView
					.findViewById(R.id.superman);
			holder.highlightLine = convertView
					.findViewById(R.id.view_huaxian);
			holder.sportIcon = (ImageView) convertView
					.findViewById(R.id.img_run_type);
			holder.dividerLine = convertView.findViewById(R.id.line_one);

			convertView.setTag(holder);
		} else
			holder = (ChildViewHolder) convertView.getTag();

		final RecordSportMode record = getChild(groupPosition, childPosition);

		// Default duration text. For actType 2 it is replaced further down with the duration
		// divided by 100.
		holder.durationText.setText(StringUtils.formatSeconds(record
				.getDuration()));
		holder.distanceText.setText(JsonUtils.formatDistance(record.getDistance()) + "");
		holder.caloriesText
				.setText(JsonUtils.decimalFormat.format(record.getCalorie()) + "");
		// rankFlag 1 recolors the metric texts and shows the warning icon and highlight line. The
		// day and week colors are set only in the else branch.
		if (record.getRankFlag() == 1) {
			holder.distanceText.setTextColor(context.getResources().getColor(
					R.color.main_minor_text2));
			holder.caloriesText.setTextColor(context.getResources().getColor(
					R.color.main_minor_text2));
			holder.durationText.setTextColor(context.getResources().getColor(
					R.color.main_minor_text2));
			holder.distanceUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_minor_text2));
			holder.caloriesUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_minor_text2));
			holder.durationUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_minor_text2));
			holder.warningIcon.setVisibility(View.VISIBLE);
			holder.highlightLine.setVisibility(View.VISIBLE);
		} else {
			holder.dayText.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
			holder.weekText.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
			holder.distanceText.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
			holder.caloriesText.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
			holder.durationText.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
			holder.distanceUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_text_color));
			holder.caloriesUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_text_color));
			holder.durationUnitText.setTextColor(context.getResources()
					.getColor(R.color.main_text_color));
			holder.warningIcon.setVisibility(View.GONE);
			holder.highlightLine.setVisibility(View.GONE);
		}

		// Runs after the rankFlag branch and overrides its icon visibility. An uploaded record
		// with rankFlag 1 therefore ends with the icon hidden, and an unuploaded one always shows
		// the warning image.
		if (record.uploadStatus == 0) {// 未上传显示警告标识
			holder.warningIcon.setVisibility(View.VISIBLE);
			holder.warningIcon.setImageResource(R.drawable.wo_warning);
		} else {
			holder.warningIcon.setVisibility(View.GONE);
		}

		// The record is stored on the icon so the click handler uploads whatever record the
		// recycled view shows when tapped.
		holder.warningIcon.setTag(record);
		holder.warningIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecordSportMode record = (RecordSportMode) v.getTag();
				// Each tap builds a new UploadSyncTask with this adapter's context and hands it
				// the tapped record.
				new NetStateReceiver.UploadSyncTask(context).uploadSportRecord(record);
			}
		});
		// Unit defaults to "--". Only the distance-based types (0 to 4) replace it with "公里", and
		// 205 replaces it with "个数".
		holder.distanceUnitText.setText("--");
		// actType is turned into a string and compared with literals. A type that matches no
		// branch sets no icon, so a recycled row keeps the icon from its previous binding.
		String actType = record.getActType() + "";
		if ("0".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.w_run);
			holder.distanceUnitText.setText("公里");
		} else if ("1".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.w_yuepao);
			holder.distanceUnitText.setText("公里");
		} else if ("2".equals(actType)) {
			// Type 2 stores duration at 100 times the scale of the others, e.g. 360000 is
			// formatted as 3600.
			holder.sportIcon.setImageResource(R.drawable.record_huodong);
			holder.durationText.setText(StringUtils.formatSeconds(record
					.getDuration() / 100));
			holder.distanceUnitText.setText("公里");
		} else if ("3".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.w_bike);
			holder.distanceUnitText.setText("公里");
		} else if ("4".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.w_walk);
			holder.distanceUnitText.setText("公里");
		} else if ("5".equals(actType)) {
			// From here through 219, each type just sets its icon. Most show "--" for distance,
			// but 203, 204 and 200 to 502 leave it empty.
			holder.sportIcon.setImageResource(R.drawable.w_kangzu);
			holder.distanceText.setText("--");
		} else if ("6".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_jmc);
			holder.distanceText.setText("--");
		} else if ("117".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_treadmill);
			holder.distanceText.setText("--");
		} else if ("118".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_treadmill_run);
			holder.distanceText.setText("--");
		} else if ("114".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_swimming);
			holder.distanceText.setText("--");
		} else if ("107".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_badminton);
			holder.distanceText.setText("--");
		} else if ("104".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_pingpong);
			holder.distanceText.setText("--");
		} else if ("109".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_football);
			holder.distanceText.setText("--");
		} else if ("108".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_basketball);
			holder.distanceText.setText("--");
		} else if ("110".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_tennis);
			holder.distanceText.setText("--");
		} else if ("102".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_golf);
			holder.distanceText.setText("--");
		} else if ("101".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_bowling);
			holder.distanceText.setText("--");
		} else if ("105".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_taiji);
			holder.distanceText.setText("--");
		} else if ("106".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_volleyball);
			holder.distanceText.setText("--");
		} else if ("115".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_skate);
			holder.distanceText.setText("--");
		} else if ("116".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_shiping);
			holder.distanceText.setText("--");
		} else if ("113".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_hockey);
			holder.distanceText.setText("--");
		} else if ("111".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_boxing);
			holder.distanceText.setText("--");
		} else if ("103".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_riding);
			holder.distanceText.setText("--");

		} else if ("112".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_riding);
			holder.distanceText.setText("--");

		} else if ("202".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.wo_fujitie);
			holder.distanceText.setText("--");
		} else if ("203".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.jilu_zuyu);
			holder.distanceText.setText("");
		} else if ("204".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.jilu_yaodai);
			holder.distanceText.setText("");
		} else if ("205".equals(actType)) {
			// Shows the distance as the count when it is positive, otherwise falls back to the
			// mainKey text.
			holder.sportIcon.setImageResource(R.drawable.jilu_tiaoxsheng);
			holder.distanceUnitText.setText("个数");
			holder.distanceText.setText(record.getDistance()>0?String.valueOf(record.getDistance()):record.mainKey);
		} else if ("206".equals(actType)) {
			// Types 206 to 208 also blank the calories value and unit. Nothing in this method sets
			// the unit text back, so a recycled row keeps it blank.
			holder.sportIcon.setImageResource(R.drawable.jilu_yashua);
			holder.distanceText.setText("");
			holder.caloriesText.setText("");
			holder.caloriesUnitText.setText("");
		} else if ("207".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.jilu_jiemianyi);
			holder.distanceText.setText("");
			holder.caloriesText.setText("");
			holder.caloriesUnitText.setText("");
		} else if ("208".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.guashayi_jilu);
			holder.distanceText.setText("");
			holder.caloriesText.setText("");
			holder.caloriesUnitText.setText("");
		} else if ("200".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.yjd_ems);
			holder.distanceText.setText("");
		} else if ("216".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.cheng_ems);
			holder.distanceText.setText("");

		} else if ("500".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.yjd_pingban);
			holder.distanceText.setText("");
		} else if ("501".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.yjd_fuwocheng);
			holder.distanceText.setText("");
		} else if ("502".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.yjd_shengdun);
			holder.distanceText.setText("");
		} else if ("219".equals(actType)) {
			holder.sportIcon.setImageResource(R.drawable.jianshen_yaodai);
			holder.distanceText.setText("--");
		}

		// startTime must match "yyyy-MM-dd HH:mm:ss". On any parse or format failure the exception
		// is only printed, and the day, week and divider keep what the recycled view showed
		// before.
		try {
			Date d = DateUtils.parseDate(record.getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			// Reformats the same start time to its two-digit day of month for the day label.
			String date = DateUtils.convertDate(
					"yyyy-MM-dd HH:mm:ss", "dd",
					record.getStartTime());
			String week = DateUtils.getChineseWeekday(d);
			// INVISIBLE rather than GONE keeps the labels' space, so rows without a day label stay
			// aligned with rows that have one.
			if (!record.isShowDayFlag()) {
				holder.dayText.setVisibility(View.INVISIBLE);
				holder.weekText.setVisibility(View.INVISIBLE);
				holder.dividerLine.setVisibility(View.INVISIBLE);
			} else {
				holder.dayText.setVisibility(View.VISIBLE);
				holder.weekText.setVisibility(View.VISIBLE);
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			holder.dayText.setText(date);
			holder.weekText.setText(week);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A new listener is set on every bind. It captures the final record, so the row always
		// opens the record it was last bound to.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;

				// Types 0, 3 and 4 build the same Intent for SportResultMainActivity, passing
				// recordId as a string and type 1.
				if (record.getActType() == 0) {
					intent = new Intent(context, SportResultMainActivity.class);
					intent.putExtra("recordId", record.getId() + "");
					intent.putExtra("start_time", record.getStartTime());
					intent.putExtra("actionType", record.getActType());
					intent.putExtra("type", 1);
				} else if (record.getActType() == 3) {
					intent = new Intent(context, SportResultMainActivity.class);
					intent.putExtra("recordId", record.getId() + "");
					intent.putExtra("start_time", record.getStartTime());
					intent.putExtra("actionType", record.getActType());
					intent.putExtra("type", 1);
				} else if (record.getActType() == 4) {
					intent = new Intent(context, SportResultMainActivity.class);
					intent.putExtra("recordId", record.getId() + "");
					intent.putExtra("start_time", record.getStartTime());
					intent.putExtra("actionType", record.getActType());
					intent.putExtra("type", 1);
				} else if (record.getActType() == 5) {
					intent = new Intent(context,
							ResistiveRecordActivity.class);
					intent.putExtra("recordId", record.getId() + "");
					intent.putExtra("start_time", record.getStartTime());
					intent.putExtra("actionType", record.getActType());
				} else if (record.getActType() == 6) {
					intent = new Intent(context,
							GymRecordDetailActivity.class);
					intent.putExtra("recordId", record.getId());
					intent.putExtra("start_time", record.getStartTime());
				} else if (record.getActType() == 202) {
					intent = new Intent(context,
							DeviceRecordDetailActivity.class);
					intent.putExtra("recordId", record.getId());
					intent.putExtra("startTime", record.getStartTime());
					intent.putExtra("calorie", record.getCalorie());

				} else if (record.getActType() == 205) {// 跳绳
					intent = new Intent(context,
							DeviceRecordDetailActivity.class);
					intent.putExtra("recordId", record.getId());
					intent.putExtra("startTime", record.getStartTime());
					intent.putExtra("calorie", record.getCalorie());
					intent.putExtra("num", record.mainKey);
					intent.putExtra("title", context.getString(R.string.title_skiprope));
					intent.putExtra("pic", R.drawable.yj_tiaoxsheng);
					intent.putExtra("historyRecord", true);
					intent.putExtra("actionType", 205);
				}
				else if (record.getActType() == 219) {// EMS-腰带
					intent = new Intent(context,
					DeviceRecordDetailActivity.class);
					intent.putExtra("startTime", record.getStartTime());
					intent.putExtra("calorie", record.getCalorie());
					intent.putExtra("title", context.getString(R.string.device_ems_belt));
					intent.putExtra("pic", R.drawable.yd_js_yaodai);
					intent.putExtra("actionType", record.getActType());
				}
				else {
					return;
				}
				// Added to every Intent that reaches here. The distance is cast to int and
				// truncated, e.g. 1234.9 becomes 1234.
				intent.putExtra("file_path", record.getUpload_path());
				intent.putExtra("distance", (int) record.getDistance());
				intent.putExtra("duration", record.getDuration());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when childData has fewer entries than groupData instead of throwing.
		if (groupPosition >= childData.size()) {
			return 0;
		}
		return childData.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Maps "0" to "6" to Chinese weekday names, with "0" as Sunday. Any other string gets the
	 * initial "周一" (Monday). A null argument throws NullPointerException, because switch on a
	 * String dereferences it.
	 */
	public static String toWeekName(String idf) {
		String week = "周一";
		switch (idf) {
		case "0":
			week = "周日";
			break;
		case "1":
			week = "周一";
			break;
		case "2":
			week = "周二";
			break;
		case "3":
			week = "周三";
			break;
		case "4":
			week = "周四";
			break;
		case "5":
			week = "周五";
			break;
		case "6":
			week = "周六";
			break;
		default:
		}
		return week;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.record_yundong_list_item1,
					null);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.img_quxian);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.divider = convertView
					.findViewById(R.id.view_line_one);
			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();

		// Only the first group hides its divider, so no line appears above the top header.
		if (groupPosition == 0)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		holder.timeText.setText(groupData.get(groupPosition));
		String[] tokens = groupData.get(groupPosition).split("-");
		// The arrow is redrawn on every bind from isExpanded, which the list passes after each
		// expand or collapse.
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.arrow_down_gray);
		} else
			holder.arrowIcon.setImageResource(R.drawable.list_item_arrow);
		return convertView;
	}

	public float toKilometers(double d) {
		// Converts metres to kilometres rounded to two decimals. For example 1234 becomes
		// round(123.4) = 123, then 123 / 100f = 1.23.
		return Math.round(d / 1000 * 100) / 100f;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report not selectable, so taps reach rows only through the click listeners set
		// in getChildView.
		return false;
	}

	/**
	 * Views of a group header, cached in the header view's tag by getGroupView.
	 */
	class GroupViewHolder {
		public TextView timeText;
		public ImageView arrowIcon;
		public View divider;
	}

	class ChildTextHolder {
		public TextView firstText;
		public TextView secondText;
		public TextView thirdText;
		public TextView fourthText;
	}
}

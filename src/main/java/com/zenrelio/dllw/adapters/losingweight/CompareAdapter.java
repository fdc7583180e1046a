/*
 * Fills a ListView that compares two scores per row. For each CompareItem it shows the name, and
 * for each of the two states a text label, a star rating and a text color. Labels come from the
 * score_details string array and colors from five color resources; both are loaded once in the
 * constructor and indexed by state minus one. Rows are recycled through a CompareViewHolder stored
 * in the view tag.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrelio.dllw.R;

import java.util.List;

public class CompareAdapter extends BaseAdapter {
	private List<CompareItem> items;
	private LayoutInflater inflater;
	public String[] labels;
	public int[] colors;

	/**
	 * Incremented on every getView call rather than taken from the position, so the striped
	 * background a row gets follows the order in which rows are bound.
	 */
	private int rowIndex; // 行号，便于变色

	public CompareAdapter(Context ct, List<CompareItem> list) {
		this.inflater = LayoutInflater.from(ct);
		this.items = list;
		labels = ct.getResources()
				.getStringArray(R.array.score_details);
		// Five entries, one per score from 1 to 5.
		colors = new int[5];
		colors[0] = ct.getResources().getColor(R.color.text_color_fc7075);
		colors[1] = ct.getResources().getColor(R.color.text_color2_47ACBB);
		colors[2] = ct.getResources().getColor(R.color.text_color3_fea527);
		colors[3] = ct.getResources().getColor(R.color.text_color4_409efc);
		colors[4] = ct.getResources().getColor(R.color.text_color5_4cba20);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompareViewHolder holder = null;
		if (convertView == null) {
			holder = new CompareViewHolder();
			convertView = inflater.inflate(R.layout.item_test_compare, null);
			holder.rowView = convertView.findViewById(R.id.linear_item);
			holder.nameView = convertView.findViewById(R.id.tv_type);
			holder.state1View = convertView.findViewById(R.id.tv_state1);
			holder.state2View = convertView.findViewById(R.id.tv_state2);
			holder.ratingBar1 = convertView.findViewById(R.id.ratingBar_state1);
			holder.ratingBar2 = convertView.findViewById(R.id.ratingBar_state2);
			convertView.setTag(holder);
		} else {
			holder = (CompareViewHolder) convertView.getTag();
		}

		CompareItem item = items.get(position);
		if (rowIndex++ % 2 == 0) {
			holder.rowView.setBackgroundResource(R.drawable.jf_duibi_backgro2);
		} else {
			holder.rowView.setBackgroundResource(R.drawable.jf_duibi_backgro3);
		}
		holder.nameView.setText(item.name);
		// Scores run 1 to 5 and map to indexes 0 to 4, so a state of 3 reads labels[2] and
		// colors[2]; a state of 0 or 6 falls outside the five-entry colors array.
		holder.state1View.setText(labels[item.state1 - 1]);
		holder.state2View.setText(labels[item.state2 - 1]);
		holder.ratingBar1.setRating(item.state1);
		holder.ratingBar2.setRating(item.state2);
		holder.state1View.setTextColor(colors[item.state1 - 1]);
		holder.state2View.setTextColor(colors[item.state2 - 1]);
		return convertView;
	}

	/**
	 * One comparison row: a name and two scores, each from 1 to 5.
	 */
	public static class CompareItem {
		public String name;
		public int state1;// 1～5
		public int state2;// 1～5

		public CompareItem(String name, int state1, int state2) {
			super();
			this.name = name;
			this.state2 = state2;
			this.state1 = state1;
		}
	}

	class CompareViewHolder {
		View rowView;
		TextView nameView;
		ImageView iconView;
		TextView state1View;
		TextView state2View;
		RatingBar ratingBar1;
		RatingBar ratingBar2;
	}
}

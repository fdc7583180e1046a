/*
 * Builds rows of a weight-loss ranking for a ListView, reusing inflated rows through a holder
 * stored as the view tag. Row position decides the rank shown: the first three rows get medal
 * images and the rest a number. rankType picks which reduction value to show, and setUnit sets
 * both the unit suffix and whether values are scaled by 1000. The sign of the value then chooses
 * the colour and arrow.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WeekRankingAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<LossWeightClassRankingData> data;

    /**
     * Appended to every value; a unit equal to kg, ignoring case, also makes getView divide values
     * by 1000.
     */
    private String unit = "kg";
    /**
     * 0 selects each entry's reduce value, and any other value selects its reduceAll.
     */
    private int rankType;

    public WeekRankingAdapter(Context context, List<LossWeightClassRankingData> data, int rankType) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.rankType = rankType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the value it was given. The adapter does not refresh itself, so callers must notify
     * it before rows change.
     */
    public int setRankType(int rankType) {
        this.rankType = rankType;
        return rankType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the ranking entry.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        WeekRankingViewHolder viewHolder;
        // Only newly inflated rows look up their views; recycled rows reuse the holder stored as
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_losing_weight_week_ranking, null);
            viewHolder = new WeekRankingViewHolder();
            viewHolder.headImage = convertView.findViewById(R.id.img_head);
            viewHolder.rankImage = convertView.findViewById(R.id.img_rank);
            viewHolder.rankText = convertView.findViewById(R.id.text_rank);
            viewHolder.totalWeightText = convertView.findViewById(R.id.text_total_losing_weight);
            viewHolder.nameText = convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WeekRankingViewHolder) convertView.getTag();
        }
        LossWeightClassRankingData item = data.get(position);

        // Rank comes from list position, so data must already be sorted. Positions 0 to 2 show
        // medal images and hide the number; later positions show position + 1, e.g. index 3 reads
        // 4. Every branch sets both visibilities, so recycled rows never keep the wrong one.
        if (position == 0) {
            viewHolder.rankImage.setImageResource(R.drawable.rank1);
            viewHolder.rankText.setVisibility(View.GONE);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            viewHolder.rankImage.setImageResource(R.drawable.rank2);
            viewHolder.rankText.setVisibility(View.GONE);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            viewHolder.rankImage.setImageResource(R.drawable.rank3);
            viewHolder.rankText.setVisibility(View.GONE);
            viewHolder.rankImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankImage.setVisibility(View.GONE);
            viewHolder.rankText.setText("" + (position + 1));
        }
        viewHolder.nameText.setText(item.nickName);
        viewHolder.totalWeightText.setVisibility(View.VISIBLE);

        // Picks reduce when rankType is 0 and reduceAll otherwise, as a float so the scaling below
        // keeps fractions.
        float w = rankType == 0 ? item.reduce : item.reduceAll;
        if ("kg".equalsIgnoreCase(unit)) {
            // e.g. 1500 becomes 1.5; with any other unit the value is shown unscaled.
            w = w / 1000;
        }

        // The absolute value is shown either way. A negative value is red with an up arrow, and
        // zero or positive is green with a down arrow.
        if (w < 0) {
            viewHolder.totalWeightText.setText(ScaleUtils.formatWeightValue(Math.abs(w)) + unit);
            viewHolder.totalWeightText.setTextColor(context.getResources().getColor(R.color.red_text_ff6666));
            viewHolder.totalWeightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
        } else {
            viewHolder.totalWeightText.setText(ScaleUtils.formatWeightValue(Math.abs(w)) + unit);
            viewHolder.totalWeightText.setTextColor(context.getResources().getColor(R.color.green_text));
            viewHolder.totalWeightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
        }

        // A non-empty avatar URL is loaded. Otherwise a default head is picked by sex, and
        // anything other than female gets the boy image.
        if (!TextUtils.isEmpty(item.headUrl)) {
            ImageLoader.getInstance().displayImage(item.headUrl, viewHolder.headImage, CommonUtils.getAvatarImageOptions());
        } else if (UserLosingweightInfo.Gender.female.equals(item.sex)) {
            viewHolder.headImage.setImageResource(R.drawable.nomal_girl);
        } else {
            viewHolder.headImage.setImageResource(R.drawable.nomal_boy);
        }
        return convertView;
    }

    public class WeekRankingViewHolder {
        ImageView headImage;
        ImageView rankImage;
        TextView rankText;
        TextView totalWeightText;
        TextView nameText;
    }
}

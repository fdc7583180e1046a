/*
 * Binds comparison rows of a name and two 1-to-5 scores for the pull recycler adapter, showing
 * each score as a label, a star rating and a colored text. Labels from the score_details array and
 * five color resources are loaded in the constructor. Then convert fills each row through the view
 * holder's lookups, with a background that alternates per bound row.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.zenrelio.dllw.R;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.List;

public class CompareRecyclerAdapter extends
        BaseRecyclerAdapter<CompareRecyclerAdapter.CompareRecyclerItem> {
    public String[] labels;
    public int[] colors;

    /**
     * Bumped on every convert call, so the alternating background follows binding order, not the
     * item's place in the list.
     */
    private int rowIndex; // 行号，便于变色

    public CompareRecyclerAdapter(Context context, int layoutResId,
                                  List<CompareRecyclerItem> datas) {
        super(context, layoutResId, datas);
        labels = context.getResources()
                .getStringArray(R.array.score_details);
        colors = new int[5];
        colors[0] = context.getResources().getColor(R.color.text_color_fc7075);
        colors[1] = context.getResources().getColor(R.color.text_color2_47ACBB);
        colors[2] = context.getResources().getColor(R.color.text_color3_fea527);
        colors[3] = context.getResources().getColor(R.color.text_color4_409efc);
        colors[4] = context.getResources().getColor(R.color.text_color5_4cba20);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompareRecyclerItem item) {
        View convertView = helper.getView(R.id.linear_item);
        if (rowIndex++ % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.jf_duibi_backgro2);
        } else {
            convertView.setBackgroundResource(R.drawable.jf_duibi_backgro3);
        }

        helper.setText(R.id.tv_type, item.name);
        // State minus one indexes both labels and colors; a state of 5 reads labels[4] and
        // colors[4], and values outside 1 to 5 fall off the five-entry colors array.
        helper.setText(R.id.tv_state1, labels[item.state1 - 1]);
        helper.setText(R.id.tv_state2, labels[item.state2 - 1]);

        RatingBar bar1 = (RatingBar) helper.getView(R.id.ratingBar_state1);
        bar1.setRating(item.state1);
        RatingBar bar2 = (RatingBar) helper.getView(R.id.ratingBar_state2);
        bar2.setRating(item.state2);

        helper.setTextColor(R.id.tv_state1, colors[item.state1 - 1]);
        helper.setTextColor(R.id.tv_state2, colors[item.state2 - 1]);
    }

    public static class CompareRecyclerItem {
        public String name;
        public int state1;// 1～5
        public int state2;// 1～5

        public CompareRecyclerItem(String name, int state1, int state2) {
            super();
            this.name = name;
            this.state2 = state2;
            this.state1 = state1;
        }
    }
}

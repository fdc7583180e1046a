/*
 * Shows the replies under a comment as one text line each: the replier's name, a fixed reply label
 * and colon, then the reply text, with only the name coloured. When the nickname is blank, the
 * user id takes the place of the name. A null list counts as zero rows. getView reuses recycled
 * rows through a holder stored in the view tag.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.List;

/**
 * 评论Adapter
 */
public class CircleCommentAdapter extends BaseAdapter {

    private Context context;
    private List<Forums.CircleActions> circleActions;

    public CircleCommentAdapter(Context context,List<Forums.CircleActions> circleActions) {
        this.circleActions = circleActions;
        this.context = context;
    }

    public CircleCommentAdapter(Context context, List<Forums.CircleActions> circleActions, int type) {
        this.circleActions = circleActions;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return circleActions == null ? 0 : circleActions.size();
    }

    @Override
    public Object getItem(int i) {
        return circleActions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ReplyViewHolder replyViewHolder;
        // A holder is only built for a newly inflated row; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_punch_card_comment_reply, viewGroup, false);
            replyViewHolder = new ReplyViewHolder();
            replyViewHolder.contentText = convertView.findViewById(R.id.tv_content_comment);
            convertView.setTag(replyViewHolder);
        } else {
            replyViewHolder = (ReplyViewHolder) convertView.getTag();
        }

        Forums.CircleActions circleActions1 = circleActions.get(position);
        String text;
        int color = ContextCompat.getColor(context,R.color.comment_name);
        SpannableStringBuilder builder;
        // A non-blank nickname is used; otherwise the text starts with userId.
        if (StringDateUtils.isNotBlank(circleActions1.nickName)) {
            text = circleActions1.nickName + "回复" + ":" + circleActions1.actContent;
            int length = (circleActions1.nickName).length();
            builder = new SpannableStringBuilder(text);
            // The span runs from index 0 up to the name length. For nickname "Amy" that is
            // characters 0 to 2, so the label and the content keep the default text colour.
            builder.setSpan(new ForegroundColorSpan(color), 0, length, 0);
        } else {//用户无昵称id
            text = circleActions1.userId + "回复" + ":" + circleActions1.actContent;
            // Concatenating with an empty string gives userId's printed form, so its length
            // matches what was written into text. For example, 12345 colours five characters.
            int length = ("" + circleActions1.userId).length();
            builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(color), 0, length, 0);
        }

        replyViewHolder.contentText.setText(builder);

        return convertView;
    }

    /**
     * Caches the row's views for recycling; getView fills only contentText.
     */
    private class ReplyViewHolder {
        ImageView avatar;
        ListView listView;
        TextView contentText;
    }
}

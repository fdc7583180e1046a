/*
 * Lists the users who liked a post. Each row shows the nickname, the like time in a shorter
 * month-day hour-minute form, an avatar and a gender icon. The avatar loads from headUrl through
 * Universal Image Loader when the URL is non-empty; otherwise a default picture is chosen by
 * gender. Rows are recycled through a holder kept in the view tag.
 */
package com.zenrelio.dllw.adapters.community;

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
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 勾圈点赞列表
 */
public class LikeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Forums.LikeAction> likes;

    public LikeListAdapter(Context context, ArrayList<Forums.LikeAction> likes) {
        this.context = context;
        this.likes = likes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // likes is read directly, so the list passed to the constructor must not be null.
        return likes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the LikeAction; callers that need the entry must index
        // likes.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        ZanViewHolder holder = null;
        if (view == null) {
            // The row is inflated with a null parent, so the root's layout parameters from the XML
            // are not applied.
            view = inflater.inflate(R.layout.item_punch_card_zan_list, null);
            holder = new ZanViewHolder();
            holder.avatar = view.findViewById(R.id.img_head);
            holder.sexIcon = view.findViewById(R.id.img_sex);
            holder.nameText = view.findViewById(R.id.text_name);
            holder.timeText = view.findViewById(R.id.tv_time_zan);
            view.setTag(holder);
        } else {
            holder = (ZanViewHolder) view.getTag();
        }

        final Forums.LikeAction like = likes.get(position);
        holder.nameText.setText(like.nickName);
        // The first pattern describes how gmtCreate is stored and the second is the shorter
        // display form.
        holder.timeText.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", like.gmtCreate));

        // A null or empty headUrl falls back to a built-in picture instead of a network load.
        if (!TextUtils.isEmpty(like.headUrl)) {
            ImageLoader.getInstance().displayImage(like.headUrl, holder.avatar, CommonUtils.getAvatarImageOptions());
        } else {
            // The constant is the receiver of equals, so a null sex picks the male default without
            // throwing.
            if (UserLosingweightInfo.Gender.female.equals(like.sex)) {
                holder.avatar.setImageResource(R.drawable.nomal_girl);
            } else {
                holder.avatar.setImageResource(R.drawable.nomal_boy);
            }
        }

        // Any sex value other than female, including null, shows the male icon.
        if (UserLosingweightInfo.Gender.female.equals(like.sex)) {
            holder.sexIcon.setImageResource(R.drawable.friend_near_female);
        } else {
            holder.sexIcon.setImageResource(R.drawable.friend_near_male);
        }

        return view;
    }


    public class ZanViewHolder {

        ImageView avatar, sexIcon;
        TextView nameText, timeText;
    }
}

/*
 * Shows progress-diary photos in a grid. An entry whose diaryId is 0 is drawn as one shared
 * add-button ImageView instead of an inflated cell. Other entries show a square picture a quarter
 * of the screen width wide, plus a checkbox that is visible only in edit mode. A checkbox click
 * reports its diary entry to PhotoClickListener. setEditMode only stores the flag; cells show it
 * when they are next drawn.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 进步日记照片
 *
 */
public class DiaryPhotesAdapter extends BaseAdapter {
    private Context context;
    private List<LosingWeightBean.LosingWeightDiaryBean> diaries;
    private LayoutInflater inflater;
    private ImageView addButton;
    private int imageSize;
    private PhotoClickListener listener;
    private boolean editMode;

    public DiaryPhotesAdapter(Context context, List<LosingWeightBean.LosingWeightDiaryBean> diaries, PhotoClickListener listener) {
        this.context = context;
        this.diaries = diaries;
        inflater = LayoutInflater.from(context);
        // A single ImageView is built once and returned for every add entry, so it already exists
        // before the first getView.
        addButton = new ImageView(context);
        addButton.setImageResource(R.drawable.btn_add_pic);
        this.listener = listener;
        // The full screen width is stored, and cells use a quarter of it: a 1080 px screen gives
        // 270 px squares.
        imageSize = DensityUtils.getScreenWidth(context);
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return diaries.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the diary entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        LosingWeightBean.LosingWeightDiaryBean diary = diaries.get(position);
        // diaryId 0 marks the add placeholder. It returns before any holder work, so that view
        // never gets a tag.
        if (diary.diaryId == 0) return addButton;
        // The null-tag test stops the untagged add button from being reused as a photo cell; a
        // fresh layout is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_losing_weight_photo, null);
            holder = new PhotoViewHolder();
            holder.photo = convertView.findViewById(R.id.img_replace);
            holder.checkBox = convertView.findViewById(R.id.checkbox_replace);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // New square layout params are set on every bind, sized from the stored screen width.
        holder.photo.setLayoutParams(new FrameLayout.LayoutParams(imageSize / 4, imageSize / 4));
        // A blank picUrl shows the bundled placeholder image instead of a network load.
        if (StringDateUtils.isNotBlank(diary.picUrl)) {
            ImageLoader.getInstance().displayImage(diary.picUrl, holder.photo, CommonUtils.getDefaultImageOptions());
        } else {
            holder.photo.setImageResource(R.drawable.jf_photo_start_def);
        }
        // The diary rides on the checkbox tag, so a click reports the entry currently bound to
        // this recycled cell.
        holder.checkBox.setTag(diary);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, checkbox clicks are ignored.
                if (listener != null)
                    listener.onPhotoClick((LosingWeightBean.LosingWeightDiaryBean) view.getTag());
            }
        });

        // Visibility is set again on every bind so recycled cells follow the current editMode.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class PhotoViewHolder {
        ImageView photo, checkBox;
    }

    public interface PhotoClickListener {
        void onPhotoClick(LosingWeightBean.LosingWeightDiaryBean diary);
    }
}

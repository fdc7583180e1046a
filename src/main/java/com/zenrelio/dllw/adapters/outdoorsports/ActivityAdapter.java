/*
 * Binds activity entries to recycled rows. It shows a state label for status 3 and loads the
 * entry's photo over a default picture, building a full URL when the photo is only a path.
 */
package com.zenrelio.dllw.adapters.outdoorsports;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityAdapter extends BaseRecyclerAdapter<ActiontItem> {

    private Context context;

    public ActivityAdapter(Context context, int layoutId, List<ActiontItem> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ActiontItem item) {

        // Both branches set visibility, so a recycled row never keeps the label from an earlier
        // entry.
        if (item.actStatus == 3) {
            holder.getView(R.id.textview_hd_state).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.textview_hd_state).setVisibility(View.GONE);
        }
        // The default picture is set first so a recycled row shows it until the new image loads,
        // and keeps it when photo is empty.
        holder.setImageResource(R.id.img_official_pic, R.drawable.jf_def_pic);

        if (!TextUtils.isEmpty(item.photo)) {
            // Only a photo starting with http: is used as is. Anything else is treated as a path,
            // prefixed with the API base host and passed through toSmallAvatarUrl.
            if (item.photo.startsWith("http:")) {
                ImageLoader.getInstance().displayImage(item.photo, (ImageView) holder.getView(R.id.img_official_pic), CommonUtils.getFallbackImageOptions());
            } else {
                ImageLoader.getInstance().displayImage(StringUtils.toSmallAvatarUrl(AppConstants.ApiUrls.baseHost + item.photo), (ImageView) holder.getView(R.id.img_official_pic), CommonUtils.getFallbackImageOptions());
            }
        }
    }
}

/*
 * Feeds a ListView with album rows, one per item in the list given at construction. Each row shows
 * the item's class name. When the item's start path is not blank, the row also loads that image
 * through the shared ImageLoader instance with the cached image options. Rows are recycled through
 * an AlbumViewHolder kept in the row's tag, so inflation and view lookups happen only when no view
 * is offered for reuse.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @desc pakage name:com.zenrelio.dllw.adapters.losingweight
 */
public class AlbumAdapter extends BaseAdapter {
	private List<LosingWeightBean.LosingWeightAlbumItem> albums;
	private LayoutInflater inflater;
	private Context context;

	public AlbumAdapter(Context context, List<LosingWeightBean.LosingWeightAlbumItem> albums) {
		this.context = context;
		this.albums = albums;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position boxed as an Integer, not the album item; callers that need the item
		// read it from the list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Caches the image and name views found in a freshly inflated row.
	 */
	public class AlbumViewHolder {
		ImageView imageView;
		TextView nameView;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_losing_weight_more_photo, null);
			holder = new AlbumViewHolder();
			holder.imageView = convertView.findViewById(R.id.img_phone);
			holder.nameView = convertView.findViewById(R.id.tv_motion_name_item);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		LosingWeightBean.LosingWeightAlbumItem item = albums.get(position);
		holder.nameView.setText(item.className);
		// If startPath is blank, no image is loaded and the recycled ImageView is cleared.
		if (StringUtils.isNotBlank(item.startPath)) {
			ImageLoader.getInstance().displayImage(item.startPath,
					holder.imageView, CommonUtils.getCachedImageOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}

		return convertView;
	}
}

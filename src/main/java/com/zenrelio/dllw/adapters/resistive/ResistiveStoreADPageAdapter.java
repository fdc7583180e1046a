/*
 * Backs an advertisement carousel in which each page shows an item's picture and showWord text and
 * reports image clicks to an OnItemClickListener. With loop turned on through setLoop, the adapter
 * claims Integer.MAX_VALUE positions and maps each one back onto the items by modulo, so scrolling
 * never reaches an end.
 */
package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ResistiveStoreADPageAdapter extends BaseAdapter {
    private Context context;
    private List<IndoorSportCarouselsBean.IndoorSportCarousel> items;
    /**
     * Taken from the list size in the constructor only; it is the modulus getRealPosition uses and
     * does not follow later changes to the list.
     */
    private int itemCount;
    private OnItemClickListener listener;
    private boolean loop;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ResistiveStoreADPageAdapter(Context context,
                                       List<IndoorSportCarouselsBean.IndoorSportCarousel> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        if (items != null) {
            this.itemCount = items.size();
        }
        loop = false;
    }

    private int getRealPosition(int position) {
        // With 3 items, position 7 maps to 7 % 3 = 1; with loop off the position is returned
        // unchanged.
        return loop ? position % itemCount : position;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Returns the adapter so calls can be chained; it does not notify, so the new count applies
     * from the next refresh.
     */
    public ResistiveStoreADPageAdapter setLoop(boolean isLoop) {
        this.loop = isLoop;
        return this;
    }

    @Override
    public int getCount() {
        return loop ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are real indexes, so in loop mode many positions share the same id.
        return getRealPosition(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.recommend_news_item, null);
            holder.image = convertView.findViewById(R.id.img);
            holder.text = convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int realPosition = getRealPosition(position);
        holder.text.setText(items.get(realPosition).showWord);
        ImageLoader.getInstance().displayImage(items.get(realPosition).picUrl,
                holder.image, CommonUtils.getCachedImageOptions());
        // A new listener is set on every bind and captures this bind's realPosition, so a recycled
        // view reports the index of the item it now shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, realPosition);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text;
    }
}

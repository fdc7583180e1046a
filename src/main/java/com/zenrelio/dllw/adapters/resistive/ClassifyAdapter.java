/*
 * Feeds a list of indoor sport classifications into an AdapterView, one row per entry, showing
 * each entry's name and a picture loaded from picUrl1. Rows are inflated once and then recycled,
 * with a ViewHolder kept in the row's tag so later binds skip the view lookups.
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
import com.zenrelio.dllw.bean.resistive.IndoorSportClassifysBean;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter{
	private Context context;                        //运行上下文  
    /**
     * The list is kept as passed in, so the caller's later changes to it appear once
     * notifyDataSetChanged is called.
     */
    private List<IndoorSportClassifysBean.IndoorSportClassify> classifies;  
    private LayoutInflater inflater;  
    
    public ClassifyAdapter(Context context,List<IndoorSportClassifysBean.IndoorSportClassify> items){  
        this.context=context;  
        this.classifies=items;  
    }  
    
	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public Object getItem(int position) {
		return classifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a row is built and its holder
		// stored; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.indoor_sport_plan_item,null);   //获取一个装载list的每一行数据的View对象
			//获取得到子View对象
			holder      =new ViewHolder();                  
            holder.image  =convertView.findViewById(R.id.img_plan_type_item);
            holder.name=convertView.findViewById(R.id.tv_plan_type_item); 
            convertView.setTag(holder);                                    //存入该View                        
		}else{ 
			holder=(ViewHolder)convertView.getTag();              //取得该View 
		} 
		IndoorSportClassifysBean.IndoorSportClassify item2=classifies.get(position);

		// The image is requested on every bind so a recycled ImageView is pointed at this row's
		// URL instead of keeping the previous row's picture.
		ImageLoader.getInstance().displayImage(item2.picUrl1, holder.image, CommonUtils.getCachedImageOptions());
		holder.name.setText(item2.name);
		return convertView; 
	}
	
	public final class ViewHolder{
		public TextView name; 
        public ImageView image; 
	}
}

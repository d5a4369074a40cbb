/*
 * Pager adapter that shows device or group entries as pages, each an icon with a name. Lists
 * arrive through setDevList or setGroupList, which also switch the mode; group mode adds a
 * trailing "add" page. Page views removed by destroyItem are pooled and reused by instantiateItem.
 * A tap on a page's icon passes that page's item, or the string "add", to the registered
 * ButtonClickListener.
 */
package com.tordelin.electricity.myView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.MGroupInfo;
import com.tordelin.electricity1.R;

import java.util.ArrayList;
import java.util.List;

public class PageAdpter extends PagerAdapter {

	private List<Object> dataList = new ArrayList<Object>();
	public Context context;
	
	/**
	 * Pool of detached page views, each carrying its ViewHolder as its tag, refilled by
	 * destroyItem.
	 */
	private List<View> viewList = new ArrayList<View>();
	
	private boolean isDevice;
	private ButtonClickListener buttonClickListener;
	
	public PageAdpter(){}
	@SuppressWarnings("unchecked")
	public PageAdpter(final Object dataList,Context context) {
		// Keeps the caller's list object itself, while the two setters copy entries into a new
		// list.
		this.dataList = dataList == null?new ArrayList<Object>():(List<Object>)dataList;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
		public synchronized void setDevList(final Object dataList){
			// Device mode: getCount equals the list size, with no "add" page.
			isDevice = true;
			this.dataList = new ArrayList<Object>();
			List<Object>	list =  dataList ==null?new ArrayList<Object>():(List<Object>)dataList;
			for (int i = 0; i < list.size(); i++) {
				this.dataList.add(list.get(i));
			}
			this.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void setGroupList(final Object dataList){
		isDevice = false;
		this.dataList = new ArrayList<Object>();
		List<Object>	list =  dataList ==null?new ArrayList<Object>():(List<Object>)dataList;
		for (int i = 0; i < list.size(); i++) {
			this.dataList.add(list.get(i));
		}
		this.notifyDataSetChanged();
}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The removed view is kept for reuse by the next instantiateItem call.
		viewList.add(view);
	}

	public interface ButtonClickListener {
		public void onClickItem(Object data);
	}

	public void setButtonClickListener(ButtonClickListener itemClickEvent) {
		buttonClickListener = itemClickEvent;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		ViewHolder holder;
		if (viewList.isEmpty()) {
			view = LayoutInflater.from(context).inflate(R.layout.device_item_layout, null);
			holder = new ViewHolder();
			// Measures the new page at its natural size with unspecified constraints.
			final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			view.measure(w,h);
			holder.tv_room = (TextView) view.findViewById(R.id.item_name);
			holder.iv_room = (RoundImageView) view.findViewById(R.id.item_icon);
			view.setTag(holder);
		} else {
			view = viewList.remove(0);
			holder = (ViewHolder) view.getTag();
		}
	     Object data = null;
		 // In group mode position can equal the list size; that extra position is the "add" page
		 // and leaves data null.
		 if(position != dataList.size()){
	     data = dataList.get(position);
		 }
	     if(data == null){
	    	 data = "add";
	    	 holder.tv_room.setText(context.getString(R.string.add));
	    	 holder.iv_room.setImageResource(R.drawable.add_group);
	     }else if(data instanceof DeviceInfo){
	    	 DeviceInfo dInfo = (DeviceInfo)data;
	    	 holder.tv_room.setText(dInfo.getName());
	    	 if(dInfo.getBitmap() == null){
	    		 holder.iv_room.setImageResource(R.drawable.defalut_header);
	    	 }else{
	    		 holder.iv_room.setImageBitmap(dInfo.getBitmap());
	    	 }
	    	 
	     }else if(data instanceof MGroupInfo){
	    	MGroupInfo gInfo = (MGroupInfo)data;
	    	holder.tv_room.setText(gInfo.getGroupName());
	    	if(gInfo.getBitmap() == null){
	    		holder.iv_room.setImageResource(R.drawable.group);
	    	}else{
	    		holder.iv_room.setImageBitmap(gInfo.getBitmap());
	    	}
	     }
	     // The tag carries the item, or "add", so the shared click handler knows which page was
	     // tapped.
	     holder.iv_room.setTag(data);
	     
	     holder.iv_room.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after pages exist still
					// receives clicks.
					if (buttonClickListener != null) {
						buttonClickListener.onClickItem(v.getTag());
					}
				}
			});
	     container.addView(view, 0);
		return view;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	private class ViewHolder {
		RoundImageView	iv_room;
		TextView 		tv_room;
	}
	
	@Override
	public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager rebuild all pages after
			// notifyDataSetChanged, so a new list is shown.
			return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int size = dataList.size();
		// With three groups the count is 4: positions 0 to 2 are groups and 3 is the "add" page.
		return isDevice?size:size +1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

}

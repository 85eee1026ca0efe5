/*
 * Feeds a grid or list of picture sources for a school message's detail view, one image per entry,
 * reusing the schoolmessageadd_item layout. setList replaces the entries and redraws. Each bind
 * tags the image view with its source, queues it on the LoaderPicToView singleton, and then starts
 * the loader.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelia.student.R;
import com.eldelia.student.util.LoaderPicToView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园留言详情图片适配器
 */
public class SchoolMessageDetailAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private LayoutInflater inflater;
	
	public SchoolMessageDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<String> model){
		if(model!=null){
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final String model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			// Shares its row layout with the adapter for adding message pictures, so both show
			// images in the same cell.
			convertView = inflater.inflate(R.layout.schoolmessageadd_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			convertView.setTag(itemHolder);
		}
		// 加载图片
		itemHolder.imgPhoto.setTag(model);
		// The tag is set first so a recycled view carries the source of the entry it now shows.
		// doTask runs on every bind to start the queued loads.
		LoaderPicToView.getInstance().addTask(model, itemHolder.imgPhoto);
		LoaderPicToView.getInstance().doTask();
		
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPhoto;
	}

}

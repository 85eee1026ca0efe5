/*
 * Feeds a grid or list of gallery entries, each cell showing a bitmap decoded from the entry's
 * path, an optional title with a count, and a selection marker. The constructor builds its own
 * AddGalleryPicUtil from the context, and getView asks it for a bitmap on every bind. Only setList
 * changes the data: it replaces the backing list and redraws.
 */
package com.eldelia.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.GalleryFile;
import com.eldelia.student.util.AddGalleryPicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择器
 */
public class PhotoAddGalleryAdapter extends BaseAdapter {

	private List<GalleryFile> list = new ArrayList<GalleryFile>();
	private LayoutInflater inflater;
	private AddGalleryPicUtil loadGalleryPic;
	
	public PhotoAddGalleryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The context is cast to Activity, so passing any other Context type throws
		// ClassCastException here.
		loadGalleryPic = new AddGalleryPicUtil((Activity)context);
	}
	
	public void setList(List<GalleryFile> model){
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
	public GalleryFile getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final GalleryFile model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.photoaddgallery_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			itemHolder.tvSelect = (TextView) convertView.findViewById(R.id.tvSelect);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(itemHolder);
		}

		// The bitmap is fetched synchronously through getPic_512 each time the row is bound,
		// whether the view is fresh or recycled.
		itemHolder.imgPhoto.setImageBitmap(loadGalleryPic.getPic_512(model.getPath()));
		// With title Pics and count 12 the label reads Pics(12张). A count of zero or less hides
		// the label instead.
		if(model.getNum()>0){
			itemHolder.tvName.setText(model.getTitle()+"("+model.getNum()+"张)");
			itemHolder.tvName.setVisibility(View.VISIBLE);
		}else{
			itemHolder.tvName.setVisibility(View.GONE);
		}
		// Only a selected value of exactly 1 shows the marker. Every other value hides it, so
		// recycled cells never keep a stale selection.
		if(model.getSelected()==1){
			itemHolder.tvSelect.setVisibility(View.VISIBLE);
		}else{
			itemHolder.tvSelect.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPhoto;
		public TextView tvSelect;
		public TextView tvName;
	}

}

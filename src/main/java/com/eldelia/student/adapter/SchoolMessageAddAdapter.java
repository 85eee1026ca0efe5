/*
 * Feeds a grid or list of picture paths chosen for a school message, one image per path. Each
 * image is decoded through an AddGalleryPicUtil handed in by the caller. setList replaces the
 * paths and redraws the view, and getView decodes the bitmap for each bound cell.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelia.student.R;
import com.eldelia.student.util.AddGalleryPicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园留言添加图片适配器
 */
public class SchoolMessageAddAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private LayoutInflater inflater;
	private AddGalleryPicUtil loadGalleryPic;
	
	/**
	 * The AddGalleryPicUtil is shared with the caller rather than built here, so both use the same
	 * instance.
	 */
	public SchoolMessageAddAdapter(Context context,AddGalleryPicUtil loadGalleryPic) {
		inflater = LayoutInflater.from(context);
		this.loadGalleryPic = loadGalleryPic;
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
			convertView = inflater.inflate(R.layout.schoolmessageadd_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			convertView.setTag(itemHolder);
		}
		// Each bind decodes the path synchronously, and the bitmap replaces whatever a recycled
		// cell showed before.
		itemHolder.imgPhoto.setImageBitmap(loadGalleryPic.getPic_512(model));
		
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPhoto;
	}

}

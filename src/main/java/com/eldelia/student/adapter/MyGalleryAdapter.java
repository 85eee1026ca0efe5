/*
 * Feeds a Gallery with one full-size ImageView per local file path. setList swaps in the path list
 * and asks the Gallery to redraw. getCount, getItem and getView then read that same list by
 * position, and getView decodes the bitmap through ImageCache each time a view is bound.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.eldelia.student.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of MyGalleryPic, one full-size ImageView per local file path.
 */
@SuppressWarnings("deprecation")
public class MyGalleryAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private Context context;

	public MyGalleryAdapter(Context context) {
		this.context = context;
	}

	/** Local file paths of the pictures. */
	public void setList(List<String> paths) {
		// The caller's list is kept by reference, not copied, so paths must not be null: getCount
		// calls size on it at the next layout.
		list = paths;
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
		ImageView imageView;
		// A recycled view is reused only if it is an ImageView. Otherwise a fresh one is built
		// with FIT_CENTER scaling, so the whole picture stays visible.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Set on every bind: MyGalleryPic changes the selected view's size while zooming.
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		// The bitmap is requested again on every bind, so scrolling back to a picture asks
		// ImageCache for it once more.
		imageView.setImageBitmap(ImageCache.getImageFromFile(list.get(position)));
		return imageView;
	}
}

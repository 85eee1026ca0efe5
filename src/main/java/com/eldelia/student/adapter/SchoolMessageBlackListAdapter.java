/*
 * Feeds a list view with blacklisted users for school messages, one row per entry showing only the
 * blocked user's name. setList replaces and addList appends the backing list, and both redraw the
 * view. getList returns the adapter's own list so callers can read or edit it in place. Rows are
 * inflated once and reused through a holder kept in the view tag.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.BlackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园留言黑名单
 */
public class SchoolMessageBlackListAdapter extends BaseAdapter {

	private List<BlackModel> list = new ArrayList<BlackModel>();
	private LayoutInflater inflater;

	public SchoolMessageBlackListAdapter(Context context) {
		inflater = LayoutInflater.from(context);

	}

	public void setList(List<BlackModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public void addList(List<BlackModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Edits made through the returned list change the rows but appear only after a call that
	 * notifies the view.
	 */
	public List<BlackModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BlackModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final BlackModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoolmessageblacklist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			// The picture is hidden once at inflation and nothing later makes it visible, so
			// recycled rows also stay without a picture.
			itemHolder.imgPic.setVisibility(View.GONE);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvName.setText(model.getBlackUserName());

		return convertView;
	}

	/**
	 * Holds the row's views found at inflation; only tvName is written on each bind.
	 */
	class ItemHolder {
		public ImageView imgPic;
		public TextView tvUnread;
		public TextView tvName;
		public TextView tvDate;
		public TextView tvContent;
	}

}

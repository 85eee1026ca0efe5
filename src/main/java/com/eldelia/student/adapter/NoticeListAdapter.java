/*
 * Feeds a list view with notices, one row per notice showing a title, a read marker and a date
 * from the noticelist_item layout. setList replaces and addList appends the backing list, each
 * redrawing the view. Unlike the other list adapters here, it exposes no getList.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知适配器
 */
public class NoticeListAdapter extends BaseAdapter {

	private List<NoticeModel> list = new ArrayList<NoticeModel>();
	private LayoutInflater inflater;
	
	public NoticeListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null argument keeps the existing rows yet still notifies the view.
	 */
	public void setList(List<NoticeModel> model){
		if(model!=null){
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}
	
	public void addList(List<NoticeModel> model){
		if(model!=null){
			list.addAll(model);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NoticeModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final NoticeModel model = list.get(position);
		// Recycled rows carry their holder in the tag, so the three view lookups happen only at
		// inflation.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.noticelist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
			itemHolder.tvNoticeIsRead = (TextView) convertView.findViewById(R.id.tvNoticeIsRead);
			itemHolder.tvNoticeDate = (TextView) convertView.findViewById(R.id.tvNoticeDate);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvNoticeTitle.setText(model.getNoticeTitle());
		int nIsRead = model.getNoticeIsRead();
		// Only a read value of exactly 0 shows the unread label. Any other value, including
		// negatives, sets empty text, which also clears a label left on a recycled row.
		if(nIsRead==0)
			itemHolder.tvNoticeIsRead.setText("未读");
		else
			itemHolder.tvNoticeIsRead.setText("");
		itemHolder.tvNoticeDate.setText(model.getNoticeDate());

		return convertView;
	}

	class ItemHolder {
		public TextView tvNoticeTitle;
		public TextView tvNoticeIsRead;
		public TextView tvNoticeDate;
	}

}

/*
 * Feeds a list view with comments on a school message, one row per comment showing author name,
 * date and content. Comment content passes through the shared TextToEmoticon instance before it is
 * set, while the name and date are shown as returned. setList replaces and addList appends the
 * backing list, each redrawing the view. getView reuses recycled rows through a holder kept in the
 * view tag.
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
import com.eldelia.student.model.SchoolMessageCommentModel;
import com.eldelia.student.util.TextToEmoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园留言评论列表适配器
 */
public class SchoolMessageCommentListAdapter extends BaseAdapter {

	private List<SchoolMessageCommentModel> list = new ArrayList<SchoolMessageCommentModel>();
	private LayoutInflater inflater;
	private TextToEmoticon textToEmoticon;

	public SchoolMessageCommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Looked up once per adapter and reused for every bound row.
		textToEmoticon = TextToEmoticon.getInstance(context);
	}

	public void setList(List<SchoolMessageCommentModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * New comments go after the existing ones, so they appear at the bottom. A null argument only
	 * redraws.
	 */
	public void addList(List<SchoolMessageCommentModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list; changes made through it show only after a notifying call.
	 */
	public List<SchoolMessageCommentModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SchoolMessageCommentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final SchoolMessageCommentModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoolmessagecommentlist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			// Hidden once when the row is inflated and never shown again, so every row, fresh or
			// recycled, has no picture.
			itemHolder.imgPic.setVisibility(View.GONE);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvName.setText(model.getUserName());
		itemHolder.tvDate.setText(model.getCommentDate());
		// The row shows the result of setEmoticon, not the raw comment text.
		itemHolder.tvContent.setText(textToEmoticon.setEmoticon(model.getCommentContent()));

		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvUnread;
		public TextView tvName;
		public TextView tvDate;
		public TextView tvContent;
	}

}

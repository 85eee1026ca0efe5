/*
 * Feeds a list view with contact conversations, one row per contact showing an avatar, an unread
 * badge, a title, a time and the last content. Titles and contents pass through the shared
 * TextToEmoticon instance before display. Avatars with a non-empty URL are queued on the
 * LoaderPicToView singleton. setList replaces and addList appends the backing list, both redraw
 * the view, and getView reuses recycled rows through a holder kept in the view tag.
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
import com.eldelia.student.model.LinkmanModel;
import com.eldelia.student.util.LoaderPicToView;
import com.eldelia.student.util.TextToEmoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 */
public class LinkmanListAdapter extends BaseAdapter {

	private List<LinkmanModel> list = new ArrayList<LinkmanModel>();
	private LayoutInflater inflater;
	private TextToEmoticon textToEmoticon;

	public LinkmanListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Fetched once per adapter so getView does not look the converter up on every bind.
		textToEmoticon = TextToEmoticon.getInstance(context);
	}

	public void setList(List<LinkmanModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public void addList(List<LinkmanModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public List<LinkmanModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LinkmanModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// getItem and getView read the same index, so row N always shows list element N.
		final LinkmanModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.linkmanlist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvUnread = (TextView) convertView
					.findViewById(R.id.tvUnread);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tvDate);
			itemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(itemHolder);
		}

		// getSenderPic must not return null here, since equals is called on the result directly.
		String picUrl = model.getSenderPic();
		itemHolder.imgPic.setTag(picUrl);
		// An empty URL clears the bitmap instead of loading, so a recycled row does not keep the
		// previous contact's avatar.
		if (!picUrl.equals("")) {
			LoaderPicToView.getInstance().addTask(picUrl, itemHolder.imgPic);
			LoaderPicToView.getInstance().doTask();
		} else {
			itemHolder.imgPic.setImageBitmap(null);
		}

		// A count of 3 shows the badge with text 3. Zero or a negative count hides the badge and
		// resets its text, so no stale number stays on a recycled row.
		if (model.getUnreadNum() > 0) {
			itemHolder.tvUnread.setText(model.getUnreadNum() + "");
			itemHolder.tvUnread.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvUnread.setText("0");
			itemHolder.tvUnread.setVisibility(View.GONE);
		}
		itemHolder.tvName.setText(textToEmoticon.setEmoticon(model.getTitle()));
		itemHolder.tvDate.setText(model.getCreatetime());
		itemHolder.tvContent.setText(textToEmoticon.setEmoticon(model.getContent()));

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

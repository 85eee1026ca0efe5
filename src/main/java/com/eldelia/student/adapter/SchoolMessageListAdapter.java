/*
 * Turns school message models into list rows, one row per message. Callers replace or extend the
 * backing list through setList or addList, and both refresh the view. getView binds a position
 * into a row; on reuse the row's child views come from an ItemHolder kept as the row's tag.
 * Message text passes through the shared TextToEmoticon instance before display, and each row's
 * read label and photo icon depend on the model.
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
import com.eldelia.student.model.SchoolMessageModel;
import com.eldelia.student.util.TextToEmoticon;

import java.util.ArrayList;
import java.util.List;

public class SchoolMessageListAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list. Callers' elements are copied into it, so later changes to a list
	 * passed in do not show here.
	 */
	private List<SchoolMessageModel> list = new ArrayList<SchoolMessageModel>();
	private LayoutInflater inflater;
	private TextToEmoticon textToEmoticon;

	public SchoolMessageListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		textToEmoticon=TextToEmoticon.getInstance(context);
	}

	/**
	 * Replaces every row. A null argument keeps the current rows but still triggers a refresh.
	 */
	public void setList(List<SchoolMessageModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows and keeps duplicates. For example, 10 rows plus a page of 5
	 * puts the new items at positions 10 to 14.
	 */
	public void addList(List<SchoolMessageModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy. Edits made through it are not drawn until
	 * something calls notifyDataSetChanged.
	 */
	public List<SchoolMessageModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SchoolMessageModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is only the position, so it changes whenever rows are inserted before it or cleared.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolMessageModel model = list.get(position);
		ItemHolder itemHolder = null;
		// A reused row always came from the else branch below, so its tag holds the ItemHolder
		// built there.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoolmessagelist_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvUnread = (TextView) convertView
					.findViewById(R.id.tvUnread);
			itemHolder.tvNoticeIsRead=(TextView)convertView.findViewById(R.id.tvNoticeIsRead);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvClassName = (TextView) convertView
					.findViewById(R.id.tvClassName);
			itemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			itemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			// The picture view is hidden once at inflation, and binding never changes it.
			itemHolder.imgPic.setVisibility(View.GONE);
			
			convertView.setTag(itemHolder);
		}
		
		itemHolder.tvName.setText(model.getUserName());
		itemHolder.tvClassName.setText("  ["
				+ model.getUserClassName() + "班]");
		itemHolder.tvDate.setText(model.getSchoolMessageDate());
		itemHolder.tvContent.setText(textToEmoticon.setEmoticon(model.getSchoolMessageContent()));
		// A readType of 1 shows the label; any other value blanks it. The blanking is needed
		// because a recycled row may still carry the label from an earlier message.
		if(model.getReadType()==1){
			itemHolder.tvNoticeIsRead.setText("未读");
		}else{
			itemHolder.tvNoticeIsRead.setText("");
		}
		// The picture list is read without a null check, so it must be non-null. Clearing the icon
		// in the else branch stops a recycled row from keeping the icon of a message that had
		// pictures.
		if(model.getPicList().size()>0){
			itemHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_photo, 0,0, 0);
		}else{
			itemHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvUnread;
		public TextView tvNoticeIsRead;
		public TextView tvName;
		public TextView tvClassName;
		public TextView tvDate;
		public TextView tvContent;
	}
}

/*
 * Feeds a list view with child records, one row per child showing only the user name from the
 * schoollist_item layout. Callers replace or append the backing list through setList and addList,
 * and each of those asks the view to redraw. getView then reuses recycled rows through a holder
 * kept in the view tag.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.UserChildModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子列表适配器
 */
public class ChildListAdapter extends BaseAdapter {

	private List<UserChildModel> list = new ArrayList<UserChildModel>();
	private LayoutInflater inflater;

	public ChildListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument leaves the current rows untouched but still triggers a redraw. A non-null
	 * one replaces the contents by copying its elements into the adapter's own list.
	 */
	public void setList(List<UserChildModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public void addList(List<UserChildModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so edits made through it change the rows but only show after
	 * a call that notifies the view.
	 */
	public List<UserChildModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserChildModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		final UserChildModel model = list.get(position);
		// A recycled row already carries its holder in the tag, so the findViewById lookup runs
		// only when a row is first inflated.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoollist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvName.setText(model.getUserName());

		return convertView;
	}

	class ItemHolder {
		public TextView tvName;
	}

}

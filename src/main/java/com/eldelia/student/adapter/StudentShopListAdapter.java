/*
 * Lists shop detail models, one row per entry, showing title, money and date text. setList
 * replaces the rows and addList appends to them, and both refresh the view. getView reuses rows
 * through an ItemHolder stored as the row tag.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.StudentShopDetailModel;

import java.util.ArrayList;
import java.util.List;

public class StudentShopListAdapter extends BaseAdapter {

	/**
	 * Filled by copying elements, so it stays independent of the lists callers pass in.
	 */
	private List<StudentShopDetailModel> list = new ArrayList<StudentShopDetailModel>();
	private LayoutInflater inflater;

	public StudentShopListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument leaves the old entries but still notifies.
	 */
	public void setList(List<StudentShopDetailModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without removing duplicates; a null argument appends nothing.
	 */
	public void addList(List<StudentShopDetailModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StudentShopDetailModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is only the position, so it is not stable when entries are replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentShopDetailModel model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.studentshoplist_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvShopTitle = (TextView) convertView
					.findViewById(R.id.tvShopTitle);
			itemHolder.tvShopMoney = (TextView) convertView
					.findViewById(R.id.tvShopMoney);
			itemHolder.tvShopDate = (TextView) convertView
					.findViewById(R.id.tvShopDate);
			convertView.setTag(itemHolder);
		}

		// All three fields are set on every bind, so a recycled row never keeps text from an
		// earlier entry.
		itemHolder.tvShopTitle.setText(model.getShopTitle());
		itemHolder.tvShopMoney.setText(model.getShopMoney());
		itemHolder.tvShopDate.setText(model.getShopDate());
		return convertView;
	}

	class ItemHolder {
		public TextView tvShopTitle;
		public TextView tvShopMoney;
		public TextView tvShopDate;
	}
}

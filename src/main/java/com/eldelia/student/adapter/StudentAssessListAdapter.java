/*
 * Lists assessment models, one row each, with title, teacher and subject, date and content.
 * setList replaces the rows and addList appends to them; both refresh the view. getView reuses
 * rows through an ItemHolder cached in the row's tag.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.AssessModel;

import java.util.ArrayList;
import java.util.List;

public class StudentAssessListAdapter extends BaseAdapter {

	/**
	 * Filled by copying elements, so later changes to a caller's list are not reflected.
	 */
	private List<AssessModel> list = new ArrayList<AssessModel>();
	private LayoutInflater inflater;

	public StudentAssessListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument keeps the existing rows but still refreshes.
	 */
	public void setList(List<AssessModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without checking for duplicates; a null argument adds nothing.
	 */
	public void addList(List<AssessModel> model) {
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
	public AssessModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when rows change.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssessModel model = list.get(position);
		ItemHolder itemHolder = null;
		// The tag is always the holder built in the else branch below.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.studentassesslist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvAssessType = (TextView) convertView
					.findViewById(R.id.tvAssessType);
			itemHolder.tvTeacherName = (TextView) convertView
					.findViewById(R.id.tvTeacherName);
			itemHolder.tvAssessDate = (TextView) convertView
					.findViewById(R.id.tvAssessDate);
			itemHolder.tvAssessContent = (TextView) convertView
					.findViewById(R.id.tvAssessContent);
			
			convertView.setTag(itemHolder);
		}
		itemHolder.tvAssessType.setText(model.getAssessTitle());
		// Joins the teacher name and the km value with bracket characters. For example, "A" and
		// "B" give "A【B】". A null value appears as the text "null" through string concatenation.
		itemHolder.tvTeacherName.setText(model.getTeacherName()+"【"+model.getKm()+"】");
		itemHolder.tvAssessDate.setText(model.getAssessDate());
		itemHolder.tvAssessContent.setText(model.getAssessContent());
		return convertView;
	}

	class ItemHolder {
		public TextView tvAssessType;
		public TextView tvTeacherName;
		public TextView tvAssessDate;
		public TextView tvAssessContent;
	}
}

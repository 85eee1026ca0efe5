/*
 * Shows a flat list of score models, binding nine text fields of each model into one row. Data
 * enters only through setList, which replaces the contents and refreshes the view, and getView
 * reuses recycled rows through an ItemHolder stored as the tag. StudentScoreListAdapter creates
 * one of these for each of its inflated rows and uses it as the adapter of that row's inner list.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.ScoreModel;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and filled by copying elements, so a caller's list can change
	 * afterwards without affecting the rows shown.
	 */
	private List<ScoreModel> list = new ArrayList<ScoreModel>();
	private LayoutInflater inflater;

	public ScoreListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument leaves the previous scores in place but still notifies.
	 * StudentScoreListAdapter relies on this method to repopulate its nested list every time a
	 * parent row is bound.
	 */
	public void setList(List<ScoreModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list; changes made through it are not drawn until the next notify.
	 */
	public List<ScoreModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScoreModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id equals the position, so it is not stable across calls to setList.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreModel model = list.get(position);
		ItemHolder itemHolder = null;
		// The tag was set when this row was inflated, so the cast always finds an ItemHolder.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.studentscorelist_item_item,
					parent, false);
			itemHolder = new ItemHolder();

			itemHolder.tvKM = (TextView) convertView.findViewById(R.id.tvKM);
			itemHolder.tvFS = (TextView) convertView.findViewById(R.id.tvFS);
			itemHolder.tvBJJF = (TextView) convertView
					.findViewById(R.id.tvBJJF);
			itemHolder.tvNJJF = (TextView) convertView
					.findViewById(R.id.tvNJJF);
			itemHolder.tvBJMC = (TextView) convertView
					.findViewById(R.id.tvBJMC);
			itemHolder.tvNJMC = (TextView) convertView
					.findViewById(R.id.tvNJMC);
			itemHolder.tvJBMC = (TextView) convertView
					.findViewById(R.id.tvJBMC);
			itemHolder.tvBJJT = (TextView) convertView
					.findViewById(R.id.tvBJJT);
			itemHolder.tvNJJT = (TextView) convertView
					.findViewById(R.id.tvNJJT);
			convertView.setTag(itemHolder);
		}
		// All nine fields are overwritten on every bind, so a recycled row never shows values left
		// over from the score it displayed before.
		itemHolder.tvKM.setText(model.getKm());
		itemHolder.tvFS.setText(model.getFs());
		itemHolder.tvBJJF.setText(model.getBjjf());
		itemHolder.tvNJJF.setText(model.getNjjf());
		itemHolder.tvBJMC.setText(model.getBjmc());
		itemHolder.tvNJMC.setText(model.getNjmc());
		itemHolder.tvJBMC.setText(model.getJ_mc());
		itemHolder.tvBJJT.setText(model.getBjjt());
		itemHolder.tvNJJT.setText(model.getNjjt());
		return convertView;
	}

	class ItemHolder {
		public TextView tvKM;
		public TextView tvFS;
		public TextView tvBJJF;
		public TextView tvNJJF;
		public TextView tvBJMC;
		public TextView tvNJMC;
		public TextView tvJBMC;
		public TextView tvBJJT;
		public TextView tvNJJT;
	}
}

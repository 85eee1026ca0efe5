/*
 * Feeds a list view with idea entries in reverse order, so the last element of the backing list is
 * drawn in the top row. Each row shows a picture plus name, content and date from the
 * idealist_item layout. The picture is queued on the shared LoaderPicToView instance, and the
 * loader is started each time a row is bound. setList replaces and addList appends the backing
 * list, and both redraw the view.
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
import com.eldelia.student.model.IdeaModel;
import com.eldelia.student.util.LoaderPicToView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见列表适配器，按倒序显示
 */
public class IdeaListAdapter extends BaseAdapter {

	private List<IdeaModel> list = new ArrayList<IdeaModel>();
	private LayoutInflater inflater;

	public IdeaListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<IdeaModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appended entries land at the end of the backing list, which in the reversed display means
	 * they appear above the existing rows.
	 */
	public void addList(List<IdeaModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public List<IdeaModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public IdeaModel getItem(int position) {
		// Read reversed like getView, so getItem(0) is the entry row 0 shows.
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the display row, not the reversed list index that getItem reads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// Position maps to index size minus 1 minus position: with three entries, row 0 shows
		// index 2 and row 2 shows index 0.
		final IdeaModel model = list.get(list.size() - 1 - position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.idealist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			itemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(itemHolder);
		}

		// The tag is set to this row's picture before the load is queued, so a recycled view
		// always carries the picture of the entry it now shows.
		itemHolder.imgPic.setTag(model.getPic());
		LoaderPicToView.getInstance().addTask(model.getPic(), itemHolder.imgPic);
		LoaderPicToView.getInstance().doTask();
		itemHolder.tvName.setText(model.getName());
		itemHolder.tvContent.setText(model.getContent());
		itemHolder.tvDate.setText(model.getDate());

		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvDate;
	}

}

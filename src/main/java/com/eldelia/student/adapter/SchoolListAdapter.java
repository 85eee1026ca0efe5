/*
 * Shows schools under city headers in an ExpandableListView. setList copies the groups into the
 * adapter's own list and notifies the view. Group calls read that list by position, while child
 * calls go through schools(), which treats a null school list as empty. Rows reuse inflated views
 * through tag holders, and the tag type is checked so a group row and a child row are never
 * swapped.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.SchoolGroupModel;
import com.eldelia.student.model.SchoolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表适配器: schools grouped by city. Group rows are schoolgroup_item (tvGroupName = the
 * city), child rows schoollist_item (tvName = the school's name).
 */
public class SchoolListAdapter extends BaseExpandableListAdapter {

	/**
	 * Backing list owned by the adapter; callers' lists are copied in. getList returns it live.
	 */
	private List<SchoolGroupModel> list = new ArrayList<SchoolGroupModel>();
	private LayoutInflater inflater;
	/** Kept like the other adapters' handlers; nothing is sent to it. */
	@SuppressWarnings("unused")
	private Handler handler;

	public SchoolListAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public void setList(List<SchoolGroupModel> groups) {
		// A null argument keeps the current groups but still notifies. A non-null one replaces
		// every group, even when it is empty.
		if (groups != null) {
			list.clear();
			list.addAll(groups);
		}
		notifyDataSetChanged();
	}

	/** The live backing list. */
	public List<SchoolGroupModel> getList() {
		return list;
	}

	/**
	 * A group whose schoolList is null gets a fresh empty list, so getChildrenCount returns 0 for
	 * it instead of throwing.
	 */
	private List<SchoolModel> schools(int groupPosition) {
		List<SchoolModel> schools = list.get(groupPosition).getSchoolList();
		return schools != null ? schools : new ArrayList<SchoolModel>();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return schools(groupPosition).size();
	}

	@Override
	public SchoolGroupModel getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public SchoolModel getChild(int groupPosition, int childPosition) {
		return schools(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which is why hasStableIds returns false: after setList replaces the
		// groups, the same id can point to a different city.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so the first school of every city gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		// Checking the tag type stops a recycled child row, whose tag is a ChildHolder, from being
		// bound as a group row with the wrong layout.
		if (convertView != null && convertView.getTag() instanceof GroupHolder) {
			holder = (GroupHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoolgroup_item, parent, false);
			holder = new GroupHolder();
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			convertView.setTag(holder);
		}
		holder.tvGroupName.setText(list.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView != null && convertView.getTag() instanceof ChildHolder) {
			holder = (ChildHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.schoollist_item, parent, false);
			holder = new ChildHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		// Goes through getChild, so the empty-list fallback in schools() applies here as well.
		holder.tvName.setText(getChild(groupPosition, childPosition).getSchoolName());
		return convertView;
	}

	/** Must be true, or SchoolList.onChildClick never fires. */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		public TextView tvGroupName;
	}

	class ChildHolder {
		public TextView tvName;
	}
}

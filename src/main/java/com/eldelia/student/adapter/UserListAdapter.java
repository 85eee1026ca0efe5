/*
 * Backs a list view of saved accounts. setList copies models into an internal list, and getView
 * binds each login name into a recycled row and tags that row's delete view with its position.
 * onClick reads the position back, removes that entry, writes the remaining list to the user-list
 * cache file through FileUtil, and refreshes the view. The position tags only match the data while
 * the list and the displayed rows stay in step.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.UserListModel;
import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**账号列表适配器*/
public class UserListAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater inflater;

	private List<UserModel> list = new ArrayList<UserModel>();

	public UserListAdapter(Context context, Handler handler) {

		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<UserModel> model) {
		
		// A null argument keeps the current rows, but the view is still refreshed.
		if (model != null) {
			
			list.clear();
			list.addAll(model);
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes what the adapter
	 * shows.
	 */
	public List<UserModel> getList() {

		return list;
	}

	public int getCount() {

		return list.size();
	}

	public UserModel getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder itemHolder;
		UserModel model = list.get(position);

		// A recycled row already carries its holder in the tag, so the view lookups in the else
		// branch run once per inflated row.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.userlist_item, parent, false);

			itemHolder = new ItemHolder();
			itemHolder.tvLoginName = (TextView) convertView.findViewById(R.id.tvLoginName);
			itemHolder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
			itemHolder.tvDel.setOnClickListener(this);
			convertView.setTag(itemHolder);
		}

		// Only the last row gets the bottom background; with 3 accounts, position 2 uses
		// userlist_bottom and positions 0 and 1 use userlist_center.
		if (position == list.size() - 1) {
			
			convertView.setBackgroundResource(R.drawable.userlist_bottom);
		} else {
			
			convertView.setBackgroundResource(R.drawable.userlist_center);
		}
		
		itemHolder.tvLoginName.setText(model.getLoginName());
		// The position is re-tagged on every bind because a recycled delete view may have belonged
		// to a different row before.
		itemHolder.tvDel.setTag(position);

		return convertView;
	}

	class ItemHolder {

		public TextView tvLoginName;
		public TextView tvDel;
	}

	public void onClick(View v) {

		// The unboxed int makes remove act by index; the whole remaining list is then saved so the
		// cache matches the display.
		int position = (Integer) v.getTag();
		
		list.remove(position);
		
		UserListModel uListModel = new UserListModel();
		uListModel.setUserList(list);
		FileUtil.saveObject(uListModel, MainApp.UserListObject);
		
		this.notifyDataSetChanged();
	}
}

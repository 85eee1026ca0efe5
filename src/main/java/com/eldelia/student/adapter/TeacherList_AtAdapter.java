/*
 * Binds teachers to rows for picking, with no group entries, and collects the picked ones through
 * getSelectedList. setList copies models in and refreshes the view. getView shows each teacher's
 * picture, selection mark, name and subject line, and tags the tappable children with the row
 * position. Taps on the picture, name or info open TeacherInfo for that row's teacher.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.TeacherModel;
import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.LoaderPicToView;
import com.eldelia.student.view.TalkList;
import com.eldelia.student.view.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherList_AtAdapter extends BaseAdapter implements OnClickListener
{
	private List<TeacherModel> list = new ArrayList<TeacherModel>();
	private LayoutInflater inflater;
	private Context context;

	public TeacherList_AtAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<TeacherModel> list)
	{
		if(list!=null)
		{
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	public List<TeacherModel> getList()
	{
		return list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	/**
	 * Builds a new list on each call, holding the selected teachers in adapter order. It is empty,
	 * not null, when nothing is selected.
	 */
	public List<TeacherModel> getSelectedList()
	{
		List<TeacherModel> sList = new ArrayList<TeacherModel>();
		for(TeacherModel teacher:list)
		{
			if(teacher.isSelected())
			{
				sList.add(teacher);
			}
		}
		return sList;
	}
	
	@Override
	public TeacherModel getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The position indexes the list directly, with no reversal.
		TeacherModel model = list.get(position);
		ItemHolder itemHolder;
		String sPic = "";
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.teacherlist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvSelect = (TextView) convertView.findViewById(R.id.tvSelect);
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.imgPic2 = (ImageView) convertView.findViewById(R.id.imgPic2);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			itemHolder.tvLink = (TextView) convertView.findViewById(R.id.tvLink);
			// The link view is hidden once, at inflation, and getView never shows it again, so
			// recycled rows keep it hidden.
			itemHolder.tvLink.setVisibility(View.GONE);
			itemHolder.imgPic2.setOnClickListener(this);
			itemHolder.tvName.setOnClickListener(this);
			itemHolder.tvInfo.setOnClickListener(this);
			itemHolder.tvLink.setOnClickListener(this);
			convertView.setTag(itemHolder);
		}
		// An empty picture key clears the bitmap so a recycled row does not keep the previous
		// teacher's picture.
		sPic = model.getPic();
		itemHolder.imgPic.setTag(model.getPic());
		if (!sPic.equals(""))
		{
			LoaderPicToView.getInstance().addTask(sPic, itemHolder.imgPic);
			LoaderPicToView.getInstance().doTask();
		}
		else
		{
			itemHolder.imgPic.setImageBitmap(null);
		}
		// The mark follows the model's selected flag each time the row is bound.
		if (model.isSelected())
		{
			itemHolder.tvSelect.setBackgroundResource(R.drawable.teacherlist_item_ok);
		}
		else
		{
			itemHolder.tvSelect.setBackgroundResource(R.drawable.teacherlist_item_no);
		}
		itemHolder.tvName.setText(model.getName());
		// The bracketed suffix is added only when the manager field equals the literal; other
		// values show the subject alone.
		if(model.getManager().equals("是"))
		{
			itemHolder.tvInfo.setText("任教科目:" + model.getSubject()+"[班主任]");
		}
		else
		{
			itemHolder.tvInfo.setText("任教科目:" + model.getSubject());
		}
		// Row positions are rewritten on every bind, and onClick turns them back into models
		// through getItem.
		itemHolder.imgPic2.setTag(position);
		itemHolder.tvName.setTag(position);
		itemHolder.tvInfo.setTag(position);
		itemHolder.tvLink.setTag(position);

		return convertView;
	}

	class ItemHolder
	{
		public TextView tvSelect;
		public ImageView imgPic;
		public ImageView imgPic2;
		public TextView tvName;
		public TextView tvInfo;
		public TextView tvLink;
	}

	@Override
	public void onClick(View v)
	{
		int position = (Integer) v.getTag();
		TeacherModel model = getItem(position);
		switch(v.getId())
		{
			case R.id.imgPic2:
			case R.id.tvName:
			case R.id.tvInfo:
				Intent intent = new Intent(context, TeacherInfo.class);
				intent.putExtra("teacherid", model.getId());
				context.startActivity(intent);
				break;
			case R.id.tvLink:
			{
				// Starts a chat with the current user as sender and this teacher as the sole
				// receiver, passing only title, sender and receiver extras.
				Intent i = new Intent(context, TalkList.class);
				UserModel userModel = MainApp.appStatus.getUserModel();
				i.putExtra("title", "");
				i.putExtra("senderid", userModel.getUserID() + "");
				i.putExtra("sendername", userModel.getUserName());
				i.putExtra("receverids", model.getId() + "");
				i.putExtra("recevernames", model.getName() + "");
				context.startActivity(i);
				break;
			}
		}
	}
}

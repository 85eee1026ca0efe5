/*
 * Binds teacher entries and group entries to rows of one layout, and sends taps on a row's
 * picture, name, info or link to a detail or chat screen. setList copies the given models into the
 * adapter's own list and refreshes the view. getView tags each clickable child with its row
 * position. onClick reads that position back through getItem, so both rely on the same unreversed
 * indexing.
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
import com.eldelia.student.view.TalkQunZuList;
import com.eldelia.student.view.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter implements OnClickListener
{
	private List<TeacherModel> list = new ArrayList<TeacherModel>();
	private LayoutInflater inflater;
	private Context context;

	public TeacherListAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list keeps the current rows but still triggers a rebind.
	 */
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
			itemHolder.tvLine = (TextView) convertView.findViewById(R.id.tvLine);
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.imgPic2 = (ImageView) convertView.findViewById(R.id.imgPic2);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			itemHolder.tvLink = (TextView) convertView.findViewById(R.id.tvLink);

			// tvSelect and imgPic get no listener from this adapter, so taps on them are not
			// handled here.
			itemHolder.imgPic2.setOnClickListener(this);
			itemHolder.tvName.setOnClickListener(this);
			itemHolder.tvInfo.setOnClickListener(this);
			itemHolder.tvLink.setOnClickListener(this);

			convertView.setTag(itemHolder);
		}
		
		// The picture key is tagged on imgPic on every bind. An empty key clears the bitmap so a
		// recycled row does not show a previous picture.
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
		if (model.isSelected())
		{
			itemHolder.tvSelect.setBackgroundResource(R.drawable.teacherlist_item_ok);
		}
		else
		{
			itemHolder.tvSelect.setBackgroundResource(R.drawable.teacherlist_item_no);
		}
		itemHolder.tvName.setText(model.getName());
		// The bracketed suffix is added only when the manager value equals the literal. Any other
		// value, including empty, shows the subject alone.
		if(model.getManager().equals("是"))
		{
			itemHolder.tvInfo.setText("任教科目:" + model.getSubject()+"[班主任]");
		}
		else
		{
			itemHolder.tvInfo.setText("任教科目:" + model.getSubject());
		}
		
		// group entries show only the selection mark and the name
		if(model.getIsQunZu())
		{
			itemHolder.tvSelect.setVisibility(View.VISIBLE);
			itemHolder.tvLine.setVisibility(View.GONE);
			itemHolder.imgPic.setVisibility(View.GONE);
			itemHolder.imgPic2.setVisibility(View.GONE);
			itemHolder.tvName.setVisibility(View.VISIBLE);
			itemHolder.tvInfo.setVisibility(View.GONE);
			itemHolder.tvLink.setVisibility(View.GONE);
		}
		else
		{
			// Every child is made visible again, because a recycled row may last have shown a
			// group entry with most children hidden.
			itemHolder.tvSelect.setVisibility(View.VISIBLE);
			itemHolder.tvLine.setVisibility(View.VISIBLE);
			itemHolder.imgPic.setVisibility(View.VISIBLE);
			itemHolder.imgPic2.setVisibility(View.VISIBLE);
			itemHolder.tvName.setVisibility(View.VISIBLE);
			itemHolder.tvInfo.setVisibility(View.VISIBLE);
			itemHolder.tvLink.setVisibility(View.VISIBLE);
		}

		// Positions are rewritten on every bind so a recycled view points at its current row, not
		// the one it was built for.
		itemHolder.imgPic2.setTag(position);
		itemHolder.tvName.setTag(position);
		itemHolder.tvInfo.setTag(position);
		itemHolder.tvLink.setTag(position);

		return convertView;
	}

	class ItemHolder
	{
		public TextView tvSelect;
		public TextView tvLine;
		public ImageView imgPic;
		public ImageView imgPic2;
		public TextView tvName;
		public TextView tvInfo;
		public TextView tvLink;
	}

	@Override
	public void onClick(View v)
	{
		// The cast relies on each view wired to this handler carrying an Integer position tag.
		int position = (Integer) v.getTag();
		TeacherModel model = getItem(position);
		switch(v.getId())
		{
			case R.id.imgPic2:
			case R.id.tvName:
			case R.id.tvInfo:
				// For group entries, the model's id and name become qunzuid and qunzuname, while
				// its pic and subject fields are passed as gradeid and classid.
				if(model.getIsQunZu())
				{
					Intent intent = new Intent(context, TalkQunZuList.class);
					intent.putExtra("qunzuid", model.getId());
					intent.putExtra("qunzuname", model.getName());
					intent.putExtra("gradeid", model.getPic());
					intent.putExtra("classid", model.getSubject());
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, TeacherInfo.class);
					intent.putExtra("teacherid", model.getId());
					context.startActivity(intent);
				}
				break;
			case R.id.tvLink:
			{
				// Opens a chat from the current user to this teacher as the only receiver. IDs
				// become strings by appending an empty string, and flag 0 and postid "0" are sent
				// with an empty title.
				Intent i = new Intent(context, TalkList.class);
				UserModel userModel = MainApp.appStatus.getUserModel();
				i.putExtra("flag", 0);
				i.putExtra("postid", "0");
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

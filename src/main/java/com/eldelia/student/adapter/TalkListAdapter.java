/*
 * Binds chat messages to list rows. A message goes on the right side when its sender ID equals the
 * current child user's ID, and on the left otherwise. setList and addList fill the adapter's own
 * list and call notifyDataSetChanged. getView reads that list from its end and reuses row views
 * through the ItemHolder kept in each row's tag. Tapping a sender's picture area opens an info
 * screen for the model tagged on that area.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.TalkModel;
import com.eldelia.student.util.ImageCache;
import com.eldelia.student.util.LoaderAudio;
import com.eldelia.student.util.LoaderPicToView;
import com.eldelia.student.util.TextToEmoticon;
import com.eldelia.student.view.StudentInfo;
import com.eldelia.student.view.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends BaseAdapter implements OnClickListener
{
	/**
	 * Backing store owned by the adapter. setList and addList copy into it, and getList hands out
	 * this same instance.
	 */
	private List<TalkModel> list = new ArrayList<TalkModel>();
	private LayoutInflater inflater;
	/**
	 * Evaluated once, when the adapter is built, from the child at the user model's current child
	 * index. Choosing another child afterwards does not change which rows go on the right.
	 */
	private int selfID = MainApp.appStatus.getUserModel().getUserChildList().get(MainApp.appStatus.getUserModel().getUserChildIndex()).getUserID();
	private TextToEmoticon textToEmoticon;
	LoaderAudio loaderAudio;
	Context context;

	public TalkListAdapter(Context context,LoaderAudio la)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		loaderAudio = la;
		textToEmoticon = TextToEmoticon.getInstance(context);
	}

	/**
	 * A null list leaves the current items in place but still notifies, so the view rebinds with
	 * the old data.
	 */
	public void setList(List<TalkModel> list)
	{
		if(list!=null)
		{
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the end of the backing list, and rows read that list in reverse, so appended
	 * messages show first. With two stored messages and one added, the new one sits at index 2 and
	 * appears as row 0.
	 */
	public void addList(List<TalkModel> list)
	{
		if(list!=null)
		{
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	public List<TalkModel> getList()
	{
		return list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	// items are shown in reverse order of the list
	@Override
	public TalkModel getItem(int position)
	{
		return list.get(list.size()-1-position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Uses the same reversed index as getItem. With 3 messages, position 0 reads index 2 and
		// position 2 reads index 0.
		TalkModel model = list.get(list.size()-1-position);
		ItemHolder itemHolder;
		String sPic = "";
		String sPhoto = "";
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.talklist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.layLeft = (LinearLayout) convertView.findViewById(R.id.layLeft);
			itemHolder.layRight = (LinearLayout) convertView.findViewById(R.id.layRight);
			itemHolder.layPicLeft = (LinearLayout) convertView.findViewById(R.id.layPicLeft);
			itemHolder.layPicRight = (LinearLayout) convertView.findViewById(R.id.layPicRight);
			itemHolder.imgPicLeft = (ImageView) convertView.findViewById(R.id.imgPicLeft);
			itemHolder.imgPicRight = (ImageView) convertView.findViewById(R.id.imgPicRight);
			itemHolder.tvNameLeft = (TextView) convertView.findViewById(R.id.tvNameLeft);
			itemHolder.tvNameRight = (TextView) convertView.findViewById(R.id.tvNameRight);
			itemHolder.tvContentLeft = (TextView) convertView.findViewById(R.id.tvContentLeft);
			itemHolder.tvContentRight = (TextView) convertView.findViewById(R.id.tvContentRight);
			itemHolder.tvAudioTimeLeft = (TextView) convertView.findViewById(R.id.tvAudioTimeLeft);
			itemHolder.tvAudioTimeRight = (TextView) convertView.findViewById(R.id.tvAudioTimeRight);
			itemHolder.tvDateLeft = (TextView) convertView.findViewById(R.id.tvDateLeft);
			itemHolder.tvDateRight = (TextView) convertView.findViewById(R.id.tvDateRight);
			itemHolder.imgPhotoLeft = (ImageView) convertView.findViewById(R.id.imgPhotoLeft);
			itemHolder.imgPhotoRight = (ImageView) convertView.findViewById(R.id.imgPhotoRight);

			itemHolder.layPicLeft.setOnClickListener(this);
			itemHolder.layPicRight.setOnClickListener(this);

			convertView.setTag(itemHolder);
		}
		// Both picture areas are retagged on every bind, because a recycled row still carries the
		// previous message's model and onClick reads it from here.
		itemHolder.layPicLeft.setTag(model);
		itemHolder.layPicRight.setTag(model);
		
		// Every view on the chosen side is reset before it is filled, since a recycled row may
		// last have shown a different kind of message.
		if (selfID == model.getSenderID())
		{
			itemHolder.layLeft.setVisibility(View.GONE);
			itemHolder.layRight.setVisibility(View.VISIBLE);
			itemHolder.tvContentRight.setVisibility(View.GONE);
			itemHolder.tvAudioTimeRight.setVisibility(View.GONE);
			itemHolder.imgPhotoRight.setVisibility(View.GONE);
			itemHolder.tvNameRight.setText("我");
			// The sender picture key is stored on the view before loading. An empty key clears the
			// bitmap so a recycled row does not keep an earlier avatar.
			sPic = model.getSenderPic();
			itemHolder.imgPicRight.setTag(sPic);
			if (!sPic.equals(""))
			{
				LoaderPicToView.getInstance().addTask(sPic, itemHolder.imgPicRight);
				LoaderPicToView.getInstance().doTask();
			}
			else
			{
				itemHolder.imgPicRight.setImageBitmap(null);
			}
			// The content kind is picked in order. A non-empty picture wins; otherwise a non-empty
			// audio field shows only its length; anything else shows the text with emoticons
			// converted.
			if (!model.getPic().equals(""))
			{
				sPhoto = model.getPic();
				itemHolder.imgPhotoRight.setTag(sPhoto);
				// A key starting with a slash is read as a local file path and decoded right here
				// through ImageCache. Any other key goes to the picture loader queue.
				if(sPhoto.startsWith("/"))
				{
					itemHolder.imgPhotoRight.setImageBitmap(ImageCache.getImageFromFile(sPhoto));
				}
				else
				{
					LoaderPicToView.getInstance().addTask(sPhoto, itemHolder.imgPhotoRight);
					LoaderPicToView.getInstance().doTask();
				}
				itemHolder.imgPhotoRight.setVisibility(View.VISIBLE);
			}
			else if (!model.getAudio().equals(""))
			{
				itemHolder.tvAudioTimeRight.setText(model.getAudioLength());
				itemHolder.tvAudioTimeRight.setVisibility(View.VISIBLE);
			}
			else
			{
				itemHolder.tvContentRight.setText(textToEmoticon.setEmoticon(model.getContent()));
				itemHolder.tvContentRight.setVisibility(View.VISIBLE);
			}
			itemHolder.tvDateRight.setText(model.getDate());
		}
		else
		{
			itemHolder.layRight.setVisibility(View.GONE);
			itemHolder.layLeft.setVisibility(View.VISIBLE);
			itemHolder.tvContentLeft.setVisibility(View.GONE);
			itemHolder.tvAudioTimeLeft.setVisibility(View.GONE);
			itemHolder.imgPhotoLeft.setVisibility(View.GONE);
			itemHolder.tvNameLeft.setText(model.getSenderName());
			sPic = model.getSenderPic();
			itemHolder.imgPicLeft.setTag(sPic);
			if (!sPic.equals(""))
			{
				LoaderPicToView.getInstance().addTask(sPic, itemHolder.imgPicLeft);
				LoaderPicToView.getInstance().doTask();
			}
			else
			{
				itemHolder.imgPicLeft.setImageBitmap(null);
			}
			if (!model.getPic().equals(""))
			{
				sPhoto = model.getPic();
				itemHolder.imgPhotoLeft.setTag(sPhoto);
				if(sPhoto.startsWith("/"))
				{
					itemHolder.imgPhotoLeft.setImageBitmap(ImageCache.getImageFromFile(sPhoto));
				}
				else
				{
					LoaderPicToView.getInstance().addTask(sPhoto, itemHolder.imgPhotoLeft);
					LoaderPicToView.getInstance().doTask();
				}
				itemHolder.imgPhotoLeft.setVisibility(View.VISIBLE);
			}
			else if (!model.getAudio().equals(""))
			{
				itemHolder.tvAudioTimeLeft.setText(model.getAudioLength());
				itemHolder.tvAudioTimeLeft.setVisibility(View.VISIBLE);
			}
			else
			{
				itemHolder.tvContentLeft.setText(textToEmoticon.setEmoticon(model.getContent()));
				itemHolder.tvContentLeft.setVisibility(View.VISIBLE);
			}
			itemHolder.tvDateLeft.setText(model.getDate());
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so each is looked up once per inflated row. Left views serve
	 * other senders and right views the current user.
	 */
	class ItemHolder
	{
		public LinearLayout layLeft;
		public LinearLayout layRight;
		public LinearLayout layPicLeft;
		public LinearLayout layPicRight;
		public ImageView imgPicLeft;
		public ImageView imgPicRight;
		public TextView tvNameLeft;
		public TextView tvNameRight;
		public TextView tvContentLeft;
		public TextView tvContentRight;
		public TextView tvAudioTimeLeft;
		public TextView tvAudioTimeRight;
		public TextView tvDateLeft;
		public TextView tvDateRight;
		public ImageView imgPhotoLeft;
		public ImageView imgPhotoRight;
	}
	
	/**
	 * Sender type 1 opens StudentInfo with a studentid extra; any other value opens TeacherInfo
	 * with a teacherid extra.
	 */
	@Override
	public void onClick(View v)
	{
		TalkModel model = (TalkModel) v.getTag();
		switch(v.getId())
		{
			case R.id.layPicLeft:
			case R.id.layPicRight:
				if(model.getSenderType()==1)
				{
					Intent intent = new Intent(context, StudentInfo.class);
					intent.putExtra("studentid", model.getSenderID());
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, TeacherInfo.class);
					intent.putExtra("teacherid", model.getSenderID());
					context.startActivity(intent);
				}
				break;
		}
	}
}

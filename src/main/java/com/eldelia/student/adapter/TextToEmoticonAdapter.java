/*
 * Shows one page of emoticon codes in a grid and reports the tapped code to a handler. The
 * constructor copies the page's slice of the full code array once. getView renders each code
 * through TextToEmoticon and keeps the raw code in the view's tag, which onClick posts to the
 * handler.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.util.TextToEmoticon;

import java.util.ArrayList;
import java.util.List;

public class TextToEmoticonAdapter extends BaseAdapter implements OnClickListener
{
	private List<String> list = new ArrayList<String>();
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * True when pages hold 40 items. It selects centered text instead of vertically centered text
	 * for each cell.
	 */
	private boolean is40 = false;
	private TextToEmoticon textToEmoticon;

	public TextToEmoticonAdapter(Context context,Handler handler,TextToEmoticon textToEmoticon,String[] all,int index,int count)
	{
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.textToEmoticon = textToEmoticon;
		this.is40 = count==40;
		// take the page of emoticons starting at index * count
		int i = index * count;
		int max = i + count;
		
		list.clear();
		// Stops at the page end or the array end, whichever comes first. With 50 codes, index 1
		// and count 40, it copies codes 40 to 49, ten items; an index past the array yields an
		// empty page.
		while (i < all.length)
		{
			if (i >= max)
			{
				break;
			}
			list.add(all[i]);
			i++;
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public String getItem(int position)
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
		String model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.view_emoticon_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvEmoticon = (TextView) convertView.findViewById(R.id.tvEmoticon);
			itemHolder.tvEmoticon.setOnClickListener(this);
			if(is40)
			{
				itemHolder.tvEmoticon.setGravity(Gravity.CENTER);
			}
			else
			{
				itemHolder.tvEmoticon.setGravity(Gravity.CENTER_VERTICAL);
			}
			
			convertView.setTag(itemHolder);
		}
		itemHolder.tvEmoticon.setTag(model);
		itemHolder.tvEmoticon.setText(textToEmoticon.setEmoticon(model));

		return convertView;
	}

	class ItemHolder
	{
		public TextView tvEmoticon;
	}

	// passes the clicked emoticon text to the handler
	@Override
	public void onClick(View v)
	{
		Message msg = new Message();
		msg.obj = v.getTag();
		// The view_emoticon layout ID serves as the what code. msg.obj carries the unconverted
		// code, not the displayed text.
		msg.what = R.layout.view_emoticon;
		handler.sendMessage(msg);
	}
}

/*
 * Shows score sheets as expandable rows. Each row has a title bar, a send button and a nested
 * MyListView backed by its own ScoreListAdapter. The adapter is the click listener for both the
 * title bar and the button. It finds a row's model through the position stored in the clicked
 * view's tag. A title click flips the model's showList flag and redraws. A button click goes to
 * the Handler supplied at construction as a Message carrying the sheet's id, so the owner of the
 * Handler performs the send.
 */
package com.eldelia.student.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.model.StudentScoreModel;
import com.eldelia.student.util.MyListView;

import java.util.ArrayList;
import java.util.List;

public class StudentScoreListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<StudentScoreModel> list = new ArrayList<StudentScoreModel>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives the send-button messages built in onClick; it must be non-null before any button is
	 * clicked.
	 */
	private Handler handler;

	public StudentScoreListAdapter(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument keeps the current sheets but still refreshes.
	 */
	public void setList(List<StudentScoreModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public void addList(List<StudentScoreModel> model) {
		if (model != null) {
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, whose models also hold the showList state toggled in onClick.
	 */
	public List<StudentScoreModel> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StudentScoreModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentScoreModel model = list.get(position);
		ItemHolder itemHolder = null;
		// The tag is always the ItemHolder created in the else branch below.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.studentscorelist_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.layTitle = (LinearLayout) convertView
					.findViewById(R.id.layTitle);
			itemHolder.tvStudentScoreName = (TextView) convertView
					.findViewById(R.id.tvStudentScoreName);
			itemHolder.tvStudentScoreDate = (TextView) convertView
					.findViewById(R.id.tvStudentScoreDate);
			itemHolder.btnStudentScoreSend = (Button) convertView
					.findViewById(R.id.btnStudentScoreSend);
			itemHolder.tvNoList = (TextView) convertView
					.findViewById(R.id.tvNoList);
			itemHolder.layInfo = (LinearLayout) convertView
					.findViewById(R.id.layInfo);
			itemHolder.listScoreList = (MyListView) convertView
					.findViewById(R.id.listScoreList);
			// Each inflated row gets one nested adapter, created once. Binding later fetches it
			// back and refills it rather than making a new one.
			itemHolder.listScoreList.setAdapter(new ScoreListAdapter(context));
			// Listeners are attached only at inflation. onClick identifies the row through the
			// tags that are refreshed on every bind.
			itemHolder.layTitle.setOnClickListener(this);
			itemHolder.btnStudentScoreSend.setOnClickListener(this);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvStudentScoreName.setText(model.getStudentScoreName());
		itemHolder.tvStudentScoreDate.setText(model.getStudentScoreDate());
		ScoreListAdapter adapter = (ScoreListAdapter) itemHolder.listScoreList
				.getAdapter();
		// Refilling the nested adapter on every bind stops a recycled row from showing the scores
		// of another sheet.
		adapter.setList(model.getScoreList());
		// A positive send value disables the button and sets the already-sent label; otherwise the
		// button is enabled with the send label.
		if(model.getStudentScoreSend()>0){
			itemHolder.btnStudentScoreSend.setClickable(false);
			itemHolder.btnStudentScoreSend.setText("成绩已发送");
		}else{
			itemHolder.btnStudentScoreSend.setClickable(true);
			itemHolder.btnStudentScoreSend.setText("发送成绩");
		}
		
		// An empty score list disables the button even for a sheet that has not been sent.
		if(model.getScoreList().size()<=0){
			itemHolder.btnStudentScoreSend.setClickable(false);
		}
		// Example: showList true with two scores makes layInfo and the inner list visible and
		// hides the empty text. showList true with no scores shows the empty text instead.
		// showList false hides all three.
		if (model.isShowList()) {
			itemHolder.layInfo.setVisibility(View.VISIBLE);
			if (model.getScoreList().size() > 0) {
				itemHolder.tvNoList.setVisibility(View.GONE);
				itemHolder.listScoreList.setVisibility(View.VISIBLE);
			} else {
				itemHolder.tvNoList.setVisibility(View.VISIBLE);
				itemHolder.listScoreList.setVisibility(View.GONE);
			}
		} else {
			itemHolder.layInfo.setVisibility(View.GONE);
			itemHolder.tvNoList.setVisibility(View.GONE);
			itemHolder.listScoreList.setVisibility(View.GONE);
		}
		itemHolder.btnStudentScoreSend.setVisibility(View.GONE);
		// The tags are rewritten on every bind so a recycled view reports its current position,
		// not the one it had when first inflated.
		itemHolder.btnStudentScoreSend.setTag(position);
		itemHolder.layTitle.setTag(position);
		return convertView;
	}

	class ItemHolder {
		public LinearLayout layTitle;
		public TextView tvStudentScoreName;
		public TextView tvStudentScoreDate;
		public Button btnStudentScoreSend;
		public LinearLayout layInfo;
		public MyListView listScoreList;
		public TextView tvNoList;
	}

	@Override
	public void onClick(View v) {
		// Depends on the Integer position set as the tag in getView. Both views that use this
		// listener receive that tag.
		int position = (Integer) v.getTag();
		StudentScoreModel model = getItem(position);
		if (v.getId() == R.id.btnStudentScoreSend) {
			// Message.what holds the button's id so the handler can tell this message apart from
			// others, and arg1 carries the sheet id.
			Message msg = new Message();
			msg.obj = "";
			msg.what = R.id.btnStudentScoreSend;
			msg.arg1 = model.getStudentScoreID();
			handler.sendMessage(msg);
		} else {
			// The expanded state lives in the model, so it survives row recycling.
			// notifyDataSetChanged then rebinds the row with the new visibility.
			model.setShowList(!model.isShowList());
			notifyDataSetChanged();
		}
	}
}

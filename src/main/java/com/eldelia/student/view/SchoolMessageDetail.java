/*
 * Shows one school message with its text, pictures, likes and a paged comment list, and lets the
 * user like it and post comments with emoticons. onCreate reads the message from the intent,
 * builds the views, then requests the first comment page and the like list. Every network reply
 * and every emoticon-panel event arrives on the shared handler, keyed by a resource id in
 * msg.what. Paging state (pageIndex, pageIndexBack, nextPage) and the sendCommenting flag are
 * shared between the request methods and the handler. On leaving, the message id and its like flag
 * are returned to the caller.
 */
package com.eldelia.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.SchoolMessageCommentListAdapter;
import com.eldelia.student.adapter.SchoolMessageDetailAdapter;
import com.eldelia.student.adapter.TextToEmoticonAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.SchoolMessageCommentListResult;
import com.eldelia.student.model.SchoolMessageCommentModel;
import com.eldelia.student.model.SchoolMessageGoodListResult;
import com.eldelia.student.model.SchoolMessageModel;
import com.eldelia.student.model.UserChildModel;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.util.MyFooterListView2;
import com.eldelia.student.util.MyFooterListView2.OnRefreshListener;
import com.eldelia.student.util.MyGridView;
import com.eldelia.student.util.MyViewGroup;
import com.eldelia.student.util.TextToEmoticon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolMessageDetail extends BaseActivity implements OnItemClickListener, OnTouchListener {
	private TextView tvContent;
	private Button btnZan;
	private TextView tvZan;
	private TextView tvComment;
	private Button btnComment;
	private Button btnEmoticon;
	private EditText txtContent;
	private Button btnSend;
	private MyViewGroup scrollEmoticon;
	private LinearLayout layPage;
	private SchoolMessageDetailAdapter adapter;
	private MyGridView gridPic;
	private MyFooterListView2 listComment;

	private SchoolMessageCommentListAdapter cAdapter;
	/**
	 * Comments requested per page; pageIndex is the 1-based page last requested, and pageIndexBack
	 * holds the page to restore when a request fails.
	 */
	private int pageSize = 10;
	private int pageIndex = 0;
	private int pageIndexBack = 0;
	/**
	 * Taken from each successful reply; a value above zero keeps the load-more footer visible.
	 */
	private int nextPage = 0;
	private TextToEmoticon textToEmoticon;
	private String comment;
	private SchoolMessageModel sModel;
	private int messageid = 0;
	/**
	 * True while a posted comment awaits its reply, so a second send is refused until the handler
	 * clears it.
	 */
	private boolean sendCommenting = false;
	/**
	 * Names of earlier likers from the like-list reply, reused when the user's own like succeeds.
	 */
	private String zanContent = "";
	/**
	 * Like flag sent back to the caller; becomes 1 once a like succeeds here.
	 */
	private int messagezan = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent();
			i.putExtra("messageid", messageid);
			i.putExtra("messagezan", messagezan);
			this.setResult(RESULT_OK, i);
			finish();
			f = true;
		} else
			f = super.onKeyDown(keyCode, event);
		return f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs; initView then uses tvTitle and btnBack,
		// which this class does not declare.
		setContentView(R.layout.schoolmessagedetail);
		super.onCreate(savedInstanceState);
		sModel = (SchoolMessageModel) this.getIntent().getExtras().getSerializable("schoolmessage");
		initView(sModel);
		messageid = sModel.getSchoolMessageID();
		messagezan = sModel.getIsgood();
		textToEmoticon = TextToEmoticon.getInstance(getApplicationContext());
		initEmoticon();
		getList();
		getGoodList();
	}

	private void initView(SchoolMessageModel model) {
		tvTitle.setText("校园动态");
		btnBack.setVisibility(View.VISIBLE);
		tvContent = (TextView) this.findViewById(R.id.tvContent);
		btnZan = (Button) this.findViewById(R.id.btnZan);
		tvZan = (TextView) this.findViewById(R.id.tvZan);
		tvComment = (TextView) this.findViewById(R.id.tvComment);
		// An already-liked message gets the liked image and no click listener, so it cannot be
		// liked twice.
		if (model.getIsgood() == 0)
			btnZan.setOnClickListener(this);
		else
			btnZan.setBackgroundResource(R.drawable.schoolmessage_yizan);
		btnComment = (Button) this.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		gridPic = (MyGridView) this.findViewById(R.id.gridPic);
		adapter = new SchoolMessageDetailAdapter(self);
		gridPic.setAdapter(adapter);
		gridPic.setOnItemClickListener(this);
		TextToEmoticon textToEmoticon = TextToEmoticon.getInstance(self);
		tvContent.setText(textToEmoticon.setEmoticon(model.getSchoolMessageContent()));
		adapter.setList(model.getPicList());
		listComment = (MyFooterListView2) this.findViewById(R.id.listComment);
		cAdapter = new SchoolMessageCommentListAdapter(self);
		listComment.setAdapter(cAdapter);
		listComment.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
		btnEmoticon = (Button) this.findViewById(R.id.btnEmoticon);
		txtContent = (EditText) this.findViewById(R.id.txtContent);
		txtContent.setOnTouchListener(this);
		btnSend = (Button) this.findViewById(R.id.btnSend);
		btnEmoticon.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		scrollEmoticon = (MyViewGroup) findViewById(R.id.scrollEmoticon);
		scrollEmoticon.setHandler(handler);
		layPage = (LinearLayout) findViewById(R.id.layPage);
	}

	private void getGoodList() {
		MyHttpPost.getInstance().SchoolMessageGoodList(self, handler, R.id.tvZan, messageid);
	}

	/**
	 * Reloads from the first page: pageIndex is saved to pageIndexBack, then set to 1, so the
	 * handler replaces the list instead of appending.
	 */
	private void getList() {
		listComment.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		this.showDialog();
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageCommentList(self, handler, R.id.listComment, pageSize, pageIndex,
				messageid);
	}

	/**
	 * Requests the page after pageIndex; if the reply fails, the handler restores pageIndex from
	 * pageIndexBack so the same page is asked for next time.
	 */
	private void getListMore() {
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageCommentList(self, handler, R.id.listComment, pageSize, pageIndex,
				messageid);
	}

	/**
	 * Posts optimistically: the comment is inserted at the top of the list at once, and the
	 * handler later confirms it or removes it.
	 */
	private void sendComment() {
		hideEmoticon();
		InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0);
		comment = txtContent.getText().toString();
		// An empty text only shows a toast; nothing is sent.
		if (!comment.equals("")) {
			if (sendCommenting)
				showToast("正在发送评论，请稍后...");
			else {
				sendCommenting = true;
				txtContent.setText("");
				List<SchoolMessageCommentModel> list = cAdapter.getList();
				// The local comment has commentID 0, which is how the handler finds it again when
				// the reply comes.
				SchoolMessageCommentModel sModel = new SchoolMessageCommentModel();
				// The author is the user child at the current child index of the logged-in user.
				UserChildModel uChildModel = MainApp.appStatus.getUserModel().getUserChildList()
						.get(MainApp.appStatus.getUserModel().getUserChildIndex());
				sModel.setUserID(uChildModel.getUserID());
				sModel.setUserName(uChildModel.getUserName());
				sModel.setCommentContent(comment);
				sModel.setCommentDate("刚刚");
				list.add(0, sModel);
				cAdapter.notifyDataSetChanged();
				btnRefresh.setVisibility(View.GONE);
				tvComment.setVisibility(View.VISIBLE);
				showDialog();
				MyHttpPost.getInstance().SchoolMessageComment(self, handler, R.id.tvTitle, messageid, comment);
			}
		} else {
			showToast("请填写评论!");
		}
	}

	/**
	 * Splits the emoticons into pages of 40, rounding up: for 90 emoticons, 90 / 40 = 2 with
	 * remainder 10, so 3 pages.
	 */
	private void initEmoticon() {
		String[] quickNotes = textToEmoticon.Emoticons;
		int pageSize = 40;
		int page = quickNotes.length / pageSize;
		int mod = quickNotes.length % pageSize;
		if (mod > 0) {
			page++;
		}
		// One indicator dot per page, the first marked as current.
		for (int i = 0; i < page; i++) {
			ImageView appPage = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			appPage.setLayoutParams(lp);
			if (i == 0)
				appPage.setBackgroundResource(R.drawable.main_pageok);
			else
				appPage.setBackgroundResource(R.drawable.main_pageno);
			layPage.addView(appPage);
		}
		// One grid per page with 10 columns, so a 40-item page is four rows; the adapter gets the
		// page index and size to pick its slice.
		for (int i = 0; i < page; i++) {
			GridView appPage = new GridView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			appPage.setPadding(10, 0, 10, 0);
			appPage.setLayoutParams(lp);
			appPage.setHorizontalScrollBarEnabled(false);
			appPage.setVerticalScrollBarEnabled(false);
			appPage.setNumColumns(10);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
			appPage.setAdapter(new TextToEmoticonAdapter(self, handler, textToEmoticon, quickNotes, i,
					pageSize));
			scrollEmoticon.addView(appPage);
		}
	}

	private void showEmoticon() {
		InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0);
		scrollEmoticon.setVisibility(View.VISIBLE);
		layPage.setVisibility(View.VISIBLE);
	}

	private void hideEmoticon() {
		scrollEmoticon.setVisibility(View.GONE);
		layPage.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			switch (msg.what) {
				// The panel reports the page now shown as a number string; every dot is reset,
				// then that one marked.
				case R.drawable.main_pageok:
					int nowpage = Integer.valueOf(msg.obj.toString());
					int num = layPage.getChildCount();
					for (int i = 0; i < num; i++) {
						layPage.getChildAt(i).setBackgroundResource(R.drawable.main_pageno);
					}
					layPage.getChildAt(nowpage).setBackgroundResource(R.drawable.main_pageok);
					break;
				// Inserts the chosen emoticon code at the cursor, redraws the whole text through
				// setEmoticon, then puts the cursor after the insert, clamped to the text length:
				// cursor 3 plus a 4-character code gives 7.
				case R.layout.view_emoticon:
					int mouse = txtContent.getSelectionStart();
					txtContent.getText().insert(mouse, msg.obj.toString());
					String changedString = txtContent.getText().toString();
					txtContent.setText(textToEmoticon.setEmoticon(changedString));
					int moustMove = msg.obj.toString().length();
					int mouseNext = mouse + moustMove;
					int mouseAll = changedString.length();
					if (mouseNext > mouseAll)
						mouseNext = mouseAll;
					txtContent.setSelection(mouseNext);
					break;
				// Page 1 replaces the list and scrolls to the top, later pages append; result code
				// 0 means no comments, any other failure a network error, and both roll pageIndex
				// back.
				case R.id.listComment:
					SchoolMessageCommentListResult model = MyHttpJson.getInstance().SchoolMessageCommentList(result);
					if (model.getResultCode() == 1) {
						tvComment.setVisibility(View.VISIBLE);
						if (pageIndex == 1) {
							cAdapter.setList(model.getSchoolMessageCommentList());
							listComment.setSelection(0);
						} else {
							cAdapter.addList(model.getSchoolMessageCommentList());
						}
						pageIndexBack = pageIndex;
						nextPage = model.getNextPage();
					} else if (model.getResultCode() == 0) {
						pageIndex = pageIndexBack;
						showToast("还没有评论，赶紧评论吧。");
					} else {
						pageIndex = pageIndexBack;
						showToast("请检查网络");
					}
					// The footer shows only while a page has been loaded and the server reports a
					// next page.
					if (pageIndex > 0 && nextPage > 0) {
						listComment.showFooter();
					} else {
						listComment.hideFooter();
					}
					break;
				// Reply to a like: success adds the user before the other likers; failure reverts
				// the button to clickable and unliked.
				case R.id.btnZan:
					BaseResult bModel = MyHttpJson.getInstance().Base(result);
					if (bModel.getResultCode() == 1) {
						messagezan = 1;
						tvZan.setText("赞：我," + zanContent);
						tvZan.setVisibility(View.VISIBLE);
					} else {
						btnZan.setClickable(true);
						btnZan.setBackgroundResource(R.drawable.schoolmessage_zan);
					}
					break;
				case R.id.tvZan:
					SchoolMessageGoodListResult bzModel = MyHttpJson.getInstance().SchoolMessageGoodList(result);
					if (bzModel.getResultCode() == 1) {
						zanContent = bzModel.getContent();
						tvZan.setText("赞：" + zanContent);
						tvZan.setVisibility(View.VISIBLE);
					}
					break;
				// Reply to a posted comment; the first commentID-0 entry is marked 1 on success or
				// removed on failure, hiding the comment area if the list is then empty.
				case R.id.tvTitle:
					sendCommenting = false;
					BaseResult bcModel = MyHttpJson.getInstance().Base(result);
					if (bcModel.getResultCode() == 1) {
						List<SchoolMessageCommentModel> list = cAdapter.getList();
						int j = list.size();
						for (int i = 0; i < j; i++) {
							if (list.get(i).getCommentID() == 0) {
								list.get(i).setCommentID(1);
								break;
							}
						}
					} else {
						showToast("评论失败,请查看您的网络。");
						List<SchoolMessageCommentModel> list = cAdapter.getList();
						int j = list.size();
						for (int i = 0; i < j; i++) {
							if (list.get(i).getCommentID() == 0) {
								list.remove(i);
								cAdapter.notifyDataSetChanged();
								break;
							}
						}
						if (cAdapter.getCount() == 0) {
							tvComment.setVisibility(View.GONE);
						}
					}
					break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideEmoticon();
		return false;
	}

	/**
	 * Opens the picture only when the file exists.
	 */
	public void showPic(File fileName) {
		if (fileName.exists()) {
			Intent intent = new Intent(self, PicShow.class);
			intent.putExtra("picpath", fileName.getAbsolutePath());
			intent.putExtra("downloade", true);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(self, MyGalleryPic.class);
		List<String> list = new ArrayList<String>();
		for (String path : sModel.getPicList()) {
			list.add(FileUtil.urlToFilePathCach(path));
		}
		intent.putExtra("list", (Serializable) list);
		intent.putExtra("downloade", true);
		intent.putExtra("num", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnEmoticon:
				if (!scrollEmoticon.isShown()) {
					showEmoticon();
				} else {
					hideEmoticon();
				}
				break;
			case R.id.btnSend:
				sendComment();
				break;
			case R.id.btnZan:
				// The button is disabled and shown as liked before the request; the btnZan handler
				// case restores it on failure.
				btnZan.setClickable(false);
				btnZan.setBackgroundResource(R.drawable.schoolmessage_yizan);
				showDialog();
				MyHttpPost.getInstance().SchoolMessageZan(self, handler, R.id.btnZan, sModel.getSchoolMessageID());
				break;
			case R.id.btnComment:
				Intent i = new Intent(self, SchoolMessageCommentList.class);
				i.putExtra("messageid", sModel.getSchoolMessageID());
				startActivity(i);
				break;
			case R.id.btnBack:
				Intent mi = new Intent();
				mi.putExtra("messageid", messageid);
				mi.putExtra("messagezan", messagezan);
				this.setResult(RESULT_OK, mi);
				finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}
}

/*
 * Shows the comment thread of one school message, loads it page by page, posts new comments and
 * offers an emoticon keyboard. onCreate reads the message id, builds the views and emoticon pages,
 * then asks for page one. All network replies and emoticon events come back to the single handler,
 * each tagged with a resource id used as the message code. A new comment is put at the top of the
 * list before it is posted, and the post reply then either keeps it or removes it. pageIndex and
 * pageIndexBack let a failed page request roll back to the last good page.
 */
package com.eldelia.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.student.R;
import com.eldelia.student.adapter.SchoolMessageCommentListAdapter;
import com.eldelia.student.adapter.TextToEmoticonAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.SchoolMessageCommentListResult;
import com.eldelia.student.model.SchoolMessageCommentModel;
import com.eldelia.student.model.UserChildModel;
import com.eldelia.student.util.MyFooterListView;
import com.eldelia.student.util.MyViewGroup;
import com.eldelia.student.util.TextToEmoticon;

import java.util.List;

public class SchoolMessageCommentList extends BaseActivity implements View.OnTouchListener {

	private Button btnEmoticon, btnSend;
	private EditText txtContent;
	private MyFooterListView listComment;
	private SchoolMessageCommentListAdapter adapter;
	private MyViewGroup scrollEmoticon;// 键盘
	private LinearLayout layPage;// 页号

	private TextToEmoticon textToEmoticon;

	private String comment;
	private int pageSize = 10;
	/**
	 * pageIndex is the 1-based page last requested; pageIndexBack keeps the value to restore if
	 * that request fails; nextPage comes from the last good reply, and a value above 0 lets the
	 * footer show.
	 */
	private int pageIndex = 0;
	private int pageIndexBack = 0;
	private int nextPage = 0;

	private int messageid = 0;
	/**
	 * Only one post may be pending at a time; set in sendComment and cleared when the R.id.tvTitle
	 * reply arrives.
	 */
	private boolean sendCommenting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tvTitle, btnBack and btnRefresh used below come from BaseActivity, and the layout is set
		// before super.onCreate runs.
		setContentView(R.layout.schoolmessagecommentlist);
		super.onCreate(savedInstanceState);

		// This id is sent with every list and post request.
		messageid = getIntent().getExtras().getInt("messageid");
		textToEmoticon = TextToEmoticon.getInstance(getApplicationContext());

		initView();
		initEmoticon();
		getList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTitle.setText("动态评论");
		btnBack.setVisibility(Button.VISIBLE);

		listComment = (MyFooterListView) findViewById(R.id.listComment);
		adapter = new SchoolMessageCommentListAdapter(self);
		listComment.setAdapter(adapter);
		listComment.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});

		btnEmoticon = (Button) findViewById(R.id.btnEmoticon);
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setOnTouchListener(this);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnEmoticon.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		scrollEmoticon = (MyViewGroup) findViewById(R.id.scrollEmoticon);
		scrollEmoticon.setHandler(handler);

		layPage = (LinearLayout) findViewById(R.id.layPage);
	}

	private void getList() {
		listComment.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();

		// The current index is saved for rollback, then reset and increased, so a refresh always
		// asks for page 1 and the handler replaces the list instead of appending.
		pageIndexBack = pageIndex;
		pageIndex = 0;// 刷新时从第一页重新加载
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageCommentList(self, handler, R.id.listComment, pageSize, pageIndex, messageid);
	}

	private void getListMore() {
		// The refresh button is disabled while loading more, to avoid a reset to page 1 in the
		// middle of paging; the handler enables it again.
		btnRefresh.setClickable(false);
		// Example: with page 2 loaded, page 3 is requested; if the reply fails, the handler puts
		// pageIndex back to 2.
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageCommentList(self, handler, R.id.listComment, pageSize, pageIndex, messageid);
	}

	private void sendComment() {
		comment = txtContent.getText().toString();
		// Only an empty string is refused; text of spaces alone is still sent.
		if (!comment.equals("")) {
			if (sendCommenting) {
				showToast("正在发送评论，请稍后...");
			} else {
				sendCommenting = true;

				// 发送前先把评论插入列表顶部
				txtContent.setText("");
				// The reply branch finds this entry as the first one in the list whose comment id
				// is 0.
				List<SchoolMessageCommentModel> list = adapter.getList();
				SchoolMessageCommentModel sModel = new SchoolMessageCommentModel();
				// The sender shown is the child at the user's current child index.
				UserChildModel uChildModel = MainApp.appStatus.getUserModel().getUserChildList().get(MainApp.appStatus.getUserModel().getUserChildIndex());
				sModel.setUserID(uChildModel.getUserID());
				sModel.setUserName(uChildModel.getUserName());
				sModel.setCommentContent(comment);
				sModel.setCommentDate("刚刚");
				list.add(0, sModel);
				adapter.notifyDataSetChanged();

				btnRefresh.setVisibility(View.GONE);
				showDialog();
				// R.id.tvTitle is the message code that tells the handler this is the post reply,
				// not a list page.
				MyHttpPost.getInstance().SchoolMessageComment(self, handler, R.id.tvTitle, messageid, comment);
			}
		} else {
			showToast("请填写评论!");
		}
	}

	/**
	 * 初始化键盘
	 */
	private void initEmoticon() {
		String[] quickNotes = textToEmoticon.Emoticons;
		int pageSize = 40;//设置一个页面显示几个emoticon
		// Example: 95 emoticons give 2 full pages and a remainder of 15, so 3 pages.
		int page = quickNotes.length / pageSize;//计算以此页面显示可以分出几个页面
		if (quickNotes.length % pageSize > 0) {
			page += 1;
		}
		// One dot per page; the first starts marked as selected.
		for (int i = 0; i < page; i++) {
			ImageView appPage = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			appPage.setLayoutParams(lp);
			if (i == 0) {
				appPage.setBackgroundResource(R.drawable.main_pageok);
			} else {
				appPage.setBackgroundResource(R.drawable.main_pageno);
			}
			layPage.addView(appPage);
		}
		//分页显示表情
		for (int i = 0; i < page; i++) {
			GridView appPage = new GridView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			appPage.setPadding(10, 0, 10, 0);
			appPage.setLayoutParams(lp);
			appPage.setHorizontalScrollBarEnabled(false);// 去掉横滚动条
			appPage.setVerticalScrollBarEnabled(false);// 隐藏纵滚动条
			appPage.setNumColumns(10);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));// 透明选择器

			// The adapter gets the whole array, its page index and the per-page count of 40, which
			// must match the count used in the page math above.
			appPage.setAdapter(new TextToEmoticonAdapter(self, handler,
					textToEmoticon, quickNotes, i, pageSize));
			scrollEmoticon.addView(appPage);
		}
	}

	/**
	 * 显示键盘
	 */
	private void showEmoticon() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is closed first so it and the emoticon panel are not open together.
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0);/*隐藏软键盘*/
		scrollEmoticon.setVisibility(View.VISIBLE);
		layPage.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideEmoticon() {
		scrollEmoticon.setVisibility(View.GONE);
		layPage.setVisibility(View.GONE);
	}

	//触摸事件监听
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideEmoticon();
		// Returning false lets the EditText still take the touch for focus and cursor.
		return false;
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnEmoticon:
				// isShown is false if the panel or any parent is hidden, so a click then opens it.
				if (!scrollEmoticon.isShown()) {
					showEmoticon();
				} else {
					hideEmoticon();
				}
				break;
			case R.id.btnSend:
				sendComment();
				break;
			case R.id.btnRefresh:
				getList();
				break;
			default:
				// Other ids, such as the back button, are left to BaseActivity.
				super.onClick(v);
				break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			// Every reply, including page and emoticon messages, hides the dialog and shows the
			// refresh button, which getListMore turned off while loading.
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			// Every message is expected to carry an obj; its text is the reply body or the page or
			// emoticon value.
			String result = msg.obj.toString();
			switch (msg.what) {
				case R.id.listComment://显示评论列表
					SchoolMessageCommentListResult model = MyHttpJson.getInstance().SchoolMessageCommentList(result);
					if (model.getResultCode() == 1) {
						// Page 1 replaces the list and scrolls to the top; later pages are
						// appended.
						if (pageIndex == 1) {
							adapter.setList(model.getSchoolMessageCommentList());
							listComment.setSelection(0);
						} else {
							adapter.addList(model.getSchoolMessageCommentList());
						}
						pageIndexBack = pageIndex;
						nextPage = model.getNextPage();
					} else if (model.getResultCode() == 0) {
						pageIndex = pageIndexBack;
						showToast("没有数据");
					} else {
						pageIndex = pageIndexBack;
						showToast("请检查网络");
					}
					// Example: after a good page with nextPage 0, the footer hides and no more
					// paging is offered.
					if (pageIndex > 0 && nextPage > 0) {
						listComment.showFooter();
					} else {
						listComment.hideFooter();
					}
					break;
				case R.drawable.main_pageok://显示选择的页码
					// obj holds the selected page number as text; all dots are reset, then that
					// one is marked.
					int nowpage = Integer.valueOf(msg.obj.toString());
					int num = layPage.getChildCount();
					for (int i = 0; i < num; i++) {
						layPage.getChildAt(i).setBackgroundResource(R.drawable.main_pageno);
					}
					layPage.getChildAt(nowpage).setBackgroundResource(R.drawable.main_pageok);
					break;
				case R.layout.view_emoticon://显示选择的表情
					int mouse = txtContent.getSelectionStart();//获取光标所在位置
					txtContent.getText().insert(mouse, msg.obj.toString());//在光标之前插入字符串
					String changedString = txtContent.getText().toString();
					// setText with the converted text moves the cursor, so it is set again below.
					txtContent.setText(textToEmoticon.setEmoticon(changedString));

					int moustMove = msg.obj.toString().length();
					// Example: cursor at 3 and an inserted string of length 4 give 7, limited to
					// the length of the text before conversion.
					int mouseNext = mouse + moustMove;
					int mouseAll = changedString.length();
					if (mouseNext > mouseAll) {
						mouseNext = mouseAll;
					}
					txtContent.setSelection(mouseNext);//光标后移msg.obj.toString().length()
					break;
				case R.id.tvTitle:
					// Cleared before parsing, so a new comment can be sent whatever the result.
					sendCommenting = false;
					//显示评论结果
					BaseResult bModel = MyHttpJson.getInstance().Base(result);
					if (bModel.getResultCode() == 1) {
						List<SchoolMessageCommentModel> list = adapter.getList();
						int j = list.size();
						for (int i = 0; i < j; i++) {
							if (list.get(i).getCommentID() == 0) {
								// On success the first entry with id 0 is set to 1, so a later
								// failed post cannot remove it.
								list.get(i).setCommentID(1);
								break;
							}
						}
					} else {
						List<SchoolMessageCommentModel> list = adapter.getList();
						int j = list.size();
						for (int i = 0; i < j; i++) {
							if (list.get(i).getCommentID() == 0) {
								// On failure the first entry with id 0 is removed; the cleared
								// input text is not put back.
								list.remove(i);
								adapter.notifyDataSetChanged();
								break;
							}
						}
						showToast("评论失败,请查看您的网络。");
					}
					break;
			}
		}
	};

}

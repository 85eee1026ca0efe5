/*
 * Runs the chat screen for one conversation thread. onCreate reads the thread and participant data
 * from intent extras and starts a 60-second poll. Every server call goes through MyHttpPost with
 * this class's handler, and the reply comes back keyed by msg.what: R.id.listTalk for pages,
 * R.id.btnSend for sends, R.id.btnDelete for deletes and 0 for new entries. Outgoing text,
 * pictures and recordings are first inserted locally at the top with ID 0, and the send reply
 * either renumbers that entry to -1 or removes it. The emoticon pager, page dots, attachment panel
 * and per-item action dialogs share the same handler and the clickModel field.
 */
package com.eldelia.student.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.TalkListAdapter;
import com.eldelia.student.adapter.TextToEmoticonAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.TalkListResult;
import com.eldelia.student.model.TalkModel;
import com.eldelia.student.model.TalkSendResult;
import com.eldelia.student.model.UserChildModel;
import com.eldelia.student.util.AddAudioUtil;
import com.eldelia.student.util.AddPicUtil;
import com.eldelia.student.util.DateUtil;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.util.LoaderAudio;
import com.eldelia.student.util.MyHeaderListView2;
import com.eldelia.student.util.MyViewGroup;
import com.eldelia.student.util.TextToEmoticon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TalkList extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnTouchListener {
	/**
	 * Passed unchanged with every list, new, send and delete request.
	 */
	private int flag;
	private String senderid;
	private String sendername;
	private String receverids;
	private String recevernames;

	private TextView tvNames;
	private MyHeaderListView2 listTalk;
	private Button btnEmoticon;
	private Button btnAdd;
	private MyViewGroup scrollEmoticon;
	private LinearLayout layPage;
	private LinearLayout layAdd;
	private Button btnAddPic;
	private Button btnAddCamera;
	private Button btnAddAudio;
	private EditText txtContent;
	private Button btnSend;

	private TextToEmoticon textToEmoticon;
	private TalkListAdapter adapter;
	private AlertDialog picDialog;
	private AlertDialog audioDialog;
	private AlertDialog txtDialog;
	private TalkModel clickModel;

	/**
	 * pageIndex does two jobs: it is the paging cursor sent to the server, and in the
	 * R.id.listTalk reply 0 means "replace the list" while anything else means "append".
	 */
	private int pageSize = 10;
	private int pageIndex = 0;
	private int nextPage = 0;

	/**
	 * Hold the payload of the next sendTalk call; each send path resets the fields it does not
	 * use.
	 */
	private String postid = "";
	private String title = "";
	private String content = "";
	private String picPath = "";
	private String audioPath = "";
	private String audioLength = "";
	/**
	 * Comma-separated IDs of every participant except the current user, used as the recipients of
	 * a send.
	 */
	private String aIDs;
	private AddPicUtil addPicUtil;
	private AddAudioUtil addAudioUtil;
	/**
	 * True between a successful startAudio and stopNoticeAudio; the audio button toggles on it.
	 */
	private boolean addAudioing = false;
	private LoaderAudio loaderAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the inherited views such as tvTitle and
		// btnRefresh are used after it.
		setContentView(R.layout.talklist);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getInt("flag");
		postid = bundle.getString("postid");
		title = bundle.getString("title");
		senderid = bundle.getString("senderid");
		sendername = bundle.getString("sendername");
		receverids = bundle.getString("receverids");
		recevernames = bundle.getString("recevernames");

		textToEmoticon = TextToEmoticon.getInstance(this.getApplicationContext());
		loaderAudio = new LoaderAudio(self, handler);

		initView();
		initEmoticon();
		initAlertDialog();
		String userID = String.valueOf(MainApp.appStatus.getUserModel()
				.getUserID());
		// Builds aIDs from the receivers plus the sender, minus the current user. Example:
		// receverids "5,7", senderid "3", user 5 gives the list [5,7,3], the buffer "7,3," and,
		// once the trailing comma is cut, aIDs "7,3".
		String[] rIDs = receverids.split(",");
		List<String> idsList = new ArrayList<String>(rIDs.length + 1);
		for (int i = 0, j = rIDs.length; i < j; i++) {
			idsList.add(rIDs[i]);
		}
		idsList.add(senderid);

		StringBuffer sBuffer = new StringBuffer(receverids.length());
		for (int i = 0, j = idsList.size(); i < j; i++) {
			if (!idsList.get(i).equals(userID))
				sBuffer.append(idsList.get(i) + ",");
		}
		aIDs = sBuffer.toString();
		aIDs = aIDs.substring(0, aIDs.length() - 1);
		// With a single receiver the chat is one-to-one: the title shows the other party's name
		// and the participant line is hidden.
		if (rIDs.length == 1) {
			tvNames.setVisibility(View.GONE);
			if (senderid.equals(userID)) {
				tvTitle.setText(recevernames);
			} else {
				tvTitle.setText(sendername);
			}
		} else {
			tvTitle.setText("多人聊天");
			tvNames.setText("发起人:" + sendername + " 参与者:" + recevernames);
			tvNames.setVisibility(View.VISIBLE);
		}
		// An empty title marks a thread not yet created, so there is nothing to load; sendTalk
		// builds the title on the first send.
		if (!title.equals(""))
			getList();
		handler.sendEmptyMessageDelayed(1, 60000);
	}

	/**
	 * Builds three item dialogs that act on clickModel, which onItemClick sets before showing one
	 * of them; the item index picks the action.
	 */
	private void initAlertDialog() {
		String[] txtItems = { "复制", "删除" };
		AlertDialog.Builder txtBuilder = new AlertDialog.Builder(this);
		txtBuilder.setItems(txtItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickModel == null)
					return;
				if (which == 0)
					MainApp.instance.copyText(clickModel.getContent());
				else
					setListDel(clickModel.getID());
			}
		});
		txtDialog = txtBuilder.create();

		String[] picItems = { "查看图片", "保存到SD卡", "删除" };
		AlertDialog.Builder picBuilder = new AlertDialog.Builder(this);
		picBuilder.setItems(picItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickModel == null)
					return;
				if (which == 0) {
					String pic = clickModel.getPic();
					// A path starting with "/" is a local file from a send made on this screen;
					// anything else is a server URL mapped to its cached copy.
					if (pic.startsWith("/")) {
						showPic(new File(pic));
					} else {
						showPic(new File(FileUtil.urlToFilePathCach(pic)));
					}
				} else if (which == 1) {
					// The copy is named by the current time in yyyyMMdd_HHmmss, so saves made in
					// different seconds get different names.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					Date date = new Date(System.currentTimeMillis());
					String datename = dateFormat.format(date);
					File file = null;
					String pic = clickModel.getPic();
					if (pic.startsWith("/")) {
						file = new File(pic);
					} else {
						file = new File(FileUtil.urlToFilePathCach(pic));
					}
					if (file.exists()) {
						if (FileUtil.copyFile(file.getAbsolutePath(),
								MainApp.SDCARD + "/" + datename + ".jpg")) {
							MainApp.instance.showToast("图片已保存到SD卡根目录下");
						}
					} else {
						MainApp.instance.showToast("图片原文件不存在，无法复制");
					}
				} else {
					setListDel(clickModel.getID());
				}
			}
		});
		picDialog = picBuilder.create();

		String[] audioItems = { "播放语音", "保存到SD卡", "删除" };
		AlertDialog.Builder audioBuilder = new AlertDialog.Builder(this);
		audioBuilder.setItems(audioItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (clickModel == null)
							return;
						if (which == 0) {
							String audio = clickModel.getAudio();
							if (audio.startsWith("/")) {
								showAudio(new File(audio));
							} else {
								MainApp.instance.showToast("正在下载语音...");
								loaderAudio.downLoad(audio);
							}
						} else if (which == 1) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyyMMdd_HHmmss");
							Date date = new Date(System.currentTimeMillis());
							String datename = dateFormat.format(date);
							File file = null;
							String audio = clickModel.getAudio();
							if (audio.startsWith("/")) {
								file = new File(audio);
							} else {
								// Audio is looked up with urlToFilePath, where the download from
								// "play" lands, so saving works only after the clip has been
								// played once.
								file = new File(FileUtil.urlToFilePath(audio));
							}
							if (file.exists()) {
								if (FileUtil.copyFile(file.getAbsolutePath(),
										MainApp.SDCARD + "/" + datename + ".mp3")) {
									MainApp.instance.showToast("语音已保存到SD卡根目录下");
								}
							} else {
								MainApp.instance.showToast("语音原文件不存在，无法复制(需先播放下载)");
							}
						} else {
							setListDel(clickModel.getID());
						}
					}
				});
		audioDialog = audioBuilder.create();
	}

	/**
	 * Does nothing when the file is missing, for example a picture that has not been cached yet.
	 */
	public void showPic(File fileName) {
		if (fileName.exists()) {
			Intent intent = new Intent(self, PicShow.class);
			intent.putExtra("picpath", fileName.getAbsolutePath());
			intent.putExtra("downloade", true);
			startActivity(intent);
		}
	}

	private void showAudio(File fileName) {
		if (fileName == null || !fileName.exists()) {
			return;
		}
		Intent intent = new Intent(self, AudioPlay.class);
		intent.putExtra("audiopath", fileName.getAbsolutePath());
		self.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		// A recording still running stops with the screen, and its tick with it.
		handler.removeMessages(R.id.btnAddAudio);
		if (addAudioUtil != null) {
			addAudioUtil.stopAudio();
		}
		super.onDestroy();
	}

	private void initView() {
		btnBack.setVisibility(View.VISIBLE);
		tvNames = (TextView) findViewById(R.id.tvNames);
		tvNames.setMovementMethod(ScrollingMovementMethod.getInstance());
		listTalk = (MyHeaderListView2) findViewById(R.id.listTalk);
		btnEmoticon = (Button) findViewById(R.id.btnEmoticon);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		scrollEmoticon = (MyViewGroup) findViewById(R.id.scrollEmoticon);
		scrollEmoticon.setHandler(handler);
		layPage = (LinearLayout) findViewById(R.id.layPage);
		layAdd = (LinearLayout) findViewById(R.id.layAdd);
		btnAddPic = (Button) findViewById(R.id.btnAddPic);
		btnAddCamera = (Button) findViewById(R.id.btnAddCamera);
		btnAddAudio = (Button) findViewById(R.id.btnAddAudio);
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setOnTouchListener(this);
		btnSend = (Button) findViewById(R.id.btnSend);

		btnEmoticon.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnAddPic.setOnClickListener(this);
		btnAddCamera.setOnClickListener(this);
		btnAddAudio.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		adapter = new TalkListAdapter(self, loaderAudio);
		// Pulling the list header loads older entries through getListMore rather than reloading
		// the first page.
		listTalk.setAddMore();
		listTalk.setAdapter(adapter);
		listTalk.setOnItemClickListener(this);
		listTalk.setOnRefreshListener(new MyHeaderListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
	}

	/**
	 * Loads the first page; setting pageIndex to 0 makes the reply replace the adapter's list.
	 */
	private void getList() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		pageIndex = 0;
		MyHttpPost.getInstance().TalkList(self, handler, R.id.listTalk, postid,
				flag, pageSize, pageIndex);
	}

	/**
	 * Uses the ID of the last entry in the adapter as the cursor for the next, older page; with an
	 * empty list it falls back to 0, and the reply then replaces the list.
	 */
	private void getListMore() {
		btnRefresh.setClickable(false);
		if (adapter.getList().size() > 0) {
			pageIndex = adapter.getList().get(adapter.getList().size() - 1)
					.getID();
		} else {
			pageIndex = 0;
		}
		MyHttpPost.getInstance().TalkList(self, handler, R.id.listTalk, postid,
				flag, pageSize, pageIndex);
	}

	/**
	 * The reply arrives as R.id.btnDelete, and the handler reads the deleted ID from msg.arg1 to
	 * find the row.
	 */
	private void setListDel(int id) {
		btnRefresh.setClickable(false);
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().TalkListDel(self, handler, R.id.btnDelete, id,
				flag);
	}

	/**
	 * Takes the first positive ID in the list, skipping local entries numbered 0 or -1, and asks
	 * for entries newer than it; the reply arrives with what 0.
	 */
	private void getListNow() {
		int tID = 0;
		List<TalkModel> tList = adapter.getList();
		for (int i = 0, j = tList.size(); i < j; i++) {
			tID = tList.get(i).getID();
			if (tID > 0)
				break;
		}
		if (tID > 0 && !title.equals("")) {
			btnRefresh.setClickable(false);
			MyHttpPost.getInstance().TalkNew(self, handler, 0, postid, flag, 0,
					tID);
		}
	}

	/**
	 * Every message first hides the progress dialog and restores the refresh button, including the
	 * timer ticks, so those run this too.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			// Inserts the emoticon code at the cursor, re-renders the whole text as emoticon
			// images, and then puts the cursor just after the code. Example: cursor 2 and a
			// 4-character code give cursor 6, capped at the text length.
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
			// msg.obj carries the index of the emoticon page now shown; every dot is reset before
			// that one is highlighted.
			case R.drawable.main_pageok:
				int nowpage = Integer.valueOf(msg.obj.toString());
				int num = layPage.getChildCount();
				for (int i = 0; i < num; i++) {
					layPage.getChildAt(i).setBackgroundResource(
							R.drawable.main_pageno);
				}
				layPage.getChildAt(nowpage).setBackgroundResource(
						R.drawable.main_pageok);
				break;
			case R.id.listTalk:
				listTalk.setLastUpdated();
				TalkListResult model = MyHttpJson.getInstance().TalkList(
						msg.obj.toString());
				// Result code 1 carries data, 0 means no rows, and any other code is treated as a
				// network failure.
				if (model.getResultCode() == 1) {
					nextPage = model.getNextPage();
					int size = model.getTalkList().size();
					if (pageIndex == 0) {
						adapter.setList(model.getTalkList());
						listTalk.setSelection(size);
					} else {
						adapter.addList(model.getTalkList());
						listTalk.setSelection(size);
					}
				} else if (model.getResultCode() == 0) {
					if (nextPage > 0)
						showToast("没有数据");
					else
						showToast("没有更多数据");
				} else {
					showToast("请检查网络");
				}
				break;
			// Reply to an audio download: arg1 1 means success, and obj is the URL that is mapped
			// to its local file and played.
			case R.id.btnOK:
				if (msg.arg1 == 1) {
					showToast("下载成功");
					String localPath = FileUtil.urlToFilePath(msg.obj
							.toString());
					loaderAudio.playAudioSys(localPath);
				} else {
					showToast("下载失败");
				}
				break;
			case R.id.btnSend:
				btnSend.setClickable(true);
				TalkSendResult sModel = MyHttpJson.getInstance().TalkSend(
						msg.obj.toString());
				List<TalkModel> list = adapter.getList();
				// On success a new thread adopts the server's postid, so later requests target it,
				// and the first pending entry (ID 0) becomes -1 as sent. On failure that entry is
				// removed and the text is put back if the input is still empty.
				if (sModel.getResultCode() > 0) {
					if (postid.equals("0"))
						postid = sModel.getPostid();
					for (int i = 0, j = list.size(); i < j; i++) {
						if (list.get(i).getID() == 0) {
							list.get(i).setID(-1);
							break;
						}
					}
					listTalk.setSelection(list.size());
				} else {
					showToast("内容发送失败");
					for (int i = 0, j = list.size(); i < j; i++) {
						if (list.get(i).getID() == 0) {
							list.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					String txt = txtContent.getText().toString();
					if (txt.equals(""))
						txtContent.setText(content);
				}
				break;
			// A message of this type ends the recording and sends it, the same as a second press
			// of the audio button.
			case R.id.tvTitle:
				stopNoticeAudio();
				break;
			case R.id.btnDelete:
				BaseResult delModel = MyHttpJson.getInstance().Base(
						msg.obj.toString());
				if (delModel.getResultCode() == 1) {
					int id = msg.arg1;
					List<TalkModel> tList = adapter.getList();
					for (int i = 0, j = tList.size(); i < j; i++) {
						int tID = tList.get(i).getID();
						if (tID == id) {
							tList.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					showToast("内容删除失败");
				}
				break;
			// Shows the running recording time and re-posts itself every second; stopNoticeAudio
			// and onDestroy break the chain by removing this message type.
			case R.id.btnAddAudio:
				showToast("录音时长："
						+ addAudioUtil.getAudioTime());
				Message msgN = new Message();
				msgN.obj = "";
				msgN.what = R.id.btnAddAudio;
				handler.sendMessageDelayed(msgN, 1000);
				break;
			case 0: {
				TalkListResult newModel = MyHttpJson.getInstance().TalkList(
						msg.obj.toString());
				if (newModel.getResultCode() == 1) {
					List<TalkModel> tList = adapter.getList();
					// drop local entries (pending or just sent) before merging the new ones
					for (int i = 0, j = tList.size(); i < j;) {
						int tID = tList.get(i).getID();
						if (tID < 1) {
							tList.remove(i);
							j = tList.size();
						} else {
							i++;
						}
					}
					List<TalkModel> nList = newModel.getTalkList();
					// Inserting at 0 from the end keeps the server's order. Example: new [a,b,c]
					// over old [x] gives [a,b,c,x].
					for (int i = 0, j = nList.size(); i < j; i++) {
						tList.add(0, nList.get(j - 1 - i));
					}
					adapter.notifyDataSetChanged();
				}
				// The 60-second poll is re-armed only after a type-0 reply arrives, and not once the
				// screen is left. If getListNow sends no request (no positive ID in the list, or an
				// empty title), polling stops until onCreate runs again.
				if (!isFinishing())
					handler.sendEmptyMessageDelayed(1, 60000);
				break;
			}
			// The 60-second poll tick.
			case 1:
				getListNow();
				break;
			}
		}
	};

	private void startNoticeAudio() {
		// The one-second timer and the button label change only if recording really started.
		if (addAudioUtil.startAudio()) {
			Message msgN = new Message();
			msgN.obj = "";
			msgN.what = R.id.btnAddAudio;
			handler.sendMessageDelayed(msgN, 1000);
			btnAddAudio.setText("结束");
			addAudioing = true;
		}
	}

	private void stopNoticeAudio() {
		handler.removeMessages(R.id.btnAddAudio);
		// The length is read before stopAudio; content and picPath are cleared so the send carries
		// only the recording.
		audioLength = addAudioUtil.getAudioTime();
		btnAddAudio.setText("");
		addAudioUtil.stopAudio();
		addAudioing = false;
		content = "";
		picPath = "";
		audioPath = addAudioUtil.copyToUpFile();
		btnSend.setClickable(false);
		sendTalk();
	}

	/**
	 * For a new thread the title is the first 10 characters of the text, or "Photo" or "Audio",
	 * plus a time suffix. Example: "Hello there friends" gives "Hello ther" plus the suffix. The
	 * entry is shown at the top with ID 0 before the request is made, and the handler's
	 * R.id.btnSend case settles it.
	 */
	private void sendTalk() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		if (title.equals("")) {
			MainApp.newListMan = 1;
			int tLength = content.length();
			if (tLength > 10) {
				title = content.substring(0, 10);
			} else if (tLength > 0) {
				title = content;
			} else if (picPath.length() > 0) {
				title = "Photo";
			} else if (audioPath.length() > 0) {
				title = "Audio";
			}
			title = title
					+ DateUtil.getTalkTitle(new Date(System.currentTimeMillis()));
		}

		TalkModel tModel = new TalkModel();
		// The sender shown is the currently selected child of the logged-in user.
		UserChildModel uChildModel = MainApp.appStatus.getUserModel()
				.getUserChildList().get(MainApp.appStatus.getUserModel().getUserChildIndex());
		tModel.setID(0);
		tModel.setSenderID(uChildModel.getUserID());
		tModel.setSenderName(uChildModel.getUserName());
		tModel.setSenderPic(uChildModel.getUserPic());
		tModel.setSenderType(1);
		tModel.setContent(content);
		tModel.setPic(picPath);
		tModel.setAudio(audioPath);
		tModel.setAudioLength(audioLength);
		tModel.setDate(DateUtil.getDate(new Date(System.currentTimeMillis())));
		adapter.getList().add(0, tModel);
		adapter.notifyDataSetChanged();
		MyHttpPost.getInstance().SendTalk(self, handler, R.id.btnSend, title,
				aIDs, content, new File(picPath), new File(audioPath),
				audioLength, flag, postid, recevernames);
	}

	/**
	 * Splits the emoticons into pages of 40, each a 10-column grid four rows deep, with one page
	 * dot per page. Example: 105 emoticons give 2 full pages plus a remainder, so 3 pages, with
	 * the first dot highlighted.
	 */
	private void initEmoticon() {
		String[] quickNotes = textToEmoticon.Emoticons;
		int pageSize = 40;
		int page = quickNotes.length / pageSize;
		if (quickNotes.length % pageSize > 0)
			page = page + 1;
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
			appPage.setAdapter(new TextToEmoticonAdapter(self, handler,
					textToEmoticon, quickNotes, i, pageSize));
			scrollEmoticon.addView(appPage);
		}
	}

	private void showEmoticon() {
		// The soft keyboard is hidden so the emoticon panel can take its place.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0);
		scrollEmoticon.setVisibility(View.VISIBLE);
		layPage.setVisibility(View.VISIBLE);
	}

	private void hideEmoticon() {
		scrollEmoticon.setVisibility(View.GONE);
		layPage.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideEmoticon();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both buttons are re-enabled on every result, including a cancel.
		btnAddPic.setClickable(true);
		btnAddAudio.setClickable(true);
		switch (requestCode) {
		// Request 1 copies the picture from AddPicUtil's own file, while request 2 copies it from
		// the Uri returned in data; both then send a picture-only message.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				content = "";
				audioPath = "";
				audioLength = "";
				picPath = addPicUtil.copyToUpFile();
				btnSend.setClickable(false);
				sendTalk();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				content = "";
				audioPath = "";
				audioLength = "";
				picPath = addPicUtil.copyToUpFile(data.getData());
				btnSend.setClickable(false);
				sendTalk();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEmoticon:
			if (!scrollEmoticon.isShown()) {
				layAdd.setVisibility(View.GONE);
				showEmoticon();
			} else {
				hideEmoticon();
			}
			break;
		case R.id.btnAdd:
			if (layAdd.isShown()) {
				hideEmoticon();
				layAdd.setVisibility(View.GONE);
			} else {
				layAdd.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnAddPic:
			addPicUtil = new AddPicUtil(self);
			addPicUtil.getGallery();
			break;
		case R.id.btnAddCamera:
			addPicUtil = new AddPicUtil(self);
			addPicUtil.getCamera();
			break;
		case R.id.btnAddAudio:
			// Any earlier recorder is stopped and dropped before a new one is created, so only one
			// recorder is active at a time.
			if (!addAudioing) {
				if (addAudioUtil != null) {
					addAudioUtil.stopAudio();
					addAudioUtil = null;
				}
				// 600000 10分钟
				addAudioUtil = new AddAudioUtil(self, handler, 600000);
				startNoticeAudio();
			} else {
				stopNoticeAudio();
			}
			break;
		case R.id.btnSend:
			// Whitespace-only input is rejected, but the text is sent untrimmed. The input is
			// cleared at once and content keeps the text so a failed send can restore it.
			if (!txtContent.getText().toString().trim().equals("")) {
				hideEmoticon();
				layAdd.setVisibility(View.GONE);
				String txt = txtContent.getText().toString();
				txtContent.setText("");
				content = txt;
				picPath = "";
				audioPath = "";
				audioLength = "";
				btnSend.setClickable(false);
				sendTalk();
			} else {
				showToast("请输入内容");
			}
			break;
		case R.id.btnRefresh:
			getList();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picks one dialog by priority, picture over audio over text; an entry with none of them
		// opens nothing.
		clickModel = adapter.getItem(position);
		if (!clickModel.getPic().equals("")) {
			picDialog.show();
		} else if (!clickModel.getAudio().equals("")) {
			audioDialog.show();
		} else if (!clickModel.getContent().equals("")) {
			txtDialog.show();
		}
	}
}

/*
 * Runs a group chat screen: it loads the conversation in pages through MyHttpPost, and every reply
 * comes back on the shared Handler, keyed by a view or resource id in msg.what, parsed by
 * MyHttpJson and placed in the TalkListAdapter. Text, picture and recorded audio sends first
 * insert a local entry with ID 0 at the top of the list, and the btnSend reply either marks it -1
 * or removes it. A one-minute poll (what 1, then what 0) fetches entries newer than the first one
 * with a positive ID and replaces all entries with IDs below 1 with them. Tapping an entry opens a
 * copy, picture or audio dialog.
 */
package com.eldelia.student.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Date;
import java.util.List;

public class TalkQunZuList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener{

	/**
	 * Group, grade and class ids come from the launching Intent's extras and go into every list,
	 * poll and send request.
	 */
	private int qunzuid;
	private String qunzuname;
	private String gradeid;
	private TextView tvNames;
	private String classid;
	private MyHeaderListView2 listTalk;
	
	private LinearLayout layPage;
	private LinearLayout layAdd;
	private Button btnEmoticon;
	private Button btnAdd;
	private MyViewGroup scrollEmoticon;
	private Button btnSend;
	private EditText txtContent;
	private Button btnAddPic;
	private Button btnAddCamera;
	private Button btnAddAudio;
	private int pageSize=10;
	/**
	 * 0 means the first page, which the listTalk reply puts in place of the list; otherwise it
	 * holds the ID of the last loaded entry, used as the cursor for the next page, and the reply
	 * appends.
	 */
	private int pageIndex=0;
	private int nextPage=0;
	/**
	 * Pending message fields read by sendTalk; each send path sets all four, clearing the ones it
	 * does not use.
	 */
	private String content="";
	private String picPath="";
	private String audioPath="";
	private String audioLength="";
	
	private AddPicUtil addPicUtil;
	private AddAudioUtil addAudioUtil;
	/**
	 * True between a successful startAudio and stopNoticeAudio; the audio button toggles on it.
	 */
	private boolean addAudioing=false;
	private TalkListAdapter adapter;
	private LoaderAudio loaderAudio;
	private TextToEmoticon textToEmoticon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.talklist);
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		this.qunzuid=bundle.getInt("qunzuid");
		this.qunzuname=bundle.getString("qunzuname");
		this.gradeid=bundle.getString("gradeid");
		this.classid=bundle.getString("classid");
		textToEmoticon=TextToEmoticon.getInstance(this.getApplicationContext());
		// Created before initView because the list adapter takes this loader.
		loaderAudio=new LoaderAudio(this.self,this.handler);
		initView();
		initEmoticon();
		initAlertDialog();
		this.tvTitle.setText(qunzuname);
		getList();
		// Starts the poll loop: what 1 runs getListNow, and the what-0 reply schedules the next
		// tick.
		this.handler.sendEmptyMessageDelayed(1, 60000);
	}
	private AlertDialog txtDialog;
	private AlertDialog picDialog;
	private AlertDialog audioDialog;
	
	/**
	 * Entry last tapped in onItemClick; the three dialog listeners act on it.
	 */
	private TalkModel clickModel;
	
	private void initAlertDialog()
	{
		String[] txtItems=new String[]{"复制"};
		AlertDialog.Builder txtBuilder=new AlertDialog.Builder(this);
		txtBuilder.setItems(txtItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(clickModel!=null)
				{
					if(which==0)
					{
						MainApp.instance.copyText(clickModel.getContent());
					}
					else
					{
						setListDel(clickModel.getID());
					}
				}
			}
		});
		txtDialog=txtBuilder.create();
		
		String[] picItems=new String[]{"查看图片","保存到SD卡"};
		AlertDialog.Builder picBuilder=new AlertDialog.Builder(this);
		picBuilder.setItems(picItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(clickModel!=null)
				{
					if(which==0)
					{
						// A path starting with "/" is used as a local file, as on entries sent
						// from here; any other value is mapped to its cached file with
						// urlToFilePathCach.
						String pic=clickModel.getPic();
						if(pic.startsWith("/"))
						{
							showPic(new File(pic));
						}
						else
						{
							showPic(new File(FileUtil.urlToFilePathCach(pic)));
						}
					}
					else if(which==1)
					{
						// Second-resolution timestamp name, so two saves within the same second
						// target the same file name.
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
						Date date=new Date(System.currentTimeMillis());
						String datename=dateFormat.format(date);
						String pic=clickModel.getPic();
						File file=null;
						if(pic.startsWith("/"))
						{
							file=new File(pic);
						}
						else
						{
							file=new File(FileUtil.urlToFilePathCach(pic));
						}
						if(file.exists())
						{
							if(FileUtil.copyFile(file.getAbsolutePath(), MainApp.SDCARD+"/"+datename+".jpg"))
							{
								MainApp.instance.showToast("图片已保存到SD卡根目录下");
							}
						}
						else
						{
							MainApp.instance.showToast("图片原文件不存在，无法复制");
						}
					}else
					{
						setListDel(clickModel.getID());
					}
				}
			}
		});
		picDialog=picBuilder.create();
		
		String[] audioItems=new String[]{"播放语音","保存到SD卡"};
		AlertDialog.Builder audioBuilder=new AlertDialog.Builder(this);
		audioBuilder.setItems(audioItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(clickModel!=null)
				{
					if(which==0)
					{

						// Local audio opens the player screen; remote audio is only downloaded
						// here, and the handler's btnOK case plays a downloaded URL from its
						// urlToFilePath location.
						String audio=clickModel.getAudio();
						if(audio.startsWith("/"))
						{
							showAudio(new File(audio));
						}
						else
						{
							MainApp.instance.showToast("正在下载语音...");
							loaderAudio.downLoad(audio);
						}
					}
					else if(which==1)
					{
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
						Date date=new Date(System.currentTimeMillis());
						String datename=dateFormat.format(date);
						String audio=clickModel.getAudio();
						File file=null;
						if(audio.startsWith("/"))
						{
							file=new File(audio);
						}
						else
						{
							// Uses urlToFilePath, the same location the btnOK case plays from, so
							// a remote clip exists here only after it has been played once.
							file=new File(FileUtil.urlToFilePath(audio));
						}
						if(file.exists())
						{
							if(FileUtil.copyFile(file.getAbsolutePath(), MainApp.SDCARD+"/"+datename+".mp3"))
							{
								MainApp.instance.showToast("语音已保存到SD卡根目录下");
							}
						}
						else
						{
							MainApp.instance.showToast("语音原文件不存在，无法复制(需先播放下载)");
						}
					}else
					{
						setListDel(clickModel.getID());
					}
				}
			}
		});
		audioDialog=audioBuilder.create();
	}
	/**
	 * Does nothing if the file is missing, e.g. a remote picture whose cached copy is not there
	 * yet.
	 */
	public void showPic(File fileName)
	{
		if(fileName.exists())
		{
			Intent intent = new Intent(self,PicShow.class); 
			intent.putExtra("picpath",fileName.getAbsolutePath());
			intent.putExtra("downloade",true);
			startActivity(intent);
		}
	}
	private void showAudio(File fileName) {
		if(fileName!=null&&fileName.exists())
		{
			Intent intent = new Intent(self,AudioPlay.class); 
			intent.putExtra("audiopath",fileName.getAbsolutePath());
			self.startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the poll; the what-0 case also checks isFinishing before it re-arms.
		this.handler.removeMessages(1);
		// A recording still running stops with the screen, and its tick with it.
		this.handler.removeMessages(R.id.btnAddAudio);
		if(this.addAudioUtil!=null)
		{
			this.addAudioUtil.stopAudio();
		}
		super.onDestroy();
	}

	private void initView() {
		this.btnBack.setVisibility(View.VISIBLE);
		this.tvNames=(TextView) findViewById(R.id.tvNames);
		this.tvNames.setVisibility(View.GONE);
		this.listTalk=(MyHeaderListView2) findViewById(R.id.listTalk);

		this.btnEmoticon=(Button) findViewById(R.id.btnEmoticon);
		this.btnAdd=(Button) findViewById(R.id.btnAdd);
		this.scrollEmoticon=(MyViewGroup) findViewById(R.id.scrollEmoticon);
		this.scrollEmoticon.setHandler(handler);
		this.layPage=(LinearLayout) findViewById(R.id.layPage);
		
		this.layAdd=(LinearLayout) findViewById(R.id.layAdd);
		this.btnAddPic=(Button) findViewById(R.id.btnAddPic);
		this.btnAddCamera=(Button) findViewById(R.id.btnAddCamera);
		this.btnAddAudio=(Button) findViewById(R.id.btnAddAudio);
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setOnTouchListener(this);
		this.btnSend=(Button) findViewById(R.id.btnSend);

		this.btnEmoticon.setOnClickListener(this);
		this.btnAdd.setOnClickListener(this);
		this.btnAddPic.setOnClickListener(this);
		this.btnAddCamera.setOnClickListener(this);
		this.btnAddAudio.setOnClickListener(this);
		this.btnSend.setOnClickListener(this);
		adapter = new TalkListAdapter(self,loaderAudio);
		this.listTalk.setAddMore();
		this.listTalk.setAdapter(adapter);
		this.listTalk.setOnItemClickListener(this);
		this.listTalk.setOnRefreshListener(new MyHeaderListView2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
	}
	
	private void getList() {
		this.btnRefresh.setVisibility(View.GONE);
		this.showDialog();
		// Resetting to 0 tells the listTalk reply to replace the adapter list rather than append.
		pageIndex=0;
		MyHttpPost.getInstance().TalkQunZuList(self, handler, R.id.listTalk,qunzuid, gradeid,classid,pageSize, pageIndex);
	}
	private void getListMore() {
		this.btnRefresh.setClickable(false);
		if(this.adapter.getList().size()>0)
		{
			// Cursor paging: e.g. if the last entry has ID 57, the request carries 57 and the
			// reply is appended below it.
			pageIndex=this.adapter.getList().get(this.adapter.getList().size()-1).getID();
		}
		else
		{
			pageIndex=0;
		}
		MyHttpPost.getInstance().TalkQunZuList(self, handler, R.id.listTalk,qunzuid, gradeid,classid,pageSize, pageIndex);
	}
	private void setListDel(int id)
	{
		this.btnRefresh.setClickable(false);
		this.btnRefresh.setVisibility(View.GONE);
		this.showDialog();
		// The handler's btnDelete case removes the entry whose ID equals msg.arg1 once the server
		// reports success.
		MyHttpPost.getInstance().TalkListDel(self, handler, R.id.btnDelete, id,0);
	}
	
	private void getListNow()
	{
		List<TalkModel> tList=this.adapter.getList();
		int id=0;
		// Finds the first entry with a positive ID, skipping local entries (0 or -1), e.g. IDs [0,
		// -1, 88, 87] give 88; new entries go in at index 0, so this is the newest confirmed one.
		for(int i=0,j=tList.size();i<j;i++)
		{
			id=tList.get(i).getID();
			if(id>0)break;
		}
		// With no confirmed entry nothing is requested, and since only the what-0 reply schedules
		// the next tick, polling ends there.
		if(id>0)
		{
			this.btnRefresh.setClickable(false);
			MyHttpPost.getInstance().TalkQunZuListNew(self, handler, 0,qunzuid, gradeid,classid,0, id);
		}
	}
	
	private void sendTalk()
	{
		this.btnRefresh.setVisibility(View.GONE);
		this.showDialog();
		// ID 0 marks an entry not yet confirmed; the btnSend reply finds the first ID-0 entry from
		// the top and sets it to -1 on success or removes it on failure.
		TalkModel tModel=new TalkModel();
		// The sender is the user's currently selected child entry.
		UserChildModel uChildModel=MainApp.appStatus.getUserModel().getUserChildList().get(MainApp.appStatus.getUserModel().getUserChildIndex());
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
		
		this.adapter.getList().add(0, tModel);
		this.adapter.notifyDataSetChanged();
		MyHttpPost.getInstance().SendQunZuTalk(self, handler, R.id.btnSend, qunzuid, gradeid, classid, content, new File(picPath), new File(audioPath), audioLength);
	}
	private void startNoticeAudio()
	{
		// The one-second tick starts only if recording really began; the handler's btnAddAudio
		// case shows the elapsed time and reschedules itself until stopNoticeAudio removes it.
		if(this.addAudioUtil.startAudio())
		{
			Message msgN=new Message();
			msgN.obj="";
			msgN.what=R.id.btnAddAudio;
			this.handler.sendMessageDelayed(msgN, 1000);
			this.btnAddAudio.setText("结束");
			addAudioing=true;
		}
	}
	private void stopNoticeAudio()
	{
		// The tick is removed first so no pending tick reaches addAudioUtil after it stops, and
		// the duration is read before stopAudio.
		this.handler.removeMessages(R.id.btnAddAudio);
		audioLength=addAudioUtil.getAudioTime();
		this.btnAddAudio.setText("");
		this.addAudioUtil.stopAudio();
		addAudioing=false;
		
		content="";
		picPath="";
		// The recording is sent as an audio-only message; this is also reached from the handler's
		// tvTitle case.
		audioPath=this.addAudioUtil.copyToUpFile();
		this.btnSend.setClickable(false);
		sendTalk();
	}
	
	private void initEmoticon()
	{
		int pagesize=40;
		String[] quickNotes=this.textToEmoticon.Emoticons;
		// Page count is a ceiling division, e.g. 105 emoticons give 2 full pages plus 25, so 3
		// pages; each page gets an indicator dot, the first one marked active.
		int pages=quickNotes.length/pagesize;
		if(quickNotes.length%pagesize>0)pages++;
		for(int i=0;i<pages;i++)
		{
			ImageView appPage=new ImageView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    lp.setMargins(5, 5, 5, 5);
		    appPage.setLayoutParams(lp);
		    if(i==0)
		    {
		    	appPage.setBackgroundResource(R.drawable.main_pageok);
		    }
		    else
		    {
		    	appPage.setBackgroundResource(R.drawable.main_pageno);
		    }
			layPage.addView(appPage);
		}

		for(int a=0;a<pages;a++)
		{
			GridView appPage=new GridView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			appPage.setPadding(10, 0, 10, 0);
			appPage.setLayoutParams(lp);
			appPage.setHorizontalScrollBarEnabled(false);
			appPage.setVerticalScrollBarEnabled(false);
			// Ten columns over 40 per page fill four rows; each grid's adapter gets the full array
			// with its page number and page size.
			appPage.setNumColumns(10);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
			appPage.setAdapter(new TextToEmoticonAdapter(self, handler,this.textToEmoticon,quickNotes,a,pagesize));
			this.scrollEmoticon.addView(appPage);
		}
	}
	private void showEmoticon()
	{
		// The soft keyboard is hidden so the emoticon panel can take its place.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(),0); 
		this.scrollEmoticon.setVisibility(View.VISIBLE);
		layPage.setVisibility(View.VISIBLE);
	}
	private void hideEmoticon()
	{
		this.scrollEmoticon.setVisibility(View.GONE);
		layPage.setVisibility(View.GONE);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideEmoticon();
		// Returning false leaves the touch unconsumed, so the EditText still gains focus and shows
		// its keyboard.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both buttons are re-enabled for every result, including a cancelled pick.
		this.btnAddPic.setClickable(true);
		this.btnAddAudio.setClickable(true);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				content="";
				audioPath="";
				audioLength="";
				picPath=this.addPicUtil.copyToUpFile();
				this.btnSend.setClickable(false);
				sendTalk();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				content="";
				audioPath="";
				audioLength="";
				// This request code reads the picked image's content URI from the result Intent;
				// code 1 copies without any Intent data.
				picPath=this.addPicUtil.copyToUpFile(data.getData());
				this.btnSend.setClickable(false);
				sendTalk();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddPic:
			addPicUtil=new AddPicUtil(self);
			addPicUtil.getGallery();
            break;
		case R.id.btnAddCamera:
			addPicUtil=new AddPicUtil(self);
			addPicUtil.getCamera();
			break;
		case R.id.btnEmoticon:
			if(!scrollEmoticon.isShown())
			{
				this.layAdd.setVisibility(View.GONE);
				this.showEmoticon();
			}
			else
			{
				this.hideEmoticon();
			}
			break;
		case R.id.btnSend:
			// Only whitespace is rejected by the trimmed check, but the untrimmed text is what
			// gets sent.
			if(!txtContent.getText().toString().trim().equals(""))
			{
				this.hideEmoticon();
				this.layAdd.setVisibility(View.GONE);
				String txt=txtContent.getText().toString();
				txtContent.setText("");
				content=txt;
				this.picPath="";
				this.audioPath="";
				this.audioLength="";
				// Send stays disabled until the btnSend reply re-enables it.
				this.btnSend.setClickable(false);
				sendTalk();
			}
			else
			{
				showToast("请输入内容");
			}
			break;
		case R.id.btnAdd:
			if(this.layAdd.isShown())
			{
				this.hideEmoticon();
				this.layAdd.setVisibility(View.GONE);
			}
			else
			{
				this.layAdd.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnAddAudio:
			if(!addAudioing)
			{
				// Any earlier recorder is stopped and dropped before a new one is created for this
				// recording.
				if(this.addAudioUtil!=null)
				{
					this.addAudioUtil.stopAudio();
					this.addAudioUtil=null;
				}
				this.addAudioUtil=new AddAudioUtil(this.self,this.handler,600000);
				this.startNoticeAudio();
			}
			else
			{
				stopNoticeAudio();
			}
			break;
		case R.id.btnRefresh:
			getList();
			break;
		default:
			// Ids not handled here go to BaseActivity.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		clickModel=this.adapter.getItem(position);
		// Picture takes priority over audio, and audio over text; an entry with all three empty
		// opens no dialog.
		if(!clickModel.getPic().equals(""))
		{
			picDialog.show();
		}
		else if(!clickModel.getAudio().equals(""))
		{
			audioDialog.show();
		}
		else if(!clickModel.getContent().equals(""))
		{
			txtDialog.show();
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including emoticon taps and recording ticks, so the loading
			// dialog is hidden and refresh is re-enabled on each.
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.view_emoticon:
				// Inserts the tapped token at the cursor, renders the whole text through
				// setEmoticon, then places the cursor after the token, clamped to the text length;
				// e.g. "ab" with the cursor at 2 and a 4-character token gives length 6 and cursor
				// 6.
				int mouse=txtContent.getSelectionStart();
				txtContent.getText().insert(mouse,msg.obj.toString());
				String changedString = txtContent.getText().toString();
				txtContent.setText(textToEmoticon.setEmoticon(changedString));
				int moustMove=msg.obj.toString().length();
				int mouseNext=mouse+moustMove;
				int mouseAll=changedString.length();
				if(mouseNext>mouseAll)mouseNext=mouseAll;
				txtContent.setSelection(mouseNext);
				break;
			case R.drawable.main_pageok:
				// obj carries the page number as text; all dots are reset, then that page's dot is
				// marked active.
				int nowpage=Integer.valueOf(msg.obj.toString());
				int num=layPage.getChildCount();
				for(int i=0;i<num;i++)
				{
					layPage.getChildAt(i).setBackgroundResource(R.drawable.main_pageno);
				}
				layPage.getChildAt(nowpage).setBackgroundResource(R.drawable.main_pageok);
				break;
			case R.id.btnOK:
				if(msg.arg1==1)
				{
					showToast("下载成功");
					String localPath=FileUtil.urlToFilePath(msg.obj.toString());
					loaderAudio.playAudioSys(localPath);
				}
				else
				{
					showToast("下载失败");
				}
				break;
			case R.id.listTalk:
				listTalk.setLastUpdated();
				TalkListResult model = MyHttpJson.getInstance().TalkQunZuList(msg.obj.toString());
				// Result code 1 loads entries, 0 means no data, and anything else shows the
				// network toast.
				if (model.getResultCode() == 1) {
					nextPage=model.getNextPage();
					int size=model.getTalkList().size();
					if (pageIndex == 0) {
						adapter.setList(model.getTalkList());
						listTalk.setSelection(size);
					}else {
						adapter.addList(model.getTalkList());
						listTalk.setSelection(size);
					}
				}
				else if (model.getResultCode() == 0) {
					if(nextPage>0)
					{
						showToast("没有数据");
					}
					else
					{
						showToast("没有更多数据");
					}
				}
				else {
					showToast("请检查网络");
				}
				break;
			case R.id.btnDelete:
			{
				BaseResult delModel = MyHttpJson.getInstance().Base(msg.obj.toString());
				if (delModel.getResultCode() == 1) {
					int id=msg.arg1;
					List<TalkModel> tList=adapter.getList();
					// Removes only the first match, then breaks, so the loop never reads past the
					// shortened list.
					for(int i=0,j=tList.size();i<j;i++)
					{
						int tID=tList.get(i).getID();
						if(tID==id)
						{
							tList.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else {
					showToast("内容删除失败");
				}
				break;
			}
			case R.id.btnSend:
			{
				btnSend.setClickable(true);
				BaseResult sModel = MyHttpJson.getInstance().Base(msg.obj.toString());
				List<TalkModel> list=adapter.getList();
				if (sModel.getResultCode() > 0) {
					for(int i=0,j=list.size();i<j;i++)
					{
						if(list.get(i).getID()==0)
						{
							// -1 marks a confirmed send whose server ID is not known yet; the next
							// poll reply drops it along with all other IDs below 1 and adds the
							// server copies.
							list.get(i).setID(-1);
							break;
						}
					}
					listTalk.setSelection(list.size());
				}
				else
				{
					showToast("内容发送失败");
					for(int i=0,j=list.size();i<j;i++)
					{
						if(list.get(i).getID()==0)
						{
							list.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					// The sent text is put back into the input box only when the box is empty, so
					// newer typing is kept.
					String txt=txtContent.getText().toString();
					if(txt.equals(""))
					{
						txtContent.setText(content);
					}
				}
				break;
			}
			case R.id.tvTitle:
				stopNoticeAudio();
				break;
			case R.id.btnAddAudio:
				showToast("录音时长："+addAudioUtil.getAudioTime());
				Message msgN=new Message();
				msgN.obj="";
				msgN.what=R.id.btnAddAudio;
				// Reschedules itself every second until stopNoticeAudio removes it.
				handler.sendMessageDelayed(msgN, 1000);
				break;
			case 1:
				getListNow();
				break;
			case 0:
				TalkListResult newModel = MyHttpJson.getInstance().TalkQunZuList(msg.obj.toString());
				if (newModel.getResultCode() == 1) {
					List<TalkModel> tList=adapter.getList();
					int tID=0;
					// Removes every local entry (ID below 1) in place, refreshing j and not
					// advancing i after a removal so no neighbour is skipped.
					for(int i=0,j=tList.size();i<j;)
					{
						tID=tList.get(i).getID();
						if(tID<1)
						{
							tList.remove(i);
							j=tList.size();
						}
						else
						{
							i++;
						}
					}
					List<TalkModel> nList=newModel.getTalkList();
					// Inserting from the end at index 0 keeps the reply's order, e.g. [a, b, c]
					// ends up as a, b, c above the old entries.
					for(int i=0,j=nList.size();i<j;i++)
					{
						tList.add(0, nList.get(j-1-i));
					}
					adapter.notifyDataSetChanged();
				}
				// Re-arms the one-minute poll, whatever the result code, while the screen is open.
				if(!isFinishing())handler.sendEmptyMessageDelayed(1, 60000);
				break;
			}
		}
	};

}

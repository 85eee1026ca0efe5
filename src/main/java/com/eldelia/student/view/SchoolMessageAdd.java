/*
 * Composes and uploads a post made of text with inline emoticons, up to 10 pictures from the
 * gallery or camera, a comment switch, a visibility level and optional tagged teachers. Picture
 * paths gather in picList, which the grid adapter shows and which is copied into upload files when
 * the post is sent. Picker screens report back through onActivityResult by request code. The
 * emoticon pages, the page indicator and the upload response all post to the one handler, which
 * tells them apart by msg.what. btnOK is hidden during an upload and shown again only when the
 * response is not a success.
 */
package com.eldelia.student.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.eldelia.student.adapter.SchoolMessageAddAdapter;
import com.eldelia.student.adapter.TextToEmoticonAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.GalleryFile;
import com.eldelia.student.util.AddGalleryPicUtil;
import com.eldelia.student.util.AddPicUtil;
import com.eldelia.student.util.DialogUtil;
import com.eldelia.student.util.MyViewGroup;
import com.eldelia.student.util.TextToEmoticon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolMessageAdd extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Button btnPingLun;
	private Button btnKeJian;
	private EditText txtContent;

	private Button btnAddPic;
	private Button btnAddCamera;
	private Button btnEmoticon;
	private MyViewGroup scrollEmoticon;
	private LinearLayout layPage;
        private Button btnAddAt;
        private TextView tvAt;
	private GridView gridPic;
	private SchoolMessageAddAdapter adapter;
	private AddPicUtil addPicUtil;// 地址工具类
	private AddGalleryPicUtil loadGalleryPic;
	private TextToEmoticon textToEmoticon;

	/**
	 * Local paths of the attached pictures, in display order; the grid, the full-screen viewer and
	 * the upload map all read this list, and the add buttons and the gallery result check it
	 * against the 10-picture limit.
	 */
	private List<String> picList = new ArrayList<String>();
        
        
        /**
         * Comment switch sent with the post. It is 1 when comments are allowed and 0 when they are
         * not, starts at 1, and btnPingLun flips it.
         */
        private int pinglun=1;
        /**
         * Visibility level sent with the post; btnKeJian cycles it 0 to 1 to 2 and back to 0,
         * changing its label each time.
         */
        private int kejian=0;
        /**
         * Filled from the teacher picker's result (request 3); the ids are sent with the post,
         * while the names are only shown in tvAt.
         */
        private String teacherids="";
        private String teachernames="";
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.schoolmessageadd);
		super.onCreate(savedInstanceState);
		addPicUtil = new AddPicUtil(self);
		textToEmoticon = TextToEmoticon.getInstance(getApplicationContext());
		// Both init steps look views up, so they run only after the layout is set.
		initView();
		initEmoticon();
	}

	private void initView() {
		tvTitle.setText("校友圈");
		btnBack.setVisibility(View.VISIBLE);
		btnOK.setVisibility(View.VISIBLE);
                btnPingLun=(Button)findViewById(R.id.btnPingLun);
                btnPingLun.setOnClickListener(this);
                btnKeJian=(Button)findViewById(R.id.btnKeJian);
                btnKeJian.setOnClickListener(this);
		
		txtContent = (EditText) findViewById(R.id.txtContent);
		txtContent.setOnTouchListener(this);
                tvAt=(TextView)findViewById(R.id.tvAt);
		btnAddPic = (Button) findViewById(R.id.btnAddPic);
		btnAddPic.setOnClickListener(this);
		btnAddCamera = (Button) findViewById(R.id.btnAddCamera);
		btnAddCamera.setOnClickListener(this);
		btnEmoticon = (Button) findViewById(R.id.btnEmoticon);
		btnEmoticon.setOnClickListener(this);
                btnAddAt = (Button) findViewById(R.id.btnAddAt);
		btnAddAt.setOnClickListener(this);

		// After every change to picList, adapter.setList is called again and then
		// notifyDataSetChanged. loadGalleryPic renders the grid and later copies the pictures for
		// upload.
		gridPic = (GridView) findViewById(R.id.gridPic);
		loadGalleryPic = new AddGalleryPicUtil(self);
		adapter = new SchoolMessageAddAdapter(self, loadGalleryPic);
		gridPic.setAdapter(adapter);
		gridPic.setOnItemClickListener(this);
		gridPic.setOnItemLongClickListener(this);
		adapter.setList(picList);
	}

	// 初始化表情包
	private void initEmoticon() {
		// The pager gets the handler so its page changes reach the indicator case there.
		scrollEmoticon = (MyViewGroup) findViewById(R.id.scrollEmoticon);
		scrollEmoticon.setHandler(handler);
		layPage = (LinearLayout) findViewById(R.id.layPage);
		String[] quickNotes = textToEmoticon.Emoticons;
		int pageSize = 40;
		// Page count rounds up, e.g. 85 emoticons give 85 / 40 = 2 with remainder 5, so 3 pages.
		int page = quickNotes.length / pageSize;
		if (quickNotes.length % pageSize > 0)
			page++;
		// One indicator dot per page, with the first marked current; the handler's page-change
		// case swaps these backgrounds later.
		for (int i = 0; i < page; i++) {
			ImageView appPage = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			appPage.setLayoutParams(lp);
			if (i == 0) {
				appPage.setBackgroundResource(R.drawable.main_pageok);
			} else {
				appPage.setBackgroundResource(R.drawable.main_pageno);
			}
			layPage.addView(appPage);
		}
		// One 10-column grid per page, each adapter given its page index and pageSize; taps in
		// these grids post to the same handler.
		for (int i = 0; i < page; i++) {
			GridView appPage = new GridView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			appPage.setPadding(10, 0, 10, 0);
			appPage.setLayoutParams(lp);
			appPage.setHorizontalScrollBarEnabled(false);
			appPage.setVerticalScrollBarEnabled(false);
			appPage.setNumColumns(10);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			// A zero-alpha ColorDrawable, so tapped cells show no highlight.
			appPage.setSelector(new ColorDrawable(0));
			appPage.setAdapter(new TextToEmoticonAdapter(self, handler, textToEmoticon, quickNotes, i, pageSize));
			scrollEmoticon.addView(appPage);
		}
	}

	// 显示表情包
	private void showEmoticon() {
		// The keyboard is hidden before the panel is shown, so both are not open at once.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0); // 强制隐藏键盘
		scrollEmoticon.setVisibility(View.VISIBLE);
		layPage.setVisibility(View.VISIBLE);
	}

	// 隐藏表情包
	private void hideEmoticon() {
		scrollEmoticon.setVisibility(View.GONE);
		layPage.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		hideEmoticon();
		return false;
	}

	private void addSchoolMessage() {

		String content = txtContent.getText().toString();// 内容
		// A post needs both non-empty text and at least one picture; if either is missing, nothing
		// is sent.
		if (content.equals("") || picList.size() == 0) {
			showToast("请输入内容");
			return;
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtContent.getWindowToken(), 0); // 强制隐藏键盘
		// btnOK stays hidden while the upload runs, so the post cannot be sent twice; the handler
		// shows it again on failure.
		btnOK.setVisibility(View.GONE);
		showDialog();

		// Files are keyed pic1, pic2 and so on in picList order, e.g. three pictures give pic1 to
		// pic3. Each path is first copied by copyPicToUpFile, and that copy is what gets uploaded.
		Map<String, File> mapFile = new HashMap<String, File>();
		int num = 0;
		for (String path : picList) {
			mapFile.put("pic" + (num + 1), new File(loadGalleryPic.copyPicToUpFile(path)));
			num++;
		}

		// The response comes back to handler with what set to R.id.btnOK.
		MyHttpPost.getInstance().SchoolMessageAdd(self, handler, R.id.btnOK,
                        content, kejian, pinglun, teacherids, mapFile);
	}

	/**
	 * Dispatches by view id; any id not handled here goes to BaseActivity's onClick.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
                case R.id.btnPingLun:
                        if(pinglun==0){
                            pinglun=1;
                            btnPingLun.setText("允 许 评 论");
                        }else {
                            pinglun=0;
                            btnPingLun.setText("不允许评论");
                        }
                    break;
                case R.id.btnKeJian:
                        if(kejian==0){
                            kejian=1;
                            btnKeJian.setText(" 老  师  可  见 ");
                        }else if (kejian==1){
                             kejian=2;
                            btnKeJian.setText("仅 自 己 可 见");
                        }else{
                            kejian=0;
                            btnKeJian.setText("老师家长可见");
                        }
                    break;
		case R.id.btnAddPic:
			// The gallery picker is told how many slots remain, e.g. 7 attached gives num 3; its
			// result arrives as request 0.
			if (picList.size() < 10) {
				Intent i = new Intent(self, PhotoAddGallery.class);
				i.putExtra("num", 10 - picList.size());
				startActivityForResult(i, 0);
			} else {
				showToast("最多添加10张照片");
			}
			break;
		case R.id.btnAddCamera:
			if (picList.size() < 10) {
				// Both add buttons stay disabled until onActivityResult turns them back on. The
				// fresh AddPicUtil made here is the one case 1 later asks for the camera path.
				btnAddCamera.setClickable(false);
				btnAddPic.setClickable(false);
				addPicUtil = new AddPicUtil(self);
				addPicUtil.getCamera();
			} else {
				showToast("最多添加10张照片");
			}
			break;
		case R.id.btnEmoticon:
			if (!scrollEmoticon.isShown()) {
				showEmoticon();
			} else {
				hideEmoticon();
			}
			break;
                case R.id.btnAddAt:
                        // The teacher picker's result arrives as request 3.
                        Intent intent = new Intent(self,  TeacherList_At.class); 
                        startActivityForResult(intent, 3);
                    break;
		case R.id.btnOK:
			addSchoolMessage();
			break;
		default:
			super.onClick(v);
		}
	}

        @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enabled for every request code and result code, so a cancelled camera also frees the
		// buttons.
		btnAddCamera.setClickable(true);
		btnAddPic.setClickable(true);
		String path = "";
		List<GalleryFile> gList;
		GalleryFile gFile;
		switch (requestCode) {
		case 0:// 本地图片
			if (resultCode == RESULT_OK && data != null) {
				// The picker returns a serializable list of GalleryFile under "list"; each entry
				// is turned into a local path by getPicPath.
				gList = (List<GalleryFile>) data.getExtras().getSerializable("list");
				for (int i = 0; i < gList.size(); i++) {
					gFile = gList.get(i);
					// Guards the 10-picture limit with a toast.
					if (picList.size() >= 10) {
						showToast("最多添加10张照片");
						break;
					}
					addPicUtil = new AddPicUtil(self);
					path = addPicUtil.getPicPath(gFile.getPath());
					picList.add(path);
				}
				adapter.setList(picList);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:// 照相机
			if (resultCode == RESULT_OK) {
				// Reads the path from addPicUtil, which must still be the instance that opened the
				// camera.
				path = addPicUtil.getCameraPath();
				picList.add(path);
				adapter.setList(picList);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:// 本地图片
			if (resultCode == RESULT_OK) {
				Uri thisUri = data.getData();
				path = addPicUtil.getPicPath(thisUri);
				picList.add(path);
				adapter.setList(picList);
				adapter.notifyDataSetChanged();
			}
			break;
                case 3:// @
			if (resultCode == RESULT_OK) {
        	                teacherids=data.getStringExtra("teacherids");
                                teachernames=data.getStringExtra("teachernames");
                                // An empty names string clears and hides the tag line; otherwise
                                // it shows the names after "@:".
                                if(!teachernames.equals("")){
                                    tvAt.setText("@:"+teachernames);
                                    tvAt.setVisibility(View.VISIBLE);
                                }else{
                                    tvAt.setText("");
                                    tvAt.setVisibility(View.GONE);
                                }

			}

			break;
		}
	}
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
                Intent intent = new Intent(self, MyGalleryPic.class);
                // The viewer gets a copy of picList, with downloade false because the files are
                // local, and opens at the tapped position.
                List<String> list=new ArrayList<String>();
                for (String path : picList) {
            	    list.add(path);
        	}
        	intent.putExtra("list", (Serializable) list);
        	intent.putExtra("downloade", false);
        	intent.putExtra("num", position);
        	startActivity(intent);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		delPic(position);
		// Consumed, so no plain click opens the viewer over the delete dialog.
		return true;
	}

	/**
	 * The position is captured when the dialog opens, and that entry is removed only if the user
	 * confirms.
	 */
	private void delPic(final int position) {
		DialogUtil.alert(this, "删除附加照片？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				picList.remove(position);
				adapter.setList(picList);
				adapter.notifyDataSetChanged();
			}
		}, null).show();
	}

	/**
	 * Serves three sources, told apart by msg.what: the upload response, page changes from the
	 * emoticon pager, and emoticon taps. Every message hides the progress dialog and reads msg.obj
	 * as a string, so obj must not be null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			BaseResult model;
			switch (msg.what) {
			case R.id.btnOK:
				model = MyHttpJson.getInstance().Base(result);
				// Result code 1 is success and closes the screen, 0 is a failure reported by the
				// server, and any other value is shown as a network problem. Both failure branches
				// bring btnOK back for a retry.
				if (model.getResultCode() == 1) {
					showToast("发送成功");
					finish();
				} else if (model.getResultCode() == 0) {
					btnOK.setVisibility(View.VISIBLE);
					showToast("发送失败");
				} else {
					btnOK.setVisibility(View.VISIBLE);
					showToast("请检查网络");
				}
				break;
			case R.drawable.main_pageok:
				// obj holds the new page index. All dots are reset and then that one is marked, so
				// the index must be below the dot count.
				int nowpage = Integer.valueOf(msg.obj.toString());
				int num = layPage.getChildCount();
				for (int i = 0; i < num; i++) {
					layPage.getChildAt(i).setBackgroundResource(R.drawable.main_pageno);
				}
				layPage.getChildAt(nowpage).setBackgroundResource(R.drawable.main_pageok);
				break;
			case R.layout.view_emoticon:
				// Inserts the emoticon text at the cursor, then replaces the whole text with
				// setEmoticon's result, which moves the cursor; the selection is then put just
				// after the insert. E.g. a cursor at 5 and a 4-character code give 9, clamped to
				// the text length.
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
			}
		}
	};
}

/*
 * Lets the user pick photos from the device's image store, first by folder and then inside one
 * folder. onCreate queries MediaStore on a worker thread. That thread fills dirMap (bucket name to
 * files) and dirList (one cover entry per bucket); onCreate waits for it and then calls
 * setAdapter. Clicking a folder turns isPhoto on and shows that bucket's files for multi-select,
 * up to the "num" extra. Back or btnBack returns to the folders or closes the screen, and btnOK
 * returns the chosen GalleryFile list as the "list" extra with RESULT_OK. A long press opens a
 * preview in PicShow.
 */
package com.eldelia.student.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.PhotoAddGalleryAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.GalleryFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoAddGallery extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Maps a bucket display name to the files in it, newest first; the folder grid's key is looked
	 * up here when a folder opens.
	 */
	private Map<String, List<GalleryFile>> dirMap = new HashMap<String, List<GalleryFile>>();
	/** 图片目录 **/
	private List<GalleryFile> dirList = new ArrayList<GalleryFile>();
	/** 选择图片列表 **/
	private List<GalleryFile> selectList = new ArrayList<GalleryFile>();

	private ContentResolver cr;

	private TextView tvText;
	private GridView gridGallery;
	private PhotoAddGalleryAdapter adapter;

	/**
	 * isPhoto picks between the folder grid and one folder's photo grid; key is the bucket shown
	 * while it is true.
	 */
	private boolean isPhoto = false;
	private String key;// 图片目录名称
	/**
	 * Upper limit on selected photos, read from the launching intent's "num" extra after the grid
	 * is filled.
	 */
	private int num = 0;

	/**
	 * position_file remembers the folder clicked, so the folder grid scrolls back to it; file_size
	 * tracks selectList.size() for the title counter.
	 */
	private int position_file = 0;
	private int file_size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.photoaddgallery);

		super.onCreate(savedInstanceState);

		// The query runs on its own thread, but the join below blocks the UI thread until that
		// thread ends, so only initView overlaps with it. The join also makes the writes to dirMap
		// and dirList visible before setAdapter reads them.
		Thread getPreviewThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						cr = getContentResolver();
						String[] projection = { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
						final Cursor cursor = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, null, null,
								MediaStore.Images.Media._ID + " desc");
						if (cursor != null) {
							getColumnData(cursor);
							cursor.close();
						}
					}
				});
		getPreviewThread.start();

		initView();

		// If join is interrupted, the exception is swallowed and setAdapter never runs, so the
		// grid stays empty.
		try {
			getPreviewThread.join();
			setAdapter();
		} catch (Exception e) {
		}

		num = getIntent().getExtras().getInt("num");

	}

	private void initView() {
		btnBack.setVisibility(View.VISIBLE);
		tvText = (TextView) findViewById(R.id.tvText);
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new PhotoAddGalleryAdapter(self);
		gridGallery.setAdapter(adapter);

		gridGallery.setOnItemClickListener(this);
		gridGallery.setOnItemLongClickListener(this);
	}

	/**
	 * 获取列表
	 * 
	 * @param cur
	 */
	private void getColumnData(Cursor cur) {
		// Rows come newest first (ordered by _ID desc), so each bucket's list keeps that order.
		// Rows whose file no longer exists on disk are skipped, so a bucket is only created once
		// it has a real file, which keeps get(0) below valid.
		if (cur.moveToFirst()) {
			int _data = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int title = cur
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			do {
				GalleryFile myfile = new GalleryFile();
				// 读取路径与图片名称。
				String filePath = cur.getString(_data);
				File file = new File(filePath);
				if (file.exists()) {
					String dirName = cur.getString(title);
					List<GalleryFile> gList;
					// 通过不同分类添加大目录。
					if (!dirMap.containsKey(dirName)) {
						gList = new ArrayList<GalleryFile>();
						dirMap.put(dirName, gList);
					} else {
						gList = dirMap.get(dirName);
					}
					// 把文件路径与名称写入列表项中。
					myfile.setPath(filePath);
					myfile.setTitle(dirName);
					gList.add(myfile);
				}
			} while (cur.moveToNext());

			// dirMap is a HashMap, so folder order in dirList follows key hashing, not query
			// order. Each cover entry carries the bucket's count in num and the bucket's newest
			// image as its path.
			Set<String> keys = dirMap.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String keyname = it.next();
				GalleryFile gFile = new GalleryFile();
				gFile.setNum(dirMap.get(keyname).size());
				gFile.setPath(dirMap.get(keyname).get(0).getPath());
				gFile.setTitle(dirMap.get(keyname).get(0).getTitle());
				dirList.add(gFile);
			}
		}
	}

	/**
	 * 显示适配器
	 * 
	 */
	private void setAdapter() {
		// With no folders the screen closes right away; otherwise the one adapter is reloaded with
		// either a folder's files or dirList.
		if (dirList.size() == 0) {
			showToast("图库没有照片。请选择相机");
			finish();
		} else {
			if (isPhoto && key != null) {
				List<GalleryFile> gList = dirMap.get(key);
				adapter.setList(gList);
				gridGallery.smoothScrollToPosition(0);
				tvTitle.setText("多项选择(0/" + gList.size() + ")");
				tvText.setVisibility(View.VISIBLE);
				btnOK.setVisibility(View.VISIBLE);
			} else {
				adapter.setList(dirList);
				gridGallery.setSelection(position_file);
				tvTitle.setText("图库浏览");
				tvText.setVisibility(View.GONE);
				btnOK.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		// selected is a flag on the GalleryFile objects held in dirMap, so it stays set until
		// backToDir clears it. Example: with num 3 and three photos chosen, a fourth tap only
		// shows the toast.
		if (isPhoto) {
			GalleryFile myfile = adapter.getItem(position);
			if (myfile.getSelected() == 1) {// 取消
				selectList.remove(myfile);
				myfile.setSelected(0);
				file_size--;
			} else {// 添加
				// num is the room left, so selecting stops once num images are chosen.
				if (selectList.size() >= num) {
					showToast("选择照片总数已经10张了。");
					return;
				}
				selectList.add(myfile);
				myfile.setSelected(1);
				file_size++;
			}
			tvTitle.setText("多项选择(" + file_size + "/" + adapter.getCount() + ")");
			adapter.notifyDataSetChanged();
		} else {
			// In folder mode the adapter holds dirList, so position indexes it directly.
			file_size = 0;
			position_file = position;
			GalleryFile myfile = dirList.get(position);
			key = myfile.getTitle();
			isPhoto = true;
			setAdapter();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int position,
			long id) {
		if (isPhoto) {
			GalleryFile myfile = adapter.getItem(position);
			String filepath = myfile.getPath();
			File file = new File(filepath);
			if (file.exists()) {
				// Passes the 512 cache that AddGalleryPicUtil made for the grid to PicShow rather
				// than the image path itself.
				filepath = MainApp.Path_Temp + "/" + file.getName() + "_512-0.jpg" + MainApp.Path_Suffix;

				// downloade is false, so PicShow keeps its save button hidden for this preview.
				Intent intent = new Intent(self, PicShow.class);
				intent.putExtra("picpath", filepath);
				intent.putExtra("downloade", false);
				self.startActivity(intent);
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private void backToDir() {
		// Every selected flag is cleared before selectList is emptied, so any folder reopens with
		// nothing checked and the counter at 0.
		if (isPhoto) {
			file_size = 0;
			isPhoto = false;
			for (int i = 0, j = selectList.size(); i < j; i++) {
				GalleryFile selectFile = selectList.get(i);
				selectFile.setSelected(0);
			}
			selectList.clear();
			setAdapter();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = false;
		// Only the first back press is consumed, not auto-repeats; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backToDir();
			flg = true;
		}
		return flg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backToDir();
			break;
		case R.id.btnOK:

			if (selectList.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// selectList is an ArrayList, so the cast to Serializable holds; each entry sent
				// still has selected set to 1.
				bundle.putSerializable("list",(Serializable) selectList);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast("请选择照片");
			}
			break;
		}
	}

}

/*
 * Shows a full-screen, swipeable gallery of image file paths passed in the launching intent, lets
 * the user pinch to resize the selected image, and can copy the selected image to the SD card
 * root. onCreate reads the list, the start index and the download flag from the extras, then wires
 * up the adapter, the selection listener and the touch listener. The touch handler and the
 * selection listener share the pinch fields below, and the selection listener resets them whenever
 * another image becomes selected.
 */
package com.eldelia.student.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

import com.eldelia.student.R;
import com.eldelia.student.adapter.MyGalleryAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.util.MyGalleryView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyGalleryPic extends BaseActivity implements OnTouchListener {
	private MyGalleryView gallery;
	private List<String> list;
	int num;
	MyGalleryAdapter adapter;
	// 是否下载
	boolean downloade;
	/**
	 * Distances in pixels between the two pointers, at the start of the current step and at the
	 * latest move.
	 */
	float beforeLenght = 0f; // 两触点距离
	float afterLenght = 0f; // 两触点距离
	/**
	 * True only while a second finger has gone down more than 5 px away from the first.
	 */
	boolean isScale = false;
	/**
	 * Running size factor of the selected image; its layout size is 480x854 times this.
	 */
	float currentScale = 1f; // 图片初始大小比例

	/**
	 * Static, so they can be read without an instance; they stay 0 until onCreate runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mygallerypic);

		// Called after setContentView, so the layout is already in place when the base class
		// initialises.
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// The extras must contain "list"; the cast is unchecked.
		list = (List<String>) b.getSerializable("list");
		downloade = b.getBoolean("downloade");
		num = b.getInt("num");
		// The selection listener rewrites this counter with the real position once an item is
		// selected.
		tvTitle.setText("图片查看(1/" + list.size() + ")");
		btnBack.setVisibility(View.VISIBLE);
		if (downloade) {
			btnDownload.setVisibility(View.VISIBLE);
		}
		gallery = (MyGalleryView) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setOnTouchListener(this);
		// 加载Adapter
		adapter = new MyGalleryAdapter(this);
		adapter.setList(list);
		gallery.setAdapter(adapter);
		// num is a zero-based index into list.
		gallery.setSelection(num);

		// 获取屏幕宽、高
		WindowManager wm = this.getWindow().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload:
			showDialog();
			// The button is hidden during the copy and shown again afterwards, whether or not the
			// copy succeeded.
			btnDownload.setVisibility(View.GONE);

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date date = new Date(System.currentTimeMillis());
			String dateName = dateFormat.format(date);
			dateName = dateName + ".jpg";

			// Copies the file at the selected path on the calling thread, between showDialog and
			// hideDialog.
			if (FileUtil.copyFile(list.get(gallery.getSelectedItemPosition()),
					MainApp.SDCARD + "/" + dateName)) {
				showToast("图片已保存到SD卡根目录下:\n" + dateName);
			} else {
				showToast("图片保存失败");
			}
			hideDialog();
			btnDownload.setVisibility(View.VISIBLE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// Classes
	private class GalleryChangeListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position is zero-based and is shown one-based, e.g. position 2 of 5 gives "(3/5)".
			tvTitle.setText("图片查看(" + (position + 1) + "/" + list.size() + ")");

			// Each newly selected image starts a pinch from scale 1.
			currentScale = 1f;
			isScale = false;
			beforeLenght = 0f;
			afterLenght = 0f;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so second-finger down and up events match
		// these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = this.spacing(event);
			if (beforeLenght > 5) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 双指缩放
			if (isScale) {
				afterLenght = this.spacing(event); // 获取两点的距离
				float value = (afterLenght - beforeLenght); // 变化的长度
				// Fingers closer than 5 px end handling without consuming the event.
				if (afterLenght < 5) {
					return false;
				}
				if (value == 0) {
					return false;
				} else if (Math.abs(value) > 5) {
					// Example: the spread grows from 200 to 285 px, so value is 85 and scale_rate
					// is 85/854 ≈ 0.0995; from scale 1 the layout becomes about 527x939.
					float scale_rate = value / 854.0f;
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scale_rate,
							currentScale, currentScale + scale_rate,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					// 记录下次缩放初始比例
					currentScale = currentScale + scale_rate;
					gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams(
							(int) (480 * currentScale),
							(int) (854 * currentScale)));
					// 记录下次缩放初始距离
					beforeLenght = afterLenght;
				}
				// Move events are consumed only while pinching; all other events return false and
				// go on to the gallery.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	// 计算两触点距离
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Needs at least two pointers, because it reads the pointers at index 0 and 1.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
}

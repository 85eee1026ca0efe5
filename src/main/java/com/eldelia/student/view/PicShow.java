/*
 * Shows one image file full screen with drag and pinch zoom, and can copy it to storage. onCreate
 * reads the "picpath" and "downloade" extras. initViews decodes the file through ImageCache, and
 * after the first layout initPicMax fits the image into the view through the shared matrix.
 * ImageTouchListener then rewrites that same matrix on each gesture, starting from the snapshot in
 * currentMatrix. btnDownload appears only when "downloade" is true.
 */
package com.eldelia.student.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.util.ImageCache;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片展示界面.
 * 
 */
public class PicShow extends BaseActivity {

	private String picpath;
	private boolean downloade;
	private ImageView imgPic;
	private Matrix matrix = new Matrix();
	private float mMinZoom;
	private float mMaxZoom = 2f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.picshow);
		super.onCreate(savedInstanceState);
		
		Bundle b=getIntent().getExtras();
		picpath=b.getString("picpath");
		downloade=b.getBoolean("downloade");
		
		initViews();
	}

	public void initViews() {

		tvTitle.setText("图片查看");
		btnBack.setVisibility(View.VISIBLE);
		
		if (downloade) {
			btnDownload.setVisibility(View.VISIBLE);
		}

		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgPic.setOnTouchListener(new ImageTouchListener());
		Bitmap bim=ImageCache.getImageFromFile(picpath);
		if (bim!=null) {
			imgPic.setImageBitmap(bim);
			// The view has no size until it is laid out, so fitting waits for the first global
			// layout. The listener removes itself so that later layouts do not scale the already
			// fitted matrix again.
			ViewTreeObserver vto = imgPic.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					imgPic.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					initPicMax();
				}
			});
		} else {
			showToast("图片打开失败");
		}
	}

	/**
	 * 初始化移动变量
	 */
	private void initPicMax() {
		// Fits the whole image inside the view and centres it. Example: a 512×384 image in a
		// 1080×1920 view gives scales of 2.11 and 5.0, so 2.11 is used. The image becomes
		// 1080×810, leaving 1110 px of vertical space, so it moves down 555.
		int imageWidth = imgPic.getDrawable().getIntrinsicWidth();
		int imageHeight = imgPic.getDrawable().getIntrinsicHeight();

		// 缩放比
		int viewWidth = imgPic.getWidth();
		int viewHeight = imgPic.getHeight();

		float scaleWidth = (float) viewWidth / (float) imageWidth;
		float scaleHeight = (float) viewHeight / (float) imageHeight;

		// 缩放比 如果按照比例缩放，哪个比例小则按哪个缩放
		float scaleRate = Math.min(scaleWidth, scaleHeight);

		// postScale and postTranslate add to whatever the matrix already holds, so this must run
		// only once, on the starting identity matrix.
		matrix.postScale(scaleRate, scaleRate, 0, 0);

		// 填充边距下标
		float width = scaleRate * imageWidth;
		float height = scaleRate * imageHeight;

		float fill_width = viewWidth - width;
		float fill_height = viewHeight - height;

		// 填充距离
		float tran_width = 0;
		float tran_heigh = 0;

		if (fill_width > 0) {
			tran_width = fill_width / 2;
		}
		if (fill_height > 0) {
			tran_heigh = fill_height / 2;
		}
		matrix.postTranslate(tran_width, tran_heigh);

		imgPic.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload:
			showDialog();
			btnDownload.setVisibility(View.GONE);
			// The copy is named from the current time as yyyyMMdd_HHmmss.jpg and written to the
			// MainApp.SDCARD root; two saves in the same second get the same name.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date(System.currentTimeMillis());
			String dateName=dateFormat.format(date);
			dateName=dateName+".jpg";
			if (FileUtil.copyFile(picpath, MainApp.SDCARD+"/"+dateName)) {
				showToast("图片已保存到SD卡根目录下:"+dateName);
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

	/** 当触点按下的时候的坐标 **/
	private PointF startPoint = new PointF();
	/** 当触点按下的时候图片的Matrix **/
	private Matrix currentMatrix = new Matrix();
	/** 用于记录拖拉图片移动的模式 ;0表示无模式 **/
	private int mode = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** 放大或缩小时,两个触点之间的开始距离 **/
	private float startDist;
	/** 放大或缩小时,两个触点之间的中间点 **/
	private PointF midPoint;

	private final class ImageTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// The matrix at touch down is kept, so each move applies the total offset from the
				// start point to it instead of stacking per-event deltas.
				mode = DRAG;
				// 記录Matrix
				currentMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				break;
			// 移动手指
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					// 在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				// 放大缩小图片
				else if (mode == ZOOM) {
					float endDist = distance(event);// 结束距离
					// The 10 px floor on both distances keeps the scale ratio from blowing up when
					// the fingers are almost together. Example: fingers 200 px apart at the start
					// and 300 px apart now give a scale of 1.5 about the start midpoint.
					if (endDist > 10f) {
						float scale = endDist / startDist;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
					}
				}
				break;
			// 手指放开屏幕
			case MotionEvent.ACTION_UP:
			// 当屏幕上有多个点被按住，松开其中一个点时触发。
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; a remaining finger does nothing until a new
				// ACTION_DOWN or ACTION_POINTER_DOWN.
				mode = 0;
				break;
			// 当屏幕上已经有一个点被按住，此时再按下其他点时。
			case MotionEvent.ACTION_POINTER_DOWN:
				startDist = distance(event);
				if (startDist > 10F) {
					mode = ZOOM;
					currentMatrix.set(matrix);
					midPoint = midPoint(event);
				}
				break;
			}
			imgPic.setImageMatrix(matrix);
			// Returning true claims the whole gesture, so the view keeps receiving move and
			// pointer events.
			return true;
		}
	}

	/**
	 * 计算两个触点间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float distance(MotionEvent event) {
		// Uses pointer 0 (getX()) and pointer 1, so it is only called while at least two fingers
		// are down.
		float x = event.getX(1) - event.getX();
		float y = event.getY(1) - event.getY();
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算两个触点间的中点
	 * 
	 * @param event
	 * @return
	 */
	private PointF midPoint(MotionEvent event) {
		float x = event.getX(1) + event.getX();
		float y = event.getY(1) + event.getY();
		return new PointF(x / 2, y / 2);
	}
}

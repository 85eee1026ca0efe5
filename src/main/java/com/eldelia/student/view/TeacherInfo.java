/*
 * Shows a teacher's profile and, for the signed-in user's own profile, lets them change sex,
 * remark and photo. A teacherid extra of 0 means the user's own profile; other profiles only get a
 * tap-to-dial phone number. All network replies arrive in one handler, told apart by msg.what:
 * R.id.tvName for the profile load, R.id.txtRemark for saving info and R.id.imgWrite for the photo
 * upload. A photo change takes two activity round trips, a gallery pick (request 2) then a crop
 * (request 3), and imgFile carries the cropped file from cropPhoto to setPic.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.TeacherInfoModel;
import com.eldelia.student.model.TeacherInfoResult;
import com.eldelia.student.util.DateUtil;
import com.eldelia.student.util.ImageCache;
import com.eldelia.student.util.LoaderPicToView;

import java.io.File;
import java.util.Date;

/**
 * 教师个人信息
 * 
 */
public class TeacherInfo extends BaseActivity {
	// 控件
	private ImageView imgPic, imgWrite;
	private TextView tvName, tvMan, tvWoman, tvPhone, tvGrade, tvClass, tvSubject,
			tvManager, tvRemark;
	private EditText txtRemark;

	// 教师ID
	private int teacherid;
	/**
	 * True only when the screen shows the signed-in user's own profile; setView enables editing
	 * from it.
	 */
	private boolean isSelf;
	/**
	 * Sex value sent by setInfo. It stays empty until tvMan or tvWoman is tapped, since setView
	 * does not fill it from the loaded profile.
	 */
	private String sex = "";

	/**
	 * Crop output file, created in cropPhoto and read by setPic after the crop returns.
	 */
	private File imgFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.teacherinfo);
		super.onCreate(savedInstanceState);
		teacherid = getIntent().getExtras().getInt("teacherid");
		initView();
		// In the own-profile case, the ID is replaced with the logged-in user's ID before the
		// profile is requested.
		if (teacherid == 0) {
			isSelf = true;
			teacherid = MainApp.appStatus.getUserModel().getUserID();
		}
		getTeacherInfo();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTitle.setText("教师个人信息");
		btnBack.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(this);

		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgWrite = (ImageView) findViewById(R.id.imgWrite);
		tvName = (TextView) findViewById(R.id.tvName);
		tvMan = (TextView) findViewById(R.id.tvMan);
		tvWoman = (TextView) findViewById(R.id.tvWoman);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		tvManager = (TextView) findViewById(R.id.tvManager);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
	}

	/**
	 * 获得教师个人信息
	 */
	private void getTeacherInfo() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().TeacherInfo(self, handler, R.id.tvName,
				teacherid);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.tvName:
				TeacherInfoResult model = MyHttpJson.getInstance().TeacherInfo(
						result);
				// Only a failed load brings back the refresh button; a successful one leaves it
				// hidden.
				if (model.getResultCode() == 1) {
					setView(model.getTeacherInfo());
				} else {
					btnRefresh.setClickable(true);
					btnRefresh.setVisibility(View.VISIBLE);
					showToast("请检查网络");
				}
				break;
			case R.id.imgWrite:
				// setPic hid btnOK during the upload, so it is shown again whatever the outcome.
				btnOK.setVisibility(View.VISIBLE);
				String picurl = MyHttpJson.getInstance().StudentPic(result);
				// An empty URL from the parser counts as failure. On success, the entry cached
				// under the old picture URL is removed before the app-wide user model takes the
				// new URL.
				if (!picurl.equals("")) {
					ImageCache.removeImage(MainApp.appStatus.getUserModel()
							.getUserPic());
					MainApp.appStatus.getUserModel().setUserPic(picurl);
					showToast("头像修改成功");
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.txtRemark:
				btnOK.setVisibility(View.VISIBLE);
				BaseResult rModel = MyHttpJson.getInstance().Base(result);
				if (rModel.getResultCode() == 1) {
					showToast("信息修改成功");
				} else {
					showToast("请检查网络");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 绑定教师信息到控件
	 */
	private void setView(TeacherInfoModel tModel) {
		String picUrl = tModel.getPic();
		imgPic.setTag(picUrl);
		LoaderPicToView.getInstance().addTask(picUrl, imgPic);
		LoaderPicToView.getInstance().doTask();

		tvName.setText(tModel.getName());
		// Only the exact string "男" marks the male option; any other value, including an empty
		// one, marks the female option.
		if (tModel.getSex().equals("男")) {
			tvMan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_ok, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_no, 0, 0, 0);
		} else {
			tvMan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_no, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_ok, 0, 0, 0);
		}

		tvPhone.setText(tModel.getPhone());
		tvGrade.setText(tModel.getGrade());
		tvClass.setText(tModel.getClazz());
		tvSubject.setText(tModel.getSubject());
		tvManager.setText(tModel.getManager());
		tvRemark.setText(tModel.getRemark());
		txtRemark.setText(tModel.getRemark());

		// Edit controls are wired only for one's own profile, and the read-only remark text is
		// swapped for the editable field.
		if (isSelf) {
			imgPic.setOnClickListener(this);
			imgWrite.setOnClickListener(this);
			imgWrite.setVisibility(View.VISIBLE);

			btnOK.setVisibility(View.VISIBLE);
			btnOK.setOnClickListener(this);

			tvMan.setOnClickListener(this);
			tvWoman.setOnClickListener(this);

			tvRemark.setVisibility(View.GONE);
			txtRemark.setVisibility(View.VISIBLE);

			tvMan.setTextColor(Color.BLACK);
			tvWoman.setTextColor(Color.BLACK);
			txtRemark.setTextColor(Color.BLACK);
		}else{
			// For other teachers, tapping the phone number opens the dialer.
			tvPhone.setOnClickListener(this);
		}
	}

	/**
	 * 生成图片缓存路径 返回路径
	 */
	private String initPicFile() {
		// 用日期作为文件名
		Date date = new Date(System.currentTimeMillis());
		// The name is the formatted current time plus ".jpg" and MainApp.Path_Suffix; the temp
		// directory is created first if it is missing.
		String dateName = DateUtil.formatFileName(date) + ".jpg";
		File dir = new File(MainApp.Path_Temp);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return MainApp.Path_Temp + "/" + dateName + MainApp.Path_Suffix;
	}

	/**
	 * 修改教师信息
	 */
	private void setInfo() {
		btnOK.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SetTeacherInfo(self, handler,
				R.id.txtRemark, teacherid, sex, txtRemark.getText().toString());
	}

	/**
	 * 修改教师图片
	 */
	private void setPic() {
		// The cropped file is shown locally before the upload, so the new photo appears at once.
		imgPic.setImageBitmap(ImageCache.getImageFromFile(imgFile
				.getAbsolutePath()));
		btnOK.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SetTeacherPic(self, handler,
				R.id.imgWrite, teacherid, imgFile);
	}

	/**
	 * Activity返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回结果时解除锁
		imgWrite.setClickable(true);
		// 取消时不处理
		if (resultCode != RESULT_CANCELED) {
			// Request 2 is the gallery pick started in onClick, and its image URI goes on to
			// cropping. Request 3 is the crop, whose output is already in imgFile.
			if (requestCode == 2) {
				cropPhoto(data.getData());// 裁剪图片
			}
			if (requestCode == 3) {
				setPic();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 剪裁图片
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置文件类型
		intent.setDataAndType(uri, "image/*");
		// 设置是否剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 关闭人脸识别
		intent.putExtra("noFaceDetection", true);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		// 设置缩放
		intent.putExtra("scale", true);
		// With return-data false, the crop result is not in the returned intent; it is written to
		// the EXTRA_OUTPUT file set below.
		intent.putExtra("return-data", false);// 设置为不返回数据

		// 剪裁结果写入缓存文件
		String fileName = initPicFile();
		// imgFile must be assigned here, before the crop returns with request 3, because setPic
		// reads it.
		imgFile = new File(fileName);
		Uri fileUri = Uri.fromFile(imgFile);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPic:
		// The photo and the pencil icon both start the same picking flow; imgWrite stays
		// unclickable until onActivityResult runs.
		case R.id.imgWrite:
			// 锁定按钮防止多次执行
			imgWrite.setClickable(false);
			// 启动Intent到系统相册界面
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// 跳转到系统相册
			startActivityForResult(intent, 2);
			break;
		case R.id.tvMan:
			// Tapping an option only changes sex and the check marks; nothing is sent until btnOK
			// calls setInfo.
			sex = "男";
			tvMan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_ok, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_no, 0, 0, 0);
			break;
		case R.id.tvWoman:
			sex = "女";
			tvMan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_no, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.teacherlist_item_ok, 0, 0, 0);
			break;
		case R.id.tvPhone:
			String phone = tvPhone.getText().toString().trim();
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
			startActivity(myIntentDial);
			break;
		case R.id.btnOK:
			setInfo();
			break;
		case R.id.btnRefresh:
			getTeacherInfo();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

/*
 * Shows one student's profile loaded from the server and, when the student is the current user's
 * own selected child, lets the user change sex, remark and profile picture. onCreate resolves the
 * student id and calls getStudentInfo. Every server reply comes back to handler with msg.what set
 * to the view id passed as the request tag: R.id.tvName for loading, R.id.txtRemark for saving
 * info, and R.id.imgWrite for the picture upload. The picture flow runs onClick, then gallery pick
 * (request 2), then cropPhoto, then crop (request 3), then setPic, with imgFile carrying the
 * cropped file between the last two steps. The sex field holds the current choice until setInfo
 * sends it.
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
import com.eldelia.student.model.StudentInfoModel;
import com.eldelia.student.model.StudentInfoResult;
import com.eldelia.student.util.DateUtil;
import com.eldelia.student.util.ImageCache;
import com.eldelia.student.util.LoaderPicToView;

import java.io.File;
import java.util.Date;

/**
 * 学生个人信息
 */
public class StudentInfo extends BaseActivity {

	private ImageView imgPic;
	private ImageView imgWrite;
	private TextView tvName;
	private TextView tvMan;
	private TextView tvWoman;
	private TextView tvPhone;
	private TextView tvGrade;
	private TextView tvClass;
	private TextView tvStudentNum;
	private TextView tvRemark;
	private EditText txtRemark;

	/**
	 * Id sent with every request; replaced by the selected child's user id when the intent passes
	 * 0.
	 */
	private int studentid;
	private StudentInfoModel sModel;
	/**
	 * Target file for the crop output, set in cropPhoto and read in setPic.
	 */
	private File imgFile;
	/**
	 * Starts from the loaded profile and changes on tvMan or tvWoman taps; it is only sent to the
	 * server when btnOK is pressed.
	 */
	private String sex = "";
	/**
	 * True only when the profile shown is the current user's selected child; setView uses it to
	 * choose edit mode or the read-only, tap-to-dial mode.
	 */
	private boolean isSelf;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.studentinfo);
		super.onCreate(savedInstanceState);
		// getInt returns 0 when the extra is absent, which is handled as the "own child" case
		// below.
		studentid = getIntent().getExtras().getInt("studentid");
		initView();
		// The id is taken from the child list at the stored child index, so both must be set on
		// the app status before this screen opens.
		if (studentid == 0) {
			studentid = MainApp.appStatus.getUserModel().getUserChildList()
					.get(MainApp.appStatus.getUserModel().getUserChildIndex()).getUserID();
			isSelf = true;
		}
		getStudentInfo();
	}

	private void initView() {
		tvTitle.setText("学生个人信息");
		btnBack.setVisibility(View.VISIBLE);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgWrite = (ImageView) findViewById(R.id.imgWrite);
		tvName = (TextView) findViewById(R.id.tvName);
		tvMan = (TextView) findViewById(R.id.tvMan);
		tvWoman = (TextView) findViewById(R.id.tvWoman);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvStudentNum = (TextView) findViewById(R.id.tvStudentNum);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
	}

	private void getStudentInfo() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// R.id.tvName is only a tag: it returns as msg.what so handler can tell the load reply
		// from the save and upload replies.
		MyHttpPost.getInstance().StudentInfo(self, handler, R.id.tvName, studentid);
	}

	private void setView(StudentInfoModel sModel) {
		String picUrl = sModel.getPic();
		imgPic.setTag(picUrl);
		LoaderPicToView.getInstance().addTask(picUrl, imgPic);
		LoaderPicToView.getInstance().doTask();
		tvName.setText(sModel.getName());
		sex = sModel.getSex();
		// Any value other than "男" checks the woman option.
		if (sex.equals("男")) {
			tvMan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_ok, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_no, 0, 0, 0);
		} else {
			tvMan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_no, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_ok, 0, 0, 0);
		}
		tvPhone.setText(sModel.getPhone());
		tvGrade.setText(sModel.getGrade());
		tvClass.setText(sModel.getClazz());
		tvStudentNum.setText(sModel.getStudentNum());
		tvRemark.setText(sModel.getRemark());
		txtRemark.setText(sModel.getRemark());
		// Only the user's own child gets clickable picture, sex and OK controls and an editable
		// remark; other students only get a tappable phone number.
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
		} else {
			tvPhone.setOnClickListener(this);
		}
	}

	/**
	 * Returns a new path in MainApp.Path_Temp named from the current time, creating the folder
	 * first; the name is the formatted time, ".jpg", then MainApp.Path_Suffix.
	 */
	private String initPicFile() {
		Date date = new Date(System.currentTimeMillis());
		String dateName = DateUtil.formatFileName(date) + ".jpg";
		File appDir = new File(MainApp.Path_Temp);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		return MainApp.Path_Temp + "/" + dateName + MainApp.Path_Suffix;
	}

	private void setInfo() {
		// OK stays hidden while the request runs; handler shows it again under R.id.txtRemark,
		// whatever the result.
		btnOK.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SetStudentInfo(self, handler, R.id.txtRemark, studentid, sex,
				txtRemark.getText().toString());
	}

	/**
	 * Shows the cropped file on the page at once, then uploads it; it needs imgFile set by an
	 * earlier cropPhoto call.
	 */
	private void setPic() {
		imgPic.setImageBitmap(ImageCache.getImageFromFile(imgFile.getAbsolutePath()));
		btnOK.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SetStudentPic(self, handler, R.id.imgWrite, studentid, imgFile);
	}

	/**
	 * Every reply closes the progress dialog first; msg.obj must not be null, because it is turned
	 * into a string before the switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			BaseResult rModel;
			StudentInfoResult model;
			switch (msg.what) {
			case R.id.tvName:
				model = MyHttpJson.getInstance().StudentInfo(result);
				// Result code 1 means success; any other code leaves the fields empty and shows
				// the refresh button.
				if (model.getResultCode() == 1) {
					sModel = model.getStudentInfo();
					setView(sModel);
				} else {
					btnRefresh.setClickable(true);
					btnRefresh.setVisibility(View.VISIBLE);
					showToast("请检查网络");
				}
				break;
			case R.id.txtRemark:
				btnOK.setVisibility(View.VISIBLE);
				rModel = MyHttpJson.getInstance().Base(result);
				if (rModel.getResultCode() == 1) {
					showToast("信息修改成功");
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.imgWrite:
				btnOK.setVisibility(View.VISIBLE);
				// A non-empty URL means the upload worked; the old cached picture is dropped and
				// the new URL is stored, so later screens load the new picture.
				String picurl = MyHttpJson.getInstance().StudentPic(result);
				if (!picurl.equals("")) {
					ImageCache.removeImage(MainApp.appStatus.getUserModel().getUserPic());
					MainApp.appStatus.getUserModel().setUserPic(picurl);
					showToast("头像修改成功");
				} else {
					showToast("请检查网络");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enabled on every result, including cancel, so the picture button works again after
		// the picker closes.
		imgWrite.setClickable(true);
		if (resultCode != RESULT_CANCELED) {
			// Request 2 is the gallery pick, which hands its image to the crop step; request 3 is
			// the finished crop, now saved in imgFile.
			if (requestCode == 2) {
				cropPhoto(data.getData());
			}
			if (requestCode == 3) {
				setPic();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Asks the system crop activity for a square 120x120 JPEG written to a new temp file rather
	 * than returned as data; its result returns as request 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪宽比例 ，范围：整型，1是方，0是无限定
		intent.putExtra("aspectY", 1); // 裁剪高比例 ，范围：整型，1是方，0是无限定
		intent.putExtra("noFaceDetection", true); // 去除默认的人脸识别
		intent.putExtra("outputX", 120); // 裁剪宽像素
		intent.putExtra("outputY", 120); // 裁剪高像素
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		String fileName = initPicFile();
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
		case R.id.imgWrite:
			// Stops repeat taps from opening more pickers until onActivityResult runs.
			imgWrite.setClickable(false);
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
			break;
		case R.id.tvMan:
			// Only the local choice and the check marks change here; nothing is saved until btnOK.
			sex = "男";
			tvMan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_ok, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_no, 0, 0, 0);
			break;
		case R.id.tvWoman:
			sex = "女";
			tvMan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_no, 0, 0, 0);
			tvWoman.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teacherlist_item_ok, 0, 0, 0);
			break;
		case R.id.tvPhone:
			String phone = tvPhone.getText().toString().trim();
			// The number is trimmed and only pre-dialled; the user still has to place the call.
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(myIntentDial);
			break;
		case R.id.btnOK:
			setInfo();
			break;
		case R.id.btnRefresh:
			getStudentInfo();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

}

package com.eldelia.student.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.UserListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.SPM;
import com.eldelia.student.app.ServerIP;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.APKResult;
import com.eldelia.student.model.LoginResult;
import com.eldelia.student.model.PubInfoResult;
import com.eldelia.student.model.SchoolModel;
import com.eldelia.student.model.UserListModel;
import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录：选择学校、账号密码登录，已保存的用户直接进入主界面
 */
public class Login extends BaseActivity {

	// 所选学校的缓存文件
	private static final String SchoolObject = "School.obj";

	private TextView tvSchoolName, tvPubName, tvPubTel, tvAPKVerson;
	private EditText txtLoginName, txtPwd;
	private View btnLogin;
	private AlertDialog dialog;
	private String loginName, pwd, apkUrl;
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		// The chosen school is kept across restarts, so requests have an address before any login.
		SchoolModel school = (SchoolModel) FileUtil.getObject(SchoolObject);
		if (school != null) {
			ServerIP.SchoolIP = school.getSchoolIP();
		}
		// A saved user skips the login form. The return comes before initView, so the form views
		// stay unset on this path.
		if (MainApp.appStatus.getUserModel() != null) {
			goMain();
			return;
		}
		initView();
		if (school != null) {
			tvSchoolName.setText(school.getSchoolName());
		}
		// Public info and the update check are fetched each time the login form is shown.
		MyHttpPost.getInstance().PubInfo(self, handler, R.id.tvPubName);
		MyHttpPost.getInstance().UPAPK(self, handler, R.id.tvAPKVerson);
	}

	private void initView() {
		// The start cover stays up only until it is known that no saved user goes straight on.
		findViewById(R.id.tvStart).setVisibility(View.GONE);
		findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
		tvSchoolName = (TextView) findViewById(R.id.tvSchoolName);
		txtLoginName = (EditText) findViewById(R.id.txtLoginName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		btnLogin = findViewById(R.id.btnLogin);
		tvPubName = (TextView) findViewById(R.id.tvPubName);
		tvPubTel = (TextView) findViewById(R.id.tvPubTel);
		tvAPKVerson = (TextView) findViewById(R.id.tvAPKVerson);
		tvSchoolName.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		findViewById(R.id.btnUserList).setOnClickListener(this);
		findViewById(R.id.btnForgetPwd).setOnClickListener(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Compared with the server's apk version. It stays 0 if the package lookup fails, so
			// any positive server version would be offered.
			versionCode = info.versionCode;
			tvAPKVerson.setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/** 已保存的账号，最近登录的在前 */
	private List<UserModel> getUserList() {
		// Always returns a new list that can be changed, empty when nothing is saved.
		List<UserModel> list = new ArrayList<UserModel>();
		UserListModel uListModel = (UserListModel) FileUtil.getObject(MainApp.UserListObject);
		if (uListModel != null && uListModel.getUserList() != null) {
			list.addAll(uListModel.getUserList());
		}
		return list;
	}

	private void saveUser(UserModel user) {
		List<UserModel> list = getUserList();
		// Walks backwards so removals don't shift the entries still to check. Every entry with the
		// same login name is dropped before the new one goes first.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (user.getLoginName().equals(list.get(i).getLoginName())) {
				list.remove(i);
			}
		}
		list.add(0, user);
		UserListModel uListModel = new UserListModel();
		uListModel.setUserList(list);
		FileUtil.saveObject(uListModel, MainApp.UserListObject);
	}

	private void showUserList() {
		View v = View.inflate(self, R.layout.userlist, null);
		ListView listUser = (ListView) v.findViewById(R.id.listUser);
		final UserListAdapter adapter = new UserListAdapter(self, handler);
		adapter.setList(getUserList());
		listUser.setAdapter(adapter);
		final AlertDialog userDialog = new AlertDialog.Builder(self).setView(v).create();
		listUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserModel user = adapter.getItem(position);
				txtLoginName.setText(user.getLoginName());
				txtPwd.setText(user.getPassword());
				userDialog.dismiss();
			}
		});
		userDialog.show();
	}

	private void showUpAPK(String description) {
		View v = View.inflate(self, R.layout.upapk, null);
		((TextView) v.findViewById(R.id.tvDescription)).setText(description);
		v.findViewById(R.id.btnOK).setOnClickListener(this);
		v.findViewById(R.id.btnNO).setOnClickListener(this);
		// Kept in a field so onClick can dismiss it from btnOK or btnNO.
		dialog = new AlertDialog.Builder(self).setView(v).create();
		dialog.show();
	}

	private void goMain() {
		// The service starts only when the stored setting is exactly 1.
		if (SPM.getIntValue(self, SPM.Key_OnService) == 1) {
			MainApp.instance.startMyService();
		}
		startActivity(new Intent(self, MainTab.class));
		// Finishing login means back from the main screen does not return here.
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.btnLogin:
				// Re-enabled for every reply, so a failed login can be tried again.
				btnLogin.setClickable(true);
				LoginResult model = MyHttpJson.getInstance().Login(result);
				if (model.getResultCode() == 1) {
					UserModel user = model.getUserModel();
					// Kept on the account so picking it from the saved list fills the form.
					user.setLoginName(loginName);
					user.setPassword(pwd);
					MainApp.appStatus.setUserModel(user);
					saveUser(user);
					goMain();
				} else if (model.getResultCode() == 0) {
					showToast("用户名或密码错误");
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.tvPubName:
				PubInfoResult pModel = MyHttpJson.getInstance().PubInfo(result);
				if (pModel.getResultCode() == 1) {
					tvPubName.setText(pModel.getPubInfoModel().getInfo());
					tvPubTel.setText(pModel.getPubInfoModel().getTel());
				}
				break;
			case R.id.tvAPKVerson:
				APKResult aModel = MyHttpJson.getInstance().UPAPK(result);
				if (aModel.getResultCode() == 1) {
					// apkversion comes as text; it is the version code of the latest build, and a
					// value that is not a number offers nothing.
					int apkVersion = 0;
					try {
						apkVersion = Integer.parseInt(aModel.getApkModel().getApkVersion().trim());
					} catch (NumberFormatException e) {
					}
					// Example: installed versionCode 5 and server text " 6 " trims to 6, so the
					// update is offered. "6a" gives 0 and offers nothing.
					if (apkVersion > versionCode) {
						// Kept for the btnOK click, which opens it with ACTION_VIEW.
						apkUrl = aModel.getApkModel().getApkUrl();
						showUpAPK(aModel.getApkModel().getApkDescription());
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the request code is not checked. SchoolList returns the
		// choice as the Serializable extra "school".
		if (resultCode == RESULT_OK) {
			SchoolModel school = (SchoolModel) data.getExtras().getSerializable("school");
			ServerIP.SchoolIP = school.getSchoolIP();
			tvSchoolName.setText(school.getSchoolName());
			// Saved so the next onCreate restores the server address before any login.
			FileUtil.saveObject(school, SchoolObject);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSchoolName:
			startActivityForResult(new Intent(self, SchoolList.class), 0);
			break;
		case R.id.btnUserList:
			showUserList();
			break;
		case R.id.btnForgetPwd:
			startActivity(new Intent(self, ForgetPwd.class));
			break;
		case R.id.btnLogin:
			// The login name is trimmed but the password is not, so spaces in a password are kept.
			loginName = txtLoginName.getText().toString().trim();
			pwd = txtPwd.getText().toString();
			if (loginName.equals("")) {
				showToast("请输入用户名");
			} else if (pwd.equals("")) {
				showToast("请输入密码");
			} else {
				// Blocks a second login until the reply arrives.
				btnLogin.setClickable(false);
				MyHttpPost.getInstance().Login(self, handler, R.id.btnLogin, loginName, pwd);
			}
			break;
		case R.id.btnOK:
			dialog.dismiss();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			break;
		case R.id.btnNO:
			dialog.dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

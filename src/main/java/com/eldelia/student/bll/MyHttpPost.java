/*
 * Builds the form parameters for each request the student client sends, and hands them to the post
 * methods inherited from BasePost. Every public method follows the same path. It creates a fresh
 * HashMap and puts an action name and the call's arguments. Where the request needs an identity,
 * it reads the logged-in UserModel from MainApp.appStatus. It calls setBaseParams last, then posts
 * to either a fixed update-server address or ServerIP.SchoolIP. Upload requests pass a second map
 * from field name to File. Nothing is kept between calls; the only shared state is the single
 * instance and the global user model.
 */
package com.eldelia.student.bll;

import android.content.Context;
import android.os.Handler;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.ServerIP;
import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.MyDES;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyHttpPost extends BasePost {
	/**
	 * Shared instance handed out by getInstance. This class declares no other field, so the
	 * instance itself carries no data from one request to the next.
	 */
	private static MyHttpPost userPost;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MyHttpPost getInstance() {
		if (userPost == null) {
			userPost = new MyHttpPost();
		}
		return userPost;
	}

	/**
	 * Puts role, roleid and sendrole as "1". Every caller invokes this after its own puts, so
	 * these values replace any earlier entry under the same key. For example, the role "1" that
	 * getSMSCode puts, and the sendrole "1" that SendTalk puts, are rewritten here with the same
	 * value.
	 */
	private void setBaseParams(Map<String, String> params) {
		params.put("role", "1");
		params.put("roleid", "1");
		params.put("sendrole", "1");
	}

	/**
	 * Asks the update server for app package data, tagged with systype 1 and usertype 1. It does
	 * not read the user model, so it does not depend on anyone being logged in.
	 */
	public void UPAPK(Context context, Handler handler, int action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getupapk");
		params.put("systype", "1");
		params.put("usertype", "1");
		setBaseParams(params);
		// This address is written out here rather than taken from ServerIP, so UPAPK, SchoolList
		// and PubInfo reach the same host whatever SchoolIP holds.
		post(context, handler, action,
				"http://www.update-server.example/SerAPK/SchInfo.aspx", params);
	}

	/**
	 * Sends only the action and the base keys, with no user data.
	 */
	public void SchoolList(Context context, Handler handler, int action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getschinfo");
		setBaseParams(params);
		post(context, handler, action,
				"http://www.update-server.example/SerAPK/SchInfo.aspx", params);
	}

	/**
	 * Same shape as SchoolList; only the action name differs.
	 */
	public void PubInfo(Context context, Handler handler, int action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getpubinfo");
		setBaseParams(params);
		post(context, handler, action,
				"http://www.update-server.example/SerAPK/SchInfo.aspx", params);
	}

	/**
	 * Asks for a message count, sending the caller's time string unchanged as currenttime. With a
	 * logged-in user it adds the selected child's id as userid and the account id as fauserid.
	 * With no user, only action, currenttime and the base keys are sent.
	 */
	public void Notification(Context context, Handler handler, int action,
			String time) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getmescountbyuserid");
		params.put("currenttime", time);
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			// the selected child's id overwrites the account id
			params.put("userid", user.getUserID() + "");
			// The user model must hold a child entry at getUserChildIndex for this lookup to yield
			// an id.
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
			params.put("fauserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Username and password both pass through MyDES.encryptDES, so the server receives only their
	 * encrypted forms. usertype 1 and the base keys go with them. The user model is not read here.
	 */
	public void Login(Context context, Handler handler, int action,
			String username, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "login");
		params.put("username", MyDES.encryptDES(username));
		params.put("pwd", MyDES.encryptDES(pwd));
		params.put("usertype", "1");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged request: pagesize and pageindex become decimal strings through + "", e.g. 20 and 1 are
	 * sent as "20" and "1".
	 */
	public void LinkmanList(Context context, Handler handler, int action,
			int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getlinkmanlist");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			// HashMap.put replaces the value of an existing key, so the account id put here is
			// replaced by the child's id on the next line. fauserid still carries the account id.
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
			params.put("fauserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The userids string is sent unchanged as postid, so whatever list format the caller built
	 * reaches the server as is. flag goes as its decimal string.
	 */
	public void DelLinkman(Context context, Handler handler, int action,
			String userids, int flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "delhdlistbytea");
		params.put("postid", userids);
		params.put("flag", flag + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			// As in LinkmanList, userid ends up holding the selected child's id, but this request
			// sends no fauserid.
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Lists teachers for the selected child, whose id is converted to text and then encrypted
	 * before being sent as stuuserid. All keys here are distinct, so putting stuuserid before
	 * action changes nothing.
	 */
	public void TeacherList(Context context, Handler handler, int action,
			String search) {
		Map<String, String> params = new HashMap<String, String>();
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			String id = MyDES.encryptDES(user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
			params.put("stuuserid", id);
		}

		params.put("action", "stuteaexlistbystuid");
		// A null search is stored as a null value, since HashMap accepts nulls; what is sent for
		// it is then up to post.
		params.put("searchInfo", search);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The teacher id goes in plain decimal here, whereas SetTeacherInfo encrypts the same kind of
	 * id.
	 */
	public void TeacherInfo(Context context, Handler handler, int action,
			int userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getteainfobytuserid");
		params.put("teauserid", userid + "");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	public void StudentInfo(Context context, Handler handler, int action,
			int userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getstuinfobysuserid");
		// The int is turned into text first, so encryptDES sees e.g. "42" for id 42.
		String id = MyDES.encryptDES(userid + "");
		params.put("stuuserid", id);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged history request. receiverids is passed through unchanged as postid, and userid ends up
	 * as the selected child's id.
	 */
	public void TalkList(Context context, Handler handler, int action,
			String receiverids, int flag, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "gethistoryinfobytea");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		params.put("postid", receiverids);
		params.put("flag", flag + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged group-message request.
	 */
	public void TalkQunZuList(Context context, Handler handler, int action,
			int qunid, String gradeid, String classid, int pagesize,
			int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getqunmess");
		params.put("qunid", qunid + "");
		// gradeid and classid are already Strings, so + "" only matters for null: it turns null
		// into the text "null" instead of a null value.
		params.put("gradeid", gradeid + "");
		params.put("classid", classid + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Sends the same group fields as TalkQunZuList under a different action. Here userid is the
	 * account id alone; the child's id is never put.
	 */
	public void TalkQunZuListNew(Context context, Handler handler, int action,
			int qunid, String gradeid, String classid, int pagesize,
			int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		params.put("action", "getqunmessnew");
		params.put("qunid", qunid + "");
		params.put("gradeid", gradeid + "");
		params.put("classid", classid + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Deletes one message by id with a flag, and userid ends up as the selected child's id.
	 */
	public void TalkListDel(Context context, Handler handler, int action,
			int messageid, int flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "deletemesbyid");
		params.put("id", messageid + "");
		params.put("flag", flag + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		// The only call here that also passes messageid to post ahead of the address, using a
		// separate BasePost overload.
		post(context, handler, action, messageid, ServerIP.SchoolIP, params);
	}

	public void TalkNew(Context context, Handler handler, int action,
			String receiverid, int flag, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "gethistorylastinfobytea");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		params.put("postid", receiverid);
		params.put("flag", flag + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Sends a message from the selected child, with that child's id as senduserid and its name as
	 * sendname. recerole is fixed at "2", and title, receiverids, content, audiolength, fatherid
	 * and allname go through unchanged.
	 */
	public void SendTalk(Context context, Handler handler, int action,
			String title, String receiverids, String content, File picFile,
			File audioFile, String audiolength, int flag, String fatherid,
			String allname) {
		Map<String, String> params = new HashMap<String, String>();
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
			params.put("sendrole", "1");
			params.put("sendname", user.getUserChildList().get(user.getUserChildIndex()).getUserName());
		}
		params.put("action", "linkmansend");
		params.put("title", title);
		params.put("receuserids", receiverids);
		params.put("content", content);
		params.put("audiolength", audiolength);
		params.put("flag", flag + "");
		params.put("fatherid", fatherid);
		params.put("recerole", "2");
		params.put("recenames", allname);
		Map<String, File> mapFile = new HashMap<String, File>();
		// Both file entries are put even when picFile or audioFile is null, because HashMap stores
		// null values. How an absent file is handled is left to the file-taking post overload.
		mapFile.put("pic", picFile);
		mapFile.put("audio", audioFile);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	/**
	 * Sends a group message with text and optional picture and audio, under the same pic and audio
	 * field names as SendTalk.
	 */
	public void SendQunZuTalk(Context context, Handler handler, int action,
			int qunid, String gradeid, String classid, String content,
			File picFile, File audioFile, String audiolength) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "sendqunmessage");
		params.put("qunid", qunid + "");
		params.put("gradeid", gradeid + "");
		params.put("classid", classid + "");
		params.put("content", content);
		params.put("audiolength", audiolength);

		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
			// Overwrites the account id just put, so senduserid holds the selected child's id.
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}

		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("pic", picFile);
		mapFile.put("audio", audioFile);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	/**
	 * Updates sex and self remark for a student, with the id encrypted as in StudentInfo.
	 */
	public void SetStudentInfo(Context context, Handler handler, int action,
			int studentid, String sex, String remark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updatesinfobysuserid");
		String id = MyDES.encryptDES(studentid + "");
		params.put("stuuserid", id);
		params.put("sex", sex);
		params.put("selfremark", remark);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Uploads a student picture under field name pic. stuuserid goes in plain decimal here, while
	 * SetStudentInfo encrypts the same id.
	 */
	public void SetStudentPic(Context context, Handler handler, int action,
			int studentid, File picFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updatestupic");
		params.put("stuuserid", studentid + "");
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("pic", picFile);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	/**
	 * Teacher counterpart of SetStudentInfo: the id is encrypted and sent as teauserid.
	 */
	public void SetTeacherInfo(Context context, Handler handler, int action,
			int teauserid, String sex, String remark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updateinfobytea");
		String id = MyDES.encryptDES(teauserid + "");
		params.put("teauserid", id);
		params.put("sex", sex);
		params.put("selfremark", remark);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Teacher counterpart of SetStudentPic: the id is in plain decimal and the picture goes as
	 * pic.
	 */
	public void SetTeacherPic(Context context, Handler handler, int action,
			int teauserid, File picFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updateteapic");
		params.put("teauserid", teauserid + "");
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("pic", picFile);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	/**
	 * Sends only the action and the base keys.
	 */
	public void OnlineWork(Context context, Handler handler, int action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getmanageinfo");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged list request, with userid ending up as the selected child's id.
	 */
	public void IdeaList(Context context, Handler handler, int action,
			int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "stuopnionlist");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Posts text plus an optional picture under field pic. senduserid is first the account id and
	 * then replaced by the selected child's id.
	 */
	public void IdeaSend(Context context, Handler handler, int action,
			String content, File picFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "opnioncreate");
		params.put("content", content);
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("pic", picFile);
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	/**
	 * Both passwords and the account id pass through MyDES.encryptDES. The id is the account's
	 * own, not the selected child's. With no logged-in user, no userid key is sent at all.
	 */
	public void ChangePwd(Context context, Handler handler, int action,
			String oldpwd, String newpwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updatepwdbyuserid");
		params.put("oldpwd", MyDES.encryptDES(oldpwd));
		params.put("newpwd", MyDES.encryptDES(newpwd));
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			String id = MyDES.encryptDES(user.getUserID() + "");
			params.put("userid", id);
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The phone number goes in plain text under the key photonum, while ForgetPwd encrypts the
	 * same value under the same key.
	 */
	public void getSMSCode(Context context, Handler handler, int action,
			String photonum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "sendverifynum");
		params.put("photonum", photonum);
		params.put("role", "1");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The phone number and new password are encrypted, but the SMS code goes unchanged as vernum.
	 * role "1" is put again by setBaseParams with the same value.
	 */
	public void ForgetPwd(Context context, Handler handler, int action,
			String phonenum, String SMSCode, String newpwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "updatepwd");
		params.put("photonum", MyDES.encryptDES(phonenum));
		params.put("vernum", SMSCode);
		params.put("pwd", MyDES.encryptDES(newpwd));
		params.put("role", "1");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Takes the student id from the caller rather than from the user model, and sends it in plain
	 * decimal with the paging values.
	 */
	public void StudentScoreList(Context context, Handler handler, int action,
			int userid, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getscoreitems");
		params.put("stuuserid", userid + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Sends a score item to a student. senduserid is the account id only; no child lookup happens
	 * here.
	 */
	public void sendStudentScore(Context context, Handler handler, int action,
			int studentUserID, int scoreid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "sendscoremes");
		params.put("stuuserid", studentUserID + "");
		params.put("itemid", scoreid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * userid is the student id the caller passes in, while loginuserid is the logged-in account
	 * id, so the two can differ.
	 */
	public void StudentShop(Context context, Handler handler, int action,
			int userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getexpensebyuserid");
		params.put("userid", userid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("loginuserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged form of StudentShop, sending the same userid and loginuserid pair.
	 */
	public void StudentShoplist(Context context, Handler handler, int action,
			int userid, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getsingleinfobyuserid");
		params.put("userid", userid + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("loginuserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Sends the caller's student id as userid and the account id as fauserid.
	 */
	public void StudentOpenUp(Context context, Handler handler, int action,
			int userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getmanbyuserid");
		params.put("userid", userid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("fauserid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Uses only caller-supplied values; the user model is not read.
	 */
	public void AssessList(Context context, Handler handler, int action,
			int userid, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getassessbyuserid");
		params.put("userid", userid + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The notice argument is sent under the key type, together with paging and the account id.
	 */
	public void NoticeList(Context context, Handler handler, int action,
			int notice, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getnoticebyuserid");
		params.put("type", notice + "");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	public void NoticeDetail(Context context, Handler handler, int action,
			int id, int noticetype) {
		Map<String, String> params = new HashMap<String, String>();
		// Types 0 and 1 both select querysinglenotice, and 2 selects querysinglemynotice. For any
		// other value no action key is put, though id, type, userid and the base keys still are.
		if (noticetype == 0) {
			params.put("action", "querysinglenotice");
		} else if (noticetype == 1) {
			params.put("action", "querysinglenotice");
		} else if (noticetype == 2) {
			params.put("action", "querysinglemynotice");
		}

		params.put("id", id + "");
		params.put("type", noticetype + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Marks a notice by id for the account user, sending it as noticeid.
	 */
	public void NoticeSC(Context context, Handler handler, int action, int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "collectnotice");
		params.put("noticeid", id + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Asks for a count using only the account id.
	 */
	public void NoticeUnrad(Context context, Handler handler, int action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getpubnoticecount");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Passes type through and sends userid as the selected child's id.
	 */
	public void SchoolMessageUnrad(Context context, Handler handler,
			int action, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getmessnoseenum");
		params.put("type", type + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * The caller builds the file map, so its keys become the upload field names as given. see and
	 * comment are sent as type and iscancomment.
	 */
	public void SchoolMessageAdd(Context context, Handler handler, int action,
			String content, int see, int comment, String receiveruserids,
			Map<String, File> mapFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "sendschmessage");
		params.put("sendcontent", content);
		params.put("type", see + "");
		params.put("iscancomment", comment + "");
		params.put("receuserids", receiveruserids);
		params.put("role", "1");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
			// Replaces the account id just put, so the message is sent as the selected child.
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params, mapFile);
	}

	public void SchoolMessageList(Context context, Handler handler,
			int action, int pagesize, int pageindex, int see) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getmessagelist");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		// classid is always "0" here, whatever the caller is viewing.
		params.put("classid", 0 + "");
		params.put("type", see + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Only the account id is sent, alongside the message id as mesid.
	 */
	public void SchoolMessageGoodList(Context context, Handler handler,
			int action, int messageid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getgoodoptionlist");
		params.put("mesid", messageid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	public void SchoolMessageCommentList(Context context, Handler handler,
			int action, int pagesize, int pageindex, int messageid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getcommentlist");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		params.put("messageid", messageid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			// Unlike the methods that put userid twice, this keeps the account id as userid and
			// sends the child's id under a separate key, senduserid, so both reach the server.
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * type is passed through to tell the server what id refers to; userid is the account id only.
	 */
	public void SchoolMessageDel(Context context, Handler handler, int action,
			int id, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "deletemessorcomment");
		params.put("id", id + "");
		params.put("type", type + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Blocks a user: blackuserid and blackrole come from the caller, userid ends up as the
	 * selected child's id, and userrole is fixed at "1".
	 */
	public void SchoolMessageBlack(Context context, Handler handler,
			int action, int blackuserid, int blackrole) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "addblack");
		params.put("blackuserid", blackuserid + "");
		params.put("blackrole", blackrole + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}

		params.put("userrole", "1");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Mirror of SchoolMessageBlack with the delete action; all other keys are the same.
	 */
	public void SchoolMessageBlackDel(Context context, Handler handler,
			int action, int blackuserid, int blackrole) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "deleteblack");
		params.put("blackuserid", blackuserid + "");
		params.put("blackrole", blackrole + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}

		params.put("userrole", "1");
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Paged list of blocked users for the selected child.
	 */
	public void SchoolMessageBlackList(Context context, Handler handler,
			int action, int pagesize, int pageindex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "queryblacklist");
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("userid", user.getUserID() + "");
			params.put("userid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * senduserid ends up as the selected child's id, and the message id is sent as id.
	 */
	public void SchoolMessageZan(Context context, Handler handler, int action,
			int messageid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "addgood");
		params.put("id", messageid + "");
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}

	/**
	 * Sends comment text for a message, with senduserid ending up as the selected child's id.
	 */
	public void SchoolMessageComment(Context context, Handler handler,
			int action, int messageid, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "addcomment");
		params.put("id", messageid + "");
		params.put("content", content);
		UserModel user = MainApp.appStatus.getUserModel();
		if (user != null) {
			params.put("senduserid", user.getUserID() + "");
			params.put("senduserid", user.getUserChildList().get(user.getUserChildIndex()).getUserID() + "");
		}
		setBaseParams(params);
		post(context, handler, action, ServerIP.SchoolIP, params);
	}
}

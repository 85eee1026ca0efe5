/*
 * Turns the JSON text of server replies into the app's result and model objects, with one method
 * per kind of reply. Each method parses its argument into a JSONObject and reads the integer
 * "resultcode" first. Most methods fill their models only when that code is 1; any other code
 * leaves the models unset. A JSONException anywhere swaps the code for MainApp.JsonError, so
 * callers check a single code for both server refusals and malformed replies, while the methods
 * that return a String give back an empty string instead. No method reads or writes a field, so
 * calls can come in any order on the instance from getInstance.
 */
package com.eldelia.student.bll;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.APKModel;
import com.eldelia.student.model.APKResult;
import com.eldelia.student.model.AssessListResult;
import com.eldelia.student.model.AssessModel;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.BlackListResult;
import com.eldelia.student.model.BlackModel;
import com.eldelia.student.model.ClassModel;
import com.eldelia.student.model.FunctionModel;
import com.eldelia.student.model.IdeaListResult;
import com.eldelia.student.model.IdeaModel;
import com.eldelia.student.model.LinkmanListResult;
import com.eldelia.student.model.LinkmanModel;
import com.eldelia.student.model.LoginResult;
import com.eldelia.student.model.NoticeDetailResult;
import com.eldelia.student.model.NoticeListResult;
import com.eldelia.student.model.NoticeModel;
import com.eldelia.student.model.NoticeUnreadResult;
import com.eldelia.student.model.NotificationResult;
import com.eldelia.student.model.PubInfoModel;
import com.eldelia.student.model.PubInfoResult;
import com.eldelia.student.model.SchoolListResult;
import com.eldelia.student.model.SchoolMessageCommentListResult;
import com.eldelia.student.model.SchoolMessageCommentModel;
import com.eldelia.student.model.SchoolMessageGoodListResult;
import com.eldelia.student.model.SchoolMessageListResult;
import com.eldelia.student.model.SchoolMessageModel;
import com.eldelia.student.model.SchoolModel;
import com.eldelia.student.model.ScoreModel;
import com.eldelia.student.model.StudentInfoModel;
import com.eldelia.student.model.StudentInfoResult;
import com.eldelia.student.model.StudentOpenUpModel;
import com.eldelia.student.model.StudentOpenUpResult;
import com.eldelia.student.model.StudentScoreListResult;
import com.eldelia.student.model.StudentScoreModel;
import com.eldelia.student.model.StudentShopDetailModel;
import com.eldelia.student.model.StudentShopListResult;
import com.eldelia.student.model.StudentShopModel;
import com.eldelia.student.model.StudentShopResult;
import com.eldelia.student.model.TalkListResult;
import com.eldelia.student.model.TalkModel;
import com.eldelia.student.model.TalkSendResult;
import com.eldelia.student.model.TeacherInfoModel;
import com.eldelia.student.model.TeacherInfoResult;
import com.eldelia.student.model.TeacherListResult;
import com.eldelia.student.model.TeacherModel;
import com.eldelia.student.model.UserChildModel;
import com.eldelia.student.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpJson {
	
	/**
	 * Created lazily by getInstance and then shared. The class has no other field, so this
	 * instance carries nothing from one parse to the next.
	 */
	private static MyHttpJson instance;
	
	public static MyHttpJson getInstance() {
		// The first call creates the instance, and every later call returns that same object.
		if(instance == null) {
			instance = new MyHttpJson();
		}
		return instance;
	}

	/**
	 * Reads only the result code, for replies whose body the caller does not need. A missing or
	 * non-integer "resultcode", or text that is not a JSON object, gives MainApp.JsonError. Like
	 * TalkSend and unlike the other parsers, it also prints the exception.
	 */
	public BaseResult Base(String json) {
		BaseResult result = new BaseResult();
		try {			
			JSONObject jJSON = new JSONObject(json);
			result.setResultCode(jJSON.getInt("resultcode"));
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses the reply to a sent message and keeps its "content" string as the post id.
	 */
	public TalkSendResult TalkSend(String json) {
		TalkSendResult result = new TalkSendResult();
		try {			
			JSONObject jJSON = new JSONObject(json);
			result.setResultCode(jJSON.getInt("resultcode"));
			// "content" is read whatever the code is. A reply that carries a code but no "content"
			// key therefore fails as a whole: the code already set just above is overwritten with
			// MainApp.JsonError.
			result.setPostid(jJSON.getString("content"));
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
			e.printStackTrace();
		}
		return result;
	}
	
	//更新
	public APKResult UPAPK(String json) {
		APKResult result = new APKResult();
		try {			
			JSONObject jJSON = new JSONObject(json);
			result.setResultCode(jJSON.getInt("resultcode"));
			// Version, URL and description are all required on code 1. If any one is missing,
			// setApkModel is never reached and the code becomes MainApp.JsonError. No stack trace
			// is printed here.
			if(result.getResultCode() == 1) {
				APKModel aModel = new APKModel();
				aModel.setApkVersion(jJSON.getString("apkversion"));
				aModel.setApkUrl(jJSON.getString("apkurl"));
				aModel.setApkDescription(jJSON.getString("description"));
				result.setApkModel(aModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}

	//学校列表
	public SchoolListResult SchoolList(String json) {
		SchoolListResult result = new SchoolListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				List<SchoolModel> sList = new ArrayList<SchoolModel>();
				// Every entry needs all four keys. One bad entry jumps to the catch before
				// setSchoolList, so a partial list is never attached; a good reply of three
				// entries gives three models in server order.
				JSONArray sJSONArray = jJSONObject.getJSONArray("list");
				int j = sJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject sJSONObject = sJSONArray.getJSONObject(i);
					SchoolModel sModel = new SchoolModel();
					sModel.setCity(sJSONObject.getString("city"));
					sModel.setSchoolID(sJSONObject.getInt("id"));
					sModel.setSchoolName(sJSONObject.getString("name"));
					sModel.setSchoolIP(sJSONObject.getString("url"));
					sList.add(sModel);
				}
				result.setSchoolList(sList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}

	//公司信息
	public PubInfoResult PubInfo(String json) {
		PubInfoResult result = new PubInfoResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			// Company text and telephone are read from the top level of the reply, not from a
			// nested object.
			if(result.getResultCode() == 1) {
				PubInfoModel pModel = new PubInfoModel();
				pModel.setInfo(jJSONObject.getString("companyinfo"));
				pModel.setTel(jJSONObject.getString("tel"));
				result.setPubInfoModel(pModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//查看是否有消息
	public NotificationResult Notification(String json) {
		NotificationResult result = new NotificationResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// "content" is read as an integer here, so a non-numeric value fails the whole
				// parse. "currenttime" is kept as the server's string, unconverted.
				result.setContent(jJSONObject.getInt("content"));
				result.setCurrenttime(jJSONObject.getString("currenttime"));
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//登陆
	public LoginResult Login(String json) {
		LoginResult result = new LoginResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			// Code 1 requires the nested "user" object and the "childlist" array. Every child
			// needs its class fields and "functionlist", and every function needs its four keys;
			// any gap turns the whole result into MainApp.JsonError with no user model.
			if(result.getResultCode() == 1) {
				JSONObject uJSONObject = jJSONObject.getJSONObject("user");
				UserModel uModel = new UserModel();
				uModel.setUserID(uJSONObject.getInt("userid"));
				uModel.setUserName(uJSONObject.getString("username"));
				uModel.setUserPic(uJSONObject.getString("userpic"));
				JSONArray ucJSONArray = jJSONObject.getJSONArray("childlist");
				List<UserChildModel> ucList = new ArrayList<UserChildModel>();
				int j = ucJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject ucJSONObject = ucJSONArray.getJSONObject(i);
					UserChildModel childModel = new UserChildModel();
					childModel.setUserID(ucJSONObject.getInt("userid"));
					childModel.setUserName(ucJSONObject.getString("stuname"));
					childModel.setUserPic(ucJSONObject.getString("userpic"));
					ClassModel cModel = new ClassModel();
					cModel.setClassID(ucJSONObject.getInt("classid"));
					// The character 班 is appended to the class name here, as in TeacherInfo,
					// StudentInfo and StudentShop. SchoolMessageList does not append it.
					cModel.setClassName(ucJSONObject.getString("classname")+"班");
					childModel.setClassModel(cModel);
					JSONArray ucfJSONArray = ucJSONObject.getJSONArray("functionlist");
					List<FunctionModel> ucfList = new ArrayList<FunctionModel>();
					int k = ucfJSONArray.length();
					// The inner loop uses g and k so the outer i and j stay intact. Example: two
					// children with three and zero functions give two child models, the second
					// holding an empty function list.
					for(int g = 0; g < k; g ++) {
						JSONObject fJSONObject = ucfJSONArray.getJSONObject(g);
						FunctionModel fModel = new FunctionModel();
						fModel.setNum(fJSONObject.getString("number"));
						fModel.setShow(fJSONObject.getInt("show"));
						fModel.setType(fJSONObject.getInt("flag"));
						fModel.setTitle(fJSONObject.getString("name"));
						ucfList.add(fModel);
					}
					childModel.setFunctionList(ucfList);
					ucList.add(childModel);
				}
				// Children reach the user model only after every child has parsed, and they keep
				// server order.
				uModel.setUserChildList(ucList);
				result.setUserModel(uModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//联系人
	public LinkmanListResult LinkmanList(String json) {
		LinkmanListResult result = new LinkmanListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// "nextpage" is stored before the array is read. A failure inside the list
				// therefore leaves NextPage set on a result whose code is MainApp.JsonError.
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray lJSONArray = jJSONObject.getJSONArray("exchangelist");
				List<LinkmanModel> lList = new ArrayList<LinkmanModel>();
				int j = lJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject lJSONObject = lJSONArray.getJSONObject(i);
					LinkmanModel lModel = new LinkmanModel();
					lModel.setFlag(lJSONObject.getInt("flag"));
					lModel.setPostid(lJSONObject.getString("postid"));
					lModel.setTitle(lJSONObject.getString("title"));
					lModel.setSenderID(lJSONObject.getInt("senduserid"));
					lModel.setSenderName(lJSONObject.getString("sendname"));
					lModel.setSenderPic(lJSONObject.getString("sendpic"));
					// Receiver ids and names are kept as the single strings the server sends;
					// nothing here splits them.
					lModel.setReceiverIDs(lJSONObject.getString("receuserids"));
					lModel.setReceiverNames(lJSONObject.getString("recenames"));
					lModel.setContent(lJSONObject.getString("content"));
					lModel.setCreatetime(lJSONObject.getString("createtime"));
					lModel.setUnreadNum(lJSONObject.getInt("unreadcount"));
					lList.add(lModel);
				}
				result.setLinkmanList(lList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//老师列表
	public TeacherListResult TeacherList(String json) {
		TeacherListResult result = new TeacherListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// Teacher rows come from "exlist". "isheadtea" is kept as a string, not converted
				// to a boolean.
				JSONArray tJSONArray = jJSONObject.getJSONArray("exlist");
				List<TeacherModel> tList = new ArrayList<TeacherModel>();
				int j = tJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject sJSONObject = tJSONArray.getJSONObject(i);
					TeacherModel tModel = new TeacherModel();
					tModel.setId(sJSONObject.getInt("teauserid"));
					tModel.setName(sJSONObject.getString("teaname"));
					tModel.setPic(sJSONObject.getString("photopic"));
					tModel.setSubject(sJSONObject.getString("subname"));
					tModel.setManager(sJSONObject.getString("isheadtea"));
					tList.add(tModel);
				}
				result.setTeacherList(tList);
				
				// "qunlist" is read only after setTeacherList has run. If that key is missing, the
				// result keeps its teacher list but carries MainApp.JsonError.
				List<TeacherModel> qList = new ArrayList<TeacherModel>();
				JSONArray qJSONArray = jJSONObject.getJSONArray("qunlist");
				// The first loop's i was scoped to that for statement, so a new i is declared here
				// while j is reused for this array's length.
				int i = 0;
				j = qJSONArray.length();
				for(;i < j; i ++) {
					JSONObject qJSONObject = qJSONArray.getJSONObject(i);
					TeacherModel qModel = new TeacherModel();
					qModel.setId(qJSONObject.getInt("qunid"));					
					qModel.setName(qJSONObject.getString("qunname"));					
					// Group rows reuse TeacherModel. On these entries pic and subject hold the
					// grade id and class id, manager is empty, and IsQunZu is true; that flag is
					// the only thing that tells them apart from teachers.
					qModel.setPic(qJSONObject.getString("gradeid"));
					qModel.setSubject(qJSONObject.getString("classid"));
					qModel.setManager("");
					qModel.setIsQunZu(true);
					qList.add(qModel);
				}
				result.setQunZuList(qList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//老师资料
	public TeacherInfoResult TeacherInfo(String json) {
		TeacherInfoResult result = new TeacherInfoResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			// All fields sit at the top level of the reply. One missing key discards the whole
			// model.
			if(result.getResultCode() == 1) {
				TeacherInfoModel tModel = new TeacherInfoModel();
				tModel.setId(jJSONObject.getInt("teauserid"));
				tModel.setName(jJSONObject.getString("teaname"));
				tModel.setPic(jJSONObject.getString("teapic"));
				tModel.setSex(jJSONObject.getString("sex"));
				tModel.setPhone(jJSONObject.getString("phonenum"));
				tModel.setGrade(jJSONObject.getString("gradename"));
				tModel.setClazz(jJSONObject.getString("classname")+"班");
				tModel.setSubject(jJSONObject.getString("subname"));
				tModel.setManager(jJSONObject.getString("isheadtea"));
				tModel.setRemark(jJSONObject.getString("selfremark"));
				result.setTeacherInfo(tModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//学生资料
	public StudentInfoResult StudentInfo(String json) {
		StudentInfoResult result = new StudentInfoResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			// Same flat layout as TeacherInfo. The student number is read as a string, so leading
			// characters survive unchanged.
			if(result.getResultCode() == 1) {
				StudentInfoModel sModel = new StudentInfoModel();
				sModel.setId(jJSONObject.getInt("stuuserid"));
				sModel.setName(jJSONObject.getString("stuname"));
				sModel.setPic(jJSONObject.getString("stupic"));
				sModel.setSex(jJSONObject.getString("sex"));
				sModel.setPhone(jJSONObject.getString("phonenum"));
				sModel.setGrade(jJSONObject.getString("gradename"));
				sModel.setClazz(jJSONObject.getString("classname")+"班");
				sModel.setStudentNum(jJSONObject.getString("stunumber"));
				sModel.setRemark(jJSONObject.getString("selfremark"));
				result.setStudentInfo(sModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//修改学生头像
	public String StudentPic(String json) {
		// Stays empty unless the code is 1 and "content" is present. The caller cannot tell a
		// failed parse from an empty content value.
		String picurl = "";
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			if(jJSONObject.getInt("resultcode") == 1) {
				picurl = jJSONObject.getString("content");
			}
		} catch(JSONException e) {
		}
		// Reached with an empty string on a parse failure or any code other than 1. The catch logs
		// nothing.
		return picurl;
	}

	//消息列表
	public TalkListResult TalkList(String json) {
		TalkListResult result = new TalkListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				// Messages are read from "shortmesslist". TalkQunZuList reads the same per-message
				// keys from "itemlist" instead.
				JSONArray tJSONArray = jJSONObject.getJSONArray("shortmesslist");
				List<TalkModel> tList = new ArrayList<TalkModel>();
				int j = tJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject tJSONObject = tJSONArray.getJSONObject(i);
					TalkModel tModel = new TalkModel();
					tModel.setID(tJSONObject.getInt("id"));
					tModel.setSenderID(tJSONObject.getInt("senduserid"));
					tModel.setSenderName(tJSONObject.getString("sendname"));
					tModel.setSenderPic(tJSONObject.getString("sendpic"));
					// "ftype" is stored as the sender type integer. Audio length stays a string,
					// as sent.
					tModel.setSenderType(tJSONObject.getInt("ftype"));
					tModel.setContent(tJSONObject.getString("content"));
					tModel.setPic(tJSONObject.getString("pic"));
					tModel.setAudio(tJSONObject.getString("audio"));
					tModel.setAudioLength(tJSONObject.getString("audiolength"));
					tModel.setDate(tJSONObject.getString("createtime"));
					tList.add(tModel);
				}
				result.setTalkList(tList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//群组消息列表
	public TalkListResult TalkQunZuList(String json) {
		TalkListResult result = new TalkListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				// The only difference from TalkList is the array key. Both fill the same
				// TalkListResult, so screens can handle either result the same way.
				JSONArray tJSONArray = jJSONObject.getJSONArray("itemlist");
				List<TalkModel> tList = new ArrayList<TalkModel>();
				int j = tJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject tJSONObject = tJSONArray.getJSONObject(i);
					TalkModel tModel = new TalkModel();
					tModel.setID(tJSONObject.getInt("id"));
					tModel.setSenderID(tJSONObject.getInt("senduserid"));
					tModel.setSenderName(tJSONObject.getString("sendname"));
					tModel.setSenderPic(tJSONObject.getString("sendpic"));
					tModel.setSenderType(tJSONObject.getInt("ftype"));
					tModel.setContent(tJSONObject.getString("content"));
					tModel.setPic(tJSONObject.getString("pic"));
					tModel.setAudio(tJSONObject.getString("audio"));
					tModel.setAudioLength(tJSONObject.getString("audiolength"));
					tModel.setDate(tJSONObject.getString("createtime"));
					tList.add(tModel);
				}
				result.setTalkList(tList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//作业内容
	public String OnlineWork(String json) {
		String result = "";
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			// Returns the "content" text only on code 1. Otherwise, including on malformed JSON,
			// the result is an empty string and nothing is logged.
			if(jJSONObject.getInt("resultcode") == 1) {
				result = jJSONObject.getString("content");
			}
		} catch(JSONException e) {
		}
		return result;
	}
	
	//意见列表
	public IdeaListResult IdeaList(String json) {
		IdeaListResult result = new IdeaListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				// The array key must match "opionlist" exactly as written, or the parse fails with
				// MainApp.JsonError.
				JSONArray tJSONArray = jJSONObject.getJSONArray("opionlist");
				List<IdeaModel> ideaList = new ArrayList<IdeaModel>();
				int j = tJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject sJSONObject = tJSONArray.getJSONObject(i);
					IdeaModel sModel = new IdeaModel();
					// The item's "id" goes to Contentid, while the sender's "senduserid" goes to
					// Id.
					sModel.setContentid(sJSONObject.getInt("id"));
					sModel.setId(sJSONObject.getInt("senduserid"));
					sModel.setName(sJSONObject.getString("sendname"));
					sModel.setContent(sJSONObject.getString("content"));
					sModel.setDate(sJSONObject.getString("createtime"));
					ideaList.add(sModel);
				}
				result.setIdeaList(ideaList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//学生成绩
	public StudentScoreListResult StudentScoreList(String json) {
		StudentScoreListResult result = new StudentScoreListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// "sumnum" and "nextpage" are both stored before the list. If the list fails they
				// stay set, but the code is MainApp.JsonError.
				result.setSumnum(jJSONObject.getInt("sumnum"));
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray ssJSONArray = jJSONObject.getJSONArray("itemlist");
				List<StudentScoreModel> studentScoreList = new ArrayList<StudentScoreModel>();
				int j = ssJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject ssJSONObject = ssJSONArray.getJSONObject(i);
					StudentScoreModel ssModel = new StudentScoreModel();
					ssModel.setStudentScoreID(ssJSONObject.getInt("id"));
					ssModel.setStudentScoreName(ssJSONObject.getString("examname"));
					ssModel.setStudentScoreDate(ssJSONObject.getString("createtime"));
					ssModel.setStudentScoreSend(ssJSONObject.getInt("issend"));
					// Only index 0 of each reply is marked, so every page loaded sets ShowList on
					// its own first exam. The other exams keep the model's default.
					if(i == 0) {
						ssModel.setShowList(true);
					}
					JSONArray sJSONArray = ssJSONObject.getJSONArray("scoreinfo");
					List<ScoreModel> scoreList = new ArrayList<ScoreModel>();
					int g = sJSONArray.length();
					// Every score field, averages and changes included, is read with getString, so
					// values reach the model as server text with no numeric conversion.
					for(int k = 0; k < g; k ++) {
						JSONObject sJSONObject = sJSONArray.getJSONObject(k);
						ScoreModel sModel = new ScoreModel();
						sModel.setKm(sJSONObject.getString("sub"));
						sModel.setFs(sJSONObject.getString("score"));
						sModel.setBjmc(sJSONObject.getString("b_mc"));
						sModel.setNjmc(sJSONObject.getString("n_mc"));
						sModel.setBjjf(sJSONObject.getString("b_avg"));
						sModel.setNjjf(sJSONObject.getString("n_avg"));
						sModel.setBjjt(sJSONObject.getString("b_change"));
						sModel.setNjjt(sJSONObject.getString("n_change"));
						sModel.setJ_mc(sJSONObject.getString("j_mc"));
						scoreList.add(sModel);
					}
					ssModel.setScoreList(scoreList);
					studentScoreList.add(ssModel);
				}
				result.setStudentScoreList(studentScoreList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//成绩发送
	public String sendStudentScore(String json) {
		String content = "";
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			// Returns "content" on code 1 and otherwise an empty string. Exceptions are swallowed
			// without logging.
			if(jJSONObject.getInt("resultcode") == 1) {
				content = jJSONObject.getString("content");
			}				
		} catch(JSONException e) {
		}
		return content;
	}
	
	//消费信息
	public StudentShopResult StudentShop(String json) {
		StudentShopResult result = new StudentShopResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			// All 17 keys are required, and the money and date fields are read as strings. The
			// class name gets 班 appended, as in Login.
			if(result.getResultCode() == 1) {
				StudentShopModel sModel = new StudentShopModel();
				sModel.setStudentName(jJSONObject.getString("stuname"));
				sModel.setStudentSex(jJSONObject.getString("sex"));
				sModel.setGradeName(jJSONObject.getString("gradename"));
				sModel.setClassName(jJSONObject.getString("classname")+"班");
				sModel.setDate(jJSONObject.getString("sometime"));
				sModel.setYe(jJSONObject.getString("lastmoney"));
				sModel.setCk(jJSONObject.getString("inmoney"));
				sModel.setTs(jJSONObject.getString("sumtime"));
				sModel.setXf(jJSONObject.getString("summoney"));
				sModel.setTbxf(jJSONObject.getString("monthavgmoney"));
				sModel.setGcxf(jJSONObject.getString("monthdif"));
				sModel.setTbrj(jJSONObject.getString("dayavgmoney"));
				sModel.setGcrj(jJSONObject.getString("daydif"));
				sModel.setRj(jJSONObject.getString("avg"));
				sModel.setQcmoney(jJSONObject.getString("qcmoney"));
				sModel.setBzmoney(jJSONObject.getString("bzmoney"));
				sModel.setKkmoney(jJSONObject.getString("kkmoney"));
				result.setStudentShopModel(sModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//消费明细列表
	public StudentShopListResult StudentShopList(String json) {
		StudentShopListResult result = new StudentShopListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray sJSONArray = jJSONObject.getJSONArray("itemlist");
				List<StudentShopDetailModel> shopList = new ArrayList<StudentShopDetailModel>();
				int j = sJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject sJSONObject = sJSONArray.getJSONObject(i);
					StudentShopDetailModel sModel = new StudentShopDetailModel();
					// "location", "tradtime" and "tradmoney" fill title, date and money, with the
					// money kept as text.
					sModel.setShopTitle(sJSONObject.getString("location"));
					sModel.setShopDate(sJSONObject.getString("tradtime"));
					sModel.setShopMoney(sJSONObject.getString("tradmoney"));
					shopList.add(sModel);
				}
				result.setShopList(shopList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//学生状态信息
	public StudentOpenUpResult StudentOpenUp(String json) {
		StudentOpenUpResult result = new StudentOpenUpResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				StudentOpenUpModel sModel = new StudentOpenUpModel();
				sModel.setStudentName(jJSONObject.getString("stuname"));
				// "manstate" and "manremark" are kept as strings. The type is compared nowhere in
				// this class.
				sModel.setOpenUpType(jJSONObject.getString("manstate"));
				sModel.setRhbl(jJSONObject.getString("manremark"));
				result.setStudentOpenUpModel(sModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//评语列表
	public AssessListResult AssessList(String json) {
		AssessListResult result = new AssessListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// Unlike the paged lists, no "nextpage" is read, so every comment is expected in
				// one reply.
				JSONArray aJSONArray = jJSONObject.getJSONArray("assesslist");
				List<AssessModel> assessList = new ArrayList<AssessModel>();
				int j = aJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject aJSONObject = aJSONArray.getJSONObject(i);
					AssessModel aModel = new AssessModel();
					aModel.setAssessID(aJSONObject.getInt("id"));
					// The "assesstype" text becomes the title, and "subject" goes through setKm.
					aModel.setAssessTitle(aJSONObject.getString("assesstype"));
					aModel.setAssessContent(aJSONObject.getString("assesscontent"));
					aModel.setAssessDate(aJSONObject.getString("createtime"));
					aModel.setStudentName(aJSONObject.getString("stuname"));
					aModel.setTeacherName(aJSONObject.getString("teaname"));
					aModel.setKm(aJSONObject.getString("subject"));
					assessList.add(aModel);
				}
				result.setAsessList(assessList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//公告列表
	public NoticeListResult NoticeList(String json) {
		NoticeListResult result = new NoticeListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray aJSONArray = jJSONObject.getJSONArray("itemlist");
				List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
				int j = aJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject aJSONObject = aJSONArray.getJSONObject(i);
					NoticeModel nModel = new NoticeModel();
					nModel.setNoticeID(aJSONObject.getInt("id"));
					// "readtype" is stored as an integer read flag per notice. Content is not read
					// here; NoticeDetail reads it.
					nModel.setNoticeIsRead(aJSONObject.getInt("readtype"));
					nModel.setNoticeTitle(aJSONObject.getString("title"));
					nModel.setNoticeDate(aJSONObject.getString("createtime"));
					noticeList.add(nModel);
				}
				result.setNoticeList(noticeList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//公告详情
	public NoticeDetailResult NoticeDetail(String json) {
		NoticeDetailResult result = new NoticeDetailResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// The detail sits in a nested "item" object, unlike the flat list entries. It is
				// the only place notice content is filled.
				JSONObject aJSONObject = jJSONObject.getJSONObject("item");
				NoticeModel nModel = new NoticeModel();
				nModel.setNoticeID(aJSONObject.getInt("id"));
				nModel.setNoticeTitle(aJSONObject.getString("title"));
				nModel.setNoticeDate(aJSONObject.getString("createtime"));
				nModel.setNoticeContent(aJSONObject.getString("content"));
				result.setNoticeModel(nModel);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//公告是否已读
	public NoticeUnreadResult NoticeUnread(String json) {
		NoticeUnreadResult result = new NoticeUnreadResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// "pubcount" goes to NoticeUnread0 and "readcount" to NoticeUnread1, so callers
				// must keep that pairing.
				result.setNoticeUnread0(jJSONObject.getInt("pubcount"));
				result.setNoticeUnread1(jJSONObject.getInt("readcount"));
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//校园信息是否已读
	public NoticeUnreadResult SchoolMessageUnread(String json) {
		NoticeUnreadResult result = new NoticeUnreadResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				// Reuses NoticeUnreadResult but fills only SchoolMessageUnread, from the integer
				// "content".
				result.setSchoolMessageUnread(jJSONObject.getInt("content"));
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//校园信息列表
	public SchoolMessageListResult SchoolMessageList(String json) {
		SchoolMessageListResult result = new SchoolMessageListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray lJSONArray = jJSONObject.getJSONArray("itemlist");
				List<SchoolMessageModel> lList = new ArrayList<SchoolMessageModel>();
				int j = lJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject lJSONObject = lJSONArray.getJSONObject(i);
					SchoolMessageModel lModel = new SchoolMessageModel();
					lModel.setSchoolMessageID(lJSONObject.getInt("id"));
					lModel.setUserID(lJSONObject.getInt("userid"));
					lModel.setUserName(lJSONObject.getString("username"));
					lModel.setUserType(lJSONObject.getInt("role"));
					// Grade and class names are joined with no separator and no 班 suffix, for
					// example "A" and "B" give "AB".
					String classname = lJSONObject.getString("gradename");
					classname = classname + lJSONObject.getString("classname");
					lModel.setUserClassName(classname);
					lModel.setSchoolMessageContent(lJSONObject.getString("content"));
					lModel.setSchoolMessageDate(lJSONObject.getString("time"));
					lModel.setGoodCount(lJSONObject.getInt("goodcount"));
					lModel.setCommentCount(lJSONObject.getInt("commentcount"));
					lModel.setIsgood(lJSONObject.getInt("isgood"));
					lModel.setReadType(lJSONObject.getInt("readtype"));
					// Every post must have "imagelist", even if empty. Each image object must
					// carry "imageurl", and only those strings are kept, in order.
					JSONArray pJSONArray = lJSONObject.getJSONArray("imagelist");
					List<String> pList = new ArrayList<String>();
					int g = pJSONArray.length();
					for(int k = 0; k < g; k ++) {
						JSONObject pJSONObject = pJSONArray.getJSONObject(k);
						String url = pJSONObject.getString("imageurl");
						pList.add(url);
					}
					lModel.setPicList(pList);
					lList.add(lModel);
				}
				result.setSchoolMessageList(lList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//点过赞的用户
	public SchoolMessageGoodListResult SchoolMessageGoodList(String json) {
		SchoolMessageGoodListResult result = new SchoolMessageGoodListResult();
		try {		
			// Starts empty, so a reply with no liking users yields an empty string rather than
			// null.
			String content = "";
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				JSONArray lJSONArray = jJSONObject.getJSONArray("itemlist");
				int j = lJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject lJSONObject = lJSONArray.getJSONObject(i);
					// Each name is followed by a comma. Names "X" and "Y" build "X,Y,", which the
					// step below trims to "X,Y".
					content = content + lJSONObject.getString("realname") + ",";
				}
				// drop the trailing comma
				if(content.length() > 0) {
					content = content.substring(0, content.length()-1);
				}
				result.setContent(content);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//评论列表
	public SchoolMessageCommentListResult SchoolMessageCommentList(String json) {
		SchoolMessageCommentListResult result = new SchoolMessageCommentListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray lJSONArray = jJSONObject.getJSONArray("itemlist");
				List<SchoolMessageCommentModel> lList = new ArrayList<SchoolMessageCommentModel>();
				int j = lJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject lJSONObject = lJSONArray.getJSONObject(i);
					SchoolMessageCommentModel lModel = new SchoolMessageCommentModel();
					// Comments keep author id, name, comment id, text and time, in server order.
					lModel.setUserID(lJSONObject.getInt("userid"));
					lModel.setUserName(lJSONObject.getString("username"));
					lModel.setCommentID(lJSONObject.getInt("id"));
					lModel.setCommentContent(lJSONObject.getString("content"));
					lModel.setCommentDate(lJSONObject.getString("time"));
					lList.add(lModel);
				}
				result.setSchoolMessageCommentList(lList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
	
	//屏蔽黑名单
	public BlackListResult SchoolMessageBlackList(String json) {
		BlackListResult result = new BlackListResult();
		try {			
			JSONObject jJSONObject = new JSONObject(json);
			result.setResultCode(jJSONObject.getInt("resultcode"));
			if(result.getResultCode() == 1) {
				result.setNextPage(jJSONObject.getInt("nextpage"));
				JSONArray lJSONArray = jJSONObject.getJSONArray("itemlist");
				List<BlackModel> lList = new ArrayList<BlackModel>();
				int j = lJSONArray.length();
				for(int i = 0; i < j; i ++) {
					JSONObject lJSONObject = lJSONArray.getJSONObject(i);
					BlackModel lModel = new BlackModel();
					// "usertype" becomes the blacklisted user's role. A missing key in any entry
					// drops the whole page.
					lModel.setBlackrole(lJSONObject.getInt("usertype"));
					lModel.setBlackUserID(lJSONObject.getInt("userid"));
					lModel.setBlackUserName(lJSONObject.getString("username"));
					lList.add(lModel);
				}
				result.setBlackList(lList);
			}
		} catch(JSONException e) {
			result.setResultCode(MainApp.JsonError);
		}
		return result;
	}
}

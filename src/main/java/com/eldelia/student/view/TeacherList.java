/*
 * Fetches teachers and groups from the server and shows them in one list. Tapping a teacher ticks
 * it, and tapping a group opens that group's chat. searchList posts the request with the shared
 * handler, whose reply replaces the adapter's rows and resets the select-all state. Item clicks
 * and the select-all control change each row's selected flag, and keep selectAll, the select-all
 * picture and the link button in step. The link button joins the ticked ids and names into
 * comma-separated extras for TalkList.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.TeacherListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.TeacherListResult;
import com.eldelia.student.model.TeacherModel;
import com.eldelia.student.model.UserModel;

import java.util.List;

public class TeacherList extends BaseMenuActivity implements
		AdapterView.OnItemClickListener {

	private TextView tvSelectAll;
	private Button btnSelectAll, btnSearch, btnLink;
	private EditText txtSearchTxt;
	private ListView listStudent;
	private TeacherListAdapter adapter;
	/**
	 * True when every teacher row is ticked; item clicks and the select-all control set it, and
	 * each reply with result code 1 or 0 clears it.
	 */
	private boolean selectAll;
	/**
	 * Last search term sent, kept so an empty reply can be worded by whether the user searched;
	 * refresh and onResume reset it by searching with an empty term.
	 */
	private String searchContent="";

	/** 孩子管理的下标 */
	private int childindex = MainApp.appStatus.getUserModel().getUserChildIndex();

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base activity's onCreate already runs
		// with this content view in place.
		setContentView(R.layout.teacherlist);
		super.onCreate(savedInstanceState);
		initView();
		searchList("");
	}

	@Override
	protected void onResume() {
		// 当前孩子切换后重新查询列表
		if (childindex != MainApp.appStatus.getUserModel().getUserChildIndex()) {
			// The stored index was read when the activity was built, so a child switched on
			// another screen shows up here as a mismatch; the list is reloaded and the new index
			// stored, so the next resume does not reload again.
			searchList("");
			childindex = MainApp.appStatus.getUserModel().getUserChildIndex();
		}
		super.onResume();
	}

	private void initView() {
		tvTitle.setText("\u5bb6\u6821\u4e92\u8054");
		btnIcon.setVisibility(View.VISIBLE);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
		txtSearchTxt = (EditText) findViewById(R.id.txtSearchTxt);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listStudent = (ListView) findViewById(R.id.listStudent);
		btnLink = (Button) findViewById(R.id.btnLink);

		// The adapter is made once; later replies are pushed into it with setList or cleared in
		// place, so the ListView keeps the same adapter.
		adapter = new TeacherListAdapter(self);
		listStudent.setAdapter(adapter);

		// Each control is routed to onClick below, which switches on the view id; ids not handled
		// there go to the base class.
		btnSelectAll.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		listStudent.setOnItemClickListener(this);
		btnLink.setOnClickListener(this);
	}

	/**
	 * 查询
	 */
	private void searchList(String searchTxt) {
		this.searchContent=searchTxt;
		// The refresh button stays hidden while a request is out, and the handler shows it again
		// when any reply arrives.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// The list view id is passed as the message code, so the handler can tell this reply apart
		// by msg.what.
		MyHttpPost.getInstance().TeacherList(self, handler, R.id.listStudent,
				searchTxt);
	}

	/**
	 * Built as a field on the main thread, so replies are handled on the main thread and may touch
	 * views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listStudent:
				TeacherListResult model = MyHttpJson.getInstance()
						.TeacherList(result);
				if (model.getResultCode() == 1 || model.getResultCode() == 0) {
					// New rows, or none, start with nothing selected.
					selectAll = false;
					btnSelectAll.setBackgroundResource(R.drawable.teacherlist_item_no);
					btnLink.setVisibility(View.GONE);
				}
				if (model.getResultCode() == 1) {
					List<TeacherModel> allList=model.getTeacherList();
					// Group rows are appended after the teacher rows, so groups always sit at the
					// end of the list handed to the adapter.
					allList.addAll(model.getQunZuList());
					adapter.setList(allList);
					// Scrolls back to the top for the new rows.
					listStudent.setSelection(0);
				} else if (model.getResultCode() == 0) {
					// Result code 0 means an empty result, so the rows of an earlier search go; the
					// message depends on whether a search term was used, and any other code is
					// treated as a network problem.
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					if (searchContent.equals("")) {
						showToast("\u6ca1\u6709\u6570\u636e");
					} else {
						showToast("\u65e0\u67e5\u8be2\u7ed3\u679c,\u8bd5\u8bd5\u5176\u5b83\u641c\u7d22\u5185\u5bb9.");
					}
					
				} else {
					showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc");
				}
				break;
			}
		}
	};

	/**
	 * 点击群组进入群组聊天，否则切换选中状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeacherModel model=adapter.getItem(position);
		// Group rows never toggle; they open the group chat with the row's id and name, and with
		// its pic and subject values passed as grade and class ids.
		if(model.getIsQunZu()){
			Intent intent=new Intent(self,TalkQunZuList.class);
			intent.putExtra("qunzuid", model.getId());
			intent.putExtra("qunzuname", model.getName());
			intent.putExtra("gradeid", model.getPic());
			intent.putExtra("classid", model.getSubject());
			startActivity(intent);
		}else{
			model.setSelected(!model.isSelected());
			adapter.notifyDataSetChanged();
			
			List<TeacherModel> list=adapter.getList();
			if(list.size()>0){
				int allNum = 0, selNum = 0;
				// allNum counts only the teachers, since groups can't be ticked.
				for (int i = 0, j = list.size(); i < j; i++) {
					TeacherModel myModel=list.get(i);
					if (!myModel.getIsQunZu()) allNum++;
					if (myModel.isSelected()) {
						selNum++;
					}
				}
				// For example, with 3 teachers and 1 group and 3 ticked, allNum and selNum are
				// both 3, so select-all turns on; unticking one gives 2 of 3 and turns it off.
				if (selNum < allNum) {
					selectAll = false;
					btnSelectAll
							.setBackgroundResource(R.drawable.teacherlist_item_no);
				} else {
					if (selNum == allNum) {
						selectAll = true;
						btnSelectAll
								.setBackgroundResource(R.drawable.teacherlist_item_ok);
					}
				}
				// Linking needs at least two ticked rows; with 2 the button shows, with 1 it
				// hides.
				if(selNum>1){
					btnLink.setVisibility(View.VISIBLE);
				}else{
					btnLink.setVisibility(View.GONE);
				}
				
			}
			
		}
		
		    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelectAll:
		case R.id.tvSelectAll:
			List<TeacherModel> list=adapter.getList();
			// When not all are ticked, a tap ticks every teacher and skips groups; otherwise,
			// including on an empty list, it clears every row's flag and hides the link button.
			if (!selectAll&&list.size()>0) {
				int selNum = 0;
				for (int i = 0, j = list.size(); i < j; i++) {
					TeacherModel model=list.get(i);
					if(!model.getIsQunZu()){
						model.setSelected(true);
						selNum++;
					}
				}
				adapter.notifyDataSetChanged();
				selectAll = true;
				btnSelectAll
						.setBackgroundResource(R.drawable.teacherlist_item_ok);
				// Shown only when two or more teachers are ticked, as on item clicks.
				if(selNum>1){
					btnLink.setVisibility(View.VISIBLE);
				}
			} else {
				for (int i = 0, j = list.size(); i < j; i++) {
					TeacherModel model=list.get(i);
					model.setSelected(false);
				}
				adapter.notifyDataSetChanged();
				selectAll = false;
				btnSelectAll
						.setBackgroundResource(R.drawable.teacherlist_item_no);
				btnLink.setVisibility(View.GONE);
			}
			break;
		case R.id.btnSearch:
			String searchTxt = txtSearchTxt.getText().toString();
			// The typed text is sent as it is; an empty box gives the same unfiltered search as
			// refresh.
			searchList(searchTxt);
			break;
		case R.id.btnLink:
			int num=0;
			String ids="",names="";
			List<TeacherModel> lList=adapter.getList();
			// Each ticked row adds its id and name with a trailing comma, so ids 5 and 7 give
			// "5,7,".
			for(int i=0,j=lList.size();i<j;i++){
				TeacherModel model=lList.get(i);
				if(model.isSelected()){
					ids+=model.getId()+",";
					names+=model.getName()+",";
					num++;
				}
			}
			if(num>0){
				Intent intent=new Intent(self,TalkList.class);
				UserModel userModel=MainApp.appStatus.getUserModel();
				// A flag of 0 and a postid of "0" are sent along with an empty title, and the
				// current user's id and name are sent as the sender.
				intent.putExtra("flag", 0);
				intent.putExtra("postid", "0");
				intent.putExtra("title", "");
				intent.putExtra("senderid", userModel.getUserID()+"");
				intent.putExtra("sendername", userModel.getUserName());
				// Since num is above 0, each string ends with a comma, and dropping the last
				// character turns "5,7," into "5,7".
				intent.putExtra("receverids", ids.substring(0, ids.length()-1));
				intent.putExtra("recevernames", names.substring(0,names.length()-1));
				startActivity(intent);
			}else{
				showToast("\u8bf7\u9009\u62e9\u6559\u5e08");
			}
			break;
		case R.id.btnRefresh:
			// Refresh drops any search term and reloads the full list.
			searchList("");
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

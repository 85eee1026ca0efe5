package com.eldelia.student.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.LinkmanListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.LinkmanListResult;
import com.eldelia.student.model.LinkmanModel;
import com.eldelia.student.util.DialogUtil;
import com.eldelia.student.util.MyFooterListView;

import java.util.List;

/**
 * @Description 联系人
 */
public class LinkmanList extends BaseMenuActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private LinkmanListAdapter adapter;
	private MyFooterListView listLinkman;
	
	private int pageSize=10;
	private int pageIndex=0;
	private int pageIndexBack=0;
	private int nextPage=0;
	
	private boolean delLinknam=false;
	private String postid="";
	
	/**
	 * Responses for both requests arrive here. msg.what is the view id passed as the request code:
	 * R.id.listLinkman for a page load, R.id.tvTitle for a delete.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listLinkman:
				LinkmanListResult model=MyHttpJson.getInstance().LinkmanList(result);
				// Result code 1 means success, 0 means no data, and anything else is treated as a
				// network failure.
				if (model.getResultCode()==1) {
					// Page 1 replaces the whole list; any later page is appended to it.
					if (pageIndex==1) {
						adapter.setList(model.getLinkmanList());
						listLinkman.setSelection(0);
					}else {
						adapter.addList(model.getLinkmanList());
					}
					setTabTag();
					// pageIndexBack keeps the last page that loaded. On failure, pageIndex rolls
					// back to it, so the next "more" request asks for the same page again.
					pageIndexBack=pageIndex;
					nextPage=model.getNextPage();
				}else if (model.getResultCode()==0) {
					pageIndex=pageIndexBack;
					showToast("没有数据");
				}else {
					pageIndex=pageIndexBack;
					showToast("请检查网络");
				}
				// The footer is shown only after a page has loaded and the server reports a next
				// page.
				if (pageIndex>0&&nextPage>0) {
					listLinkman.showFooter();
				}else {
					listLinkman.hideFooter();
				}
				break;

			case R.id.tvTitle:
				// Any delete response, success or failure, clears the flag that blocks new loads.
				delLinknam=false;
				BaseResult bModel=MyHttpJson.getInstance().Base(result);
				if (bModel.getResultCode()==1) {
					List<LinkmanModel> list=adapter.getList();
					int j=list.size();
					// The loop breaks right after remove, so the shifted indexes and the stale
					// bound j are never used. Only the first item with a matching postid is
					// removed.
					for(int i=0;i<j;i++){
						if (list.get(i).getPostid().equals(postid)) {
							list.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					setTabTag();
				}else {
					showToast("删除最近联系人失败");
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * This is the child index the current list was loaded for. onResume compares against it to
	 * reload after a child switch.
	 */
	private int childindex=MainApp.appStatus.getUserModel().getUserChildIndex();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.linkmanlist);
		super.onCreate(savedInstanceState);
		initView();
		getList();
	}
	
	@Override
	protected void onResume() {
		if (MainApp.newListMan == 1) {
			getList();
			MainApp.newListMan = 0;
		}
		if (childindex!=MainApp.appStatus.getUserModel().getUserChildIndex()) {
			getList();
			childindex=MainApp.appStatus.getUserModel().getUserChildIndex();
		}
		super.onResume();
	}
	
	private void initView() {
		tvTitle.setText("家校互联");
		btnIcon.setVisibility(View.VISIBLE);
		listLinkman=(MyFooterListView) findViewById(R.id.listLinkman);
		adapter=new LinkmanListAdapter(self);
		listLinkman.setAdapter(adapter);
		listLinkman.setOnItemClickListener(this);
		listLinkman.setOnItemLongClickListener(this);
		listLinkman.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
	}
	
	private void getList() {
		if (delLinknam) {
			showToast("正在删除最近联系人，请稍后");
		}else {
			listLinkman.hideFooter();
			btnRefresh.setVisibility(View.GONE);
			showDialog();
			pageIndexBack=pageIndex;
			// Resetting to 0 and incrementing always requests page 1, which makes the handler
			// replace the list.
			pageIndex=0;
			pageIndex++;
			MyHttpPost.getInstance().LinkmanList(self, handler, R.id.listLinkman, pageSize, pageIndex);
		}
	}
	
	private void getListMore() {
		if (delLinknam) {
			showToast("正在删除最近联系人，请稍后");
		}else {
			// The refresh button stays unclickable until the handler receives the response.
			btnRefresh.setClickable(false);
			pageIndexBack=pageIndex;
			pageIndex++;
			MyHttpPost.getInstance().LinkmanList(self, handler, R.id.listLinkman, pageSize, pageIndex);
		}
	}
	
	private void setTabTag(){
		int allNum=0;
		List<LinkmanModel> mList=adapter.getList();
		for (LinkmanModel lModel : mList) {
			allNum+=lModel.getUnreadNum();
		}
		((MainTab)getParent()).setTagNum(1,allNum);
		adapter.notifyDataSetChanged();
	}
	
	private void delLinkman(final LinkmanModel model){
		if (delLinknam) {
			showToast("正在删除最近联系人，请稍后");
		}else {
			DialogUtil.alert(this, "删除最近联系人？",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						btnRefresh.setVisibility(View.GONE);
						delLinknam=true;
						postid=model.getPostid();
						showDialog();
						MyHttpPost.getInstance().DelLinkman(self, handler, R.id.tvTitle, postid, model.getFlag());
					}
				}, null).show();
	}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LinkmanModel model=adapter.getItem(position);
		// Unread is cleared locally before opening the chat, so the tab badge drops at once.
		model.setUnreadNum(0);
		setTabTag();
		Intent intent=new Intent(self,TalkList.class);
		intent.putExtra("flag", model.getFlag());
		intent.putExtra("postid", model.getPostid());
		intent.putExtra("title", model.getTitle());
		intent.putExtra("senderid", model.getSenderID()+"");
		intent.putExtra("sendername", model.getSenderName());
		intent.putExtra("receverids", model.getReceiverIDs());
		intent.putExtra("recevernames", model.getReceiverNames());
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LinkmanModel model=adapter.getItem(position);
		delLinkman(model);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getList();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
}

package com.eldelia.student.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.ChildListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.UserModel;

/**
 * 切换孩子
 */
public class ChildList extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listShool;
	private ChildListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.childlist);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvTitle.setText("切换孩子");
		btnBack.setVisibility(View.VISIBLE);
		listShool = (ListView) findViewById(R.id.listShool);
		adapter = new ChildListAdapter(self);
		listShool.setAdapter(adapter);
		listShool.setOnItemClickListener(this);
		// Adapter positions are indexes into getUserChildList(), and onItemClick stores them as
		// the child index.
		adapter.setList(MainApp.appStatus.getUserModel().getUserChildList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tab pages compare the index in onResume and reload for the new child.
		UserModel user = MainApp.appStatus.getUserModel();
		user.setUserChildIndex(position);
		// The changed user is written back through setUserModel, so the new index is stored and
		// not only set on the object.
		MainApp.appStatus.setUserModel(user);
		finish();
	}
}

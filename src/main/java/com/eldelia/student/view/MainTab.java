/*
 * Hosts four pages in a TabHost and switches them with four buttons from the tab layout, which
 * also carry unread counts. names, pages and btns are parallel arrays, so index i in each belongs
 * to the same tab. onCreate requires the three arrays to be the same length, because it indexes
 * btns by the pages loop.
 */
package com.eldelia.student.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.eldelia.student.R;

/**
 * 主界面：四个标签页，由底部自己的按钮切换，未读数显示在按钮上
 */
public class MainTab extends TabActivity implements View.OnClickListener {

	private static final String[] names = { "消息", "老师", "查询", "发现" };
	private static final Class<?>[] pages = { LinkmanList.class, TeacherList.class, Inquiry.class, Find.class };
	private Button[] btns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		// The button order must match names and pages, since button i is wired to tab i.
		btns = new Button[] { (Button) findViewById(R.id.btnOne), (Button) findViewById(R.id.btnTwo),
				(Button) findViewById(R.id.btnThree), (Button) findViewById(R.id.btnFour) };
		TabHost tabHost = getTabHost();
		for (int i = 0; i < pages.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(names[i]).setIndicator(names[i])
					.setContent(new Intent(this, pages[i])));
			btns[i].setOnClickListener(this);
		}
		// Selecting tab 0 here also gives the buttons their first colors.
		setCurrent(0);
	}

	private void setCurrent(int index) {
		getTabHost().setCurrentTab(index);
		// Every button is recolored on each switch, so exactly one shows the selected color.
		for (int i = 0; i < btns.length; i++) {
			btns[i].setBackgroundColor(i == index ? 0xFF1F5F9F : 0xFF3F8FD2);
		}
	}

	/** 标签上的未读数，index 从 1 开始（1 为消息），num<=0 不显示 */
	public void setTagNum(int index, int num) {
		// For example, setTagNum(1, 3) shows 消息(3) on the first button, and setTagNum(1, 0)
		// restores 消息; an index of 0 or above 4 throws ArrayIndexOutOfBoundsException.
		btns[index - 1].setText(num > 0 ? names[index - 1] + "(" + num + ")" : names[index - 1]);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < btns.length; i++) {
			// Matches the clicked view by identity against the four buttons.
			if (v == btns[i]) {
				setCurrent(i);
			}
		}
	}
}

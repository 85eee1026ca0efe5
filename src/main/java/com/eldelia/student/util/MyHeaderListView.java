/*
 * ListView with a "load more" view at the top. It reuses the footer layout and field names, but
 * initView adds it as a non-selectable header that starts hidden. A click, when a listener is set,
 * locks the view, shows progress and calls onRefresh; showFooter or hideFooter then ends that
 * state.
 */
package com.eldelia.student.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelia.student.R;

public class MyHeaderListView extends ListView {

	private View layViewFooter;
	private ProgressBar proFooterRefresh;
	private TextView tvFooterLoadMore;
	
	public MyHeaderListView(Context context) {
		super(context);
		// Every constructor runs initView, so the header exists however the view is created.
		initView(context);
	}

	public MyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context) {
		//加载底视图布局文件
		layViewFooter = View.inflate(context, R.layout.view_footer, null);
		proFooterRefresh = (ProgressBar) layViewFooter.findViewById(R.id.proFooterRefresh);
		tvFooterLoadMore = (TextView) layViewFooter.findViewById(R.id.tvFooterLoadMore);
		//设置滚动条底视图布局点击事件
		layViewFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//调用加载更多方法
				if(listener != null) {
					addMore();
				}
			}
		});
		//初始化脚栏布局为不可见
		hideFooter();
		//将该布局作为列表头部视图添加
		addHeaderView(layViewFooter, null, false);
	}
	/**
	 * 显示底布局
	 */
	public void showFooter() {
		// Makes the view clickable again after addMore disabled it.
		layViewFooter.setClickable(true);
		tvFooterLoadMore.setVisibility(View.VISIBLE);
		proFooterRefresh.setVisibility(View.GONE);
		tvFooterLoadMore.setText("点击加载更多...");
	}
	/**
	 * 隐藏底布局
	 */
	public void hideFooter() {
		proFooterRefresh.setVisibility(View.GONE);
		tvFooterLoadMore.setVisibility(View.GONE);
	}
	/**
	 * 自己内部业务逻辑
	 */
	public void addMore() {
		// Disabled so repeated taps can't call onRefresh again during a load.
		layViewFooter.setClickable(false);
		//显示进度
		proFooterRefresh.setVisibility(View.VISIBLE);
		tvFooterLoadMore.setText("正在加载...");
		//调用外部的加载更多
		listener.onRefresh();
	}
	
	//1. 定义接口
	public interface OnRefreshListener {
		public void onRefresh();
	}
	//2.定义接口对象
	private OnRefreshListener listener;
	// 3.添加公共setter方法
	public void setOnRefreshListener(OnRefreshListener listener) {
		// Must be set before addMore is called directly, since addMore uses it without a check.
		this.listener = listener;
	}
	
}

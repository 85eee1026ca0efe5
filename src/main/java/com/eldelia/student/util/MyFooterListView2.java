/*
 * ListView with a hidden "load more" footer. A click on the footer, when a listener is set, locks
 * it, shows progress and calls onRefresh, and it stays in that state until the caller calls
 * showFooter or hideFooter. onMeasure replaces the height the parent offers, so the list measures
 * to the full height of all its rows.
 */
package com.eldelia.student.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelia.student.R;

public class MyFooterListView2 extends ListView {

	private View layViewFooter;
	private ProgressBar proFooterRefresh;
	private TextView tvFooterLoadMore;
	
	public MyFooterListView2(Context context) {
		super(context);
		// Every constructor runs initView, so XML inflation and code construction both get the
		// footer.
		initView(context);
	}

	public MyFooterListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyFooterListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec; the
	 * top two bits hold the mode, so a larger size would spill into them.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	//重新定义高度,用一个极大的AT_MOST高度让列表展开全部行,此控件应该和scrollView配合使用
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
		//添加滚动条底布局层(固定底视图)
		addFooterView(layViewFooter, null, false);
	}
	/**
	 * 显示底布局
	 */
	public void showFooter() {
		// Makes the footer clickable again after addMore disabled it.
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

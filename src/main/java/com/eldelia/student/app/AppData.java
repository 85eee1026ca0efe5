/*
 * Holds the current user and the activity stack, each loaded lazily. The user is read from the
 * cached user object file on first access and written to that file whenever it is set.
 */
package com.eldelia.student.app;

import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.ActivityStack;
import com.eldelia.student.util.FileUtil;

/**APP状态全局变量*/
public class AppData {

	private UserModel userModel;// 用户信息
	private ActivityStack activityStack;

	/** 获取用户实体 */
	public UserModel getUserModel() {

		/**
		 * 判断用户实体是否为空
		 */
		if (userModel == null) {

			// If the file yields null, the field stays null and the next call reads the file
			// again.
			userModel = (UserModel) FileUtil.getObject(MainApp.UserObject);
		}

		return userModel;
	}

	/** 保存用户实体 */
	public void setUserModel(UserModel userModel) {

		FileUtil.saveObject(userModel, MainApp.UserObject);
		
		this.userModel = userModel;
	}

	/** 获取活动堆栈 */
	public ActivityStack getActivityStack() {

		if (activityStack == null) {

			activityStack = ActivityStack.getActivityStack();
		}

		return activityStack;
	}
}

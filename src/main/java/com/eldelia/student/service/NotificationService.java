package com.eldelia.student.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.eldelia.student.R;
import com.eldelia.student.app.KeyValue;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.SPM;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.NotificationResult;
import com.eldelia.student.util.NetworkUtil;

import java.util.Date;

public class NotificationService extends Service {

	private NotificationManager notiManager;

	private NotificationService self = this;

	private final int NetWorkEnable = 0;

	private String currenttime = "";

	public NotificationService() {

	}

	// 初始化执行
	public void onCreate() {

		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The first poll runs five minutes after the service starts (1000 * 60 * 5 = 300000 ms),
		// not immediately.
		handler.sendEmptyMessageDelayed(NetWorkEnable, 1000 * 60 * 5);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The pending poll goes with the service, so it doesn't keep rescheduling itself.
		handler.removeMessages(NetWorkEnable);
		notiManager.cancel(0);
		notiManager.cancel(1);

		super.onDestroy();
	}
	

	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			// R.id.btnOK is reused as the message code for the HTTP reply posted by getData;
			// msg.obj carries the response text.
			case R.id.btnOK:
				String responseStr = msg.obj.toString();
				NotificationResult model = MyHttpJson.getInstance().Notification(
						responseStr);
				if (model.getResultCode() == 1) {
					// The server's currenttime is kept and sent with the next request, so each
					// poll continues from the previous one.
					currenttime = model.getCurrenttime();
					if(model.getContent()>0){
						// Sets a flag other screens can read to know the list has new items.
						MainApp.newListMan = 1;						
						
						showNotification("您有新消息未读:" + model.getContent() + "条。",0);
					}
				}

				break;
			case NetWorkEnable:// 网络连接测试

				if (NetworkUtil.isConnected(self)) {
					getData();
				}
				// The poll is rescheduled whether or not the network was up, so it repeats every
				// five minutes until onDestroy removes it.
				handler.sendEmptyMessageDelayed(NetWorkEnable, 1000 * 60 * 5);
				break;
			default:
				break;
			}
		}
	};

	
	private void getData() {
		// With the night setting on, requests go out only when the hour is 7 through 22 inclusive,
		// that is 7:00 to 22:59.
		if (KeyValue.getIntValue(self, KeyValue.Key_Night) == 1) {
			// 如果设置夜间模式
			// 查询当前时间是否处于7~22点
			Date curDate = new Date(System.currentTimeMillis());
			int hour = curDate.getHours();
			if (hour >= 7 && hour <= 22) {
				// 不处于休眠时间，执行请求
				
				
			} else {
				// 处于休眠时间，不请求
				return;
			}

		}
		
		MyHttpPost.getInstance().Notification(self, handler, R.id.btnOK, currenttime);

	}

	private void showNotification(String title,int notiId) {
		Notification noti = new Notification(R.drawable.title_icon,
				title, System.currentTimeMillis());
		
		Boolean Voice = SPM.getIntValue(self, SPM.Key_Voice)==1;
		Boolean Vibration = SPM.getIntValue(self,SPM.Key_Vibration)==1;

		if (Voice)
			noti.defaults |= Notification.DEFAULT_SOUND;   // 默认声音
		if (Vibration)
			noti.defaults |= Notification.DEFAULT_VIBRATE; // 默认振动
		
		noti.audioStreamType= Notification.STREAM_DEFAULT;// 使用默认音频流
		
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(self, NotificationActivity.class);
		intent.putExtra("type", notiId);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
		// notification replaces its "type" extra.
		PendingIntent pi = PendingIntent.getActivity(self, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(self, "家校互联", title, pi);

		// Message notifications use id 0; onDestroy cancels ids 0 and 1.
		notiManager.notify(notiId, noti);
	}

}

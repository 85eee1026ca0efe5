package com.eldelia.student.util;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.view.AudioPlay;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records one voice clip per instance and reports listener events through the caller's handler.
 */
public class AddAudioUtil {

	private Activity self;

	private Toast mToast;

	private int maxTime;
	private Handler handler;
	private File fileName;

	private MediaRecorder mRecorder;
	private long startTime;
	private String pathName;
	private String upPathName;

	public AddAudioUtil(Activity self, Handler handler, int maxTime) {
		this.self = self;
		this.handler = handler;
		this.maxTime = maxTime;

		mToast = Toast.makeText(self, "", Toast.LENGTH_SHORT);

		initAudioFile();
	}

	private void showToast(String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Paths are fixed once from the construction time, so recording twice with one instance writes
	 * over the same file.
	 */
	private void initAudioFile() {
		SimpleDateFormat formatString = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatString.format(curDate) + ".mp3";

		File outputAudioDir = new File(MainApp.Path_Temp);
		if (!outputAudioDir.exists()) {
			outputAudioDir.mkdirs();
		}
		
		File outP = new File(MainApp.Path_Temp);
		if (!outP.exists()) {
			outP.mkdirs();
		}

		// 设置音频临时目录
		upPathName = MainApp.Path_Temp + "/up_" + str + MainApp.Path_Suffix;
		pathName = MainApp.Path_Temp + "/" + str + MainApp.Path_Suffix;
		fileName = new File(pathName);
	}

	public boolean startAudio() {

		mRecorder = new MediaRecorder();

		// Every info event, including reaching the maximum duration, is handled the same way as an
		// error.
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				AudioListenerError();
			}
		});
		
		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				AudioListenerError();	
			}
		});
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(pathName);
		// maxTime is in milliseconds; getAudioTime divides it by 1000.
		mRecorder.setMaxDuration(maxTime);

		boolean isOK = true;
		try {
			mRecorder.prepare();
			mRecorder.start();
			startTime = System.currentTimeMillis();
			showToast("开始录音");
		} catch (IOException e) {
			// Releases the recorder after a failed prepare or start, so a later call begins with a
			// new recorder.
			mRecorder.release();
			mRecorder = null;
			showToast("打开录音失败");
			isOK = false;
		}
		return isOK;
	}

	public String getAudioTime() {
		long t = System.currentTimeMillis() - startTime;
		// Remaining seconds, e.g. maxTime 60000 and 35000 ms elapsed gives 60 - 35 = 25, which
		// shows a toast once at or below 30.
		int lastTime = (int) (maxTime / 1000 - t / 1000);
		if (lastTime <= 30)
			showToast("剩下" + lastTime + "秒");
		// The elapsed milliseconds are formatted as mm:ss, e.g. 75000 ms reads 01:15.
		Date curDate = new Date(t);
		return DateUtil.formatAuidoTime(curDate);
	}

	public long getAudioLength() {
		return System.currentTimeMillis() - startTime;
	}

	public void stopAudio() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Thrown when stopped before any data was captured; the recorder is released all
				// the same.
			}
			mRecorder.release();
			mRecorder = null;
			showToast("结束录音");
		}
	}

	/**
	 * Sends what = R.id.tvTitle with obj "0" so the screen can react, then stops recording.
	 */
	private void AudioListenerError() {
		Message msgN = new Message();
		msgN.obj = "0";
		msgN.what = R.id.tvTitle;
		handler.sendMessage(msgN);

		this.stopAudio();
	}

	/** ***********************发送相关********************************** */
	public String copyToUpFile() {
		// Returns "" when nothing was recorded or the copy failed.
		if (fileName != null && fileName.exists()) {
			if (FileUtil.copyFile(pathName, upPathName)) {
				return upPathName;
			}
		}
		return "";
	}

	public void showAudio() {
		if (fileName != null && fileName.exists()) {
			Intent intent = new Intent(self,AudioPlay.class);
			intent.putExtra("audiopath", fileName.getAbsolutePath());
			self.startActivity(intent);
		}
	}

	public void delAudioFiles() {
		if (pathName != null) {
			FileUtil.delFile(pathName);
		}
		if (upPathName != null) {
			FileUtil.delFile(upPathName);
		}
	}

	public void delUpFile() {
		if (upPathName != null) {
			FileUtil.delFile(upPathName);
		}
	}
}

package com.eldelia.student.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.util.DateUtil;
import com.eldelia.student.util.LoaderAudio;

/**
 * 录音播放：播放/暂停、进度和时间
 */
public class AudioPlay extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBarAudio;
	private TextView tvAudioTime;
	private Button btnAudioStart;
	private LoaderAudio loaderAudio;
	private String audiopath;
	private int state = 0;// 0停止 1播放 2暂停

	/**
	 * LoaderAudio reports under R.id.seekBarAudio: arg1 1 playing, 2 stopped. While playing the
	 * same message is posted again every second to move the bar; pauseAudio drops it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != R.id.seekBarAudio) {
				return;
			}
			if (msg.arg1 == 1) {
				MediaPlayer mp = loaderAudio.gerMediaPlayer();
				state = 1;
				btnAudioStart.setText("暂停");
				if (mp != null) {
					seekBarAudio.setMax(mp.getDuration());
					seekBarAudio.setProgress(mp.getCurrentPosition());
				}
				sendMessageDelayed(obtainMessage(R.id.seekBarAudio, 1, 0, ""), 1000);
			} else {
				removeMessages(R.id.seekBarAudio);
				state = 0;
				btnAudioStart.setText("播放");
				seekBarAudio.setProgress(0);
			}
			tvAudioTime.setText(DateUtil.getTime(seekBarAudio.getProgress()) + "/"
					+ DateUtil.getTime(seekBarAudio.getMax()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity can find tvTitle and btnBack in
		// it.
		setContentView(R.layout.audioplay);
		super.onCreate(savedInstanceState);
		tvTitle.setText("播放录音");
		btnBack.setVisibility(View.VISIBLE);
		seekBarAudio = (SeekBar) findViewById(R.id.seekBarAudio);
		tvAudioTime = (TextView) findViewById(R.id.tvAudioTime);
		btnAudioStart = (Button) findViewById(R.id.btnAudioStart);
		seekBarAudio.setOnSeekBarChangeListener(this);
		btnAudioStart.setOnClickListener(this);
		audiopath = getIntent().getStringExtra("audiopath");
		loaderAudio = new LoaderAudio(self, handler);
		loaderAudio.playAudio(audiopath);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending one-second update before stopping playback, so no update is handled
		// after the screen goes away.
		handler.removeMessages(R.id.seekBarAudio);
		loaderAudio.stopAudio();
		super.onDestroy();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the thumb is released, not on every progress change. Progress is in the
		// units of getDuration, because the bar's max is set from it.
		loaderAudio.seekToAudio(seekBar.getProgress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAudioStart:
			if (state == 1) {
				loaderAudio.pauseAudio();
				state = 2;
				btnAudioStart.setText("播放");
			} else if (state == 2) {
				// state is not set here. It goes back to 1 when LoaderAudio reports playing with
				// arg1 1.
				loaderAudio.resumeAudio();
			} else {
				// State 0 (stopped) plays the file again from the start.
				loaderAudio.playAudio(audiopath);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

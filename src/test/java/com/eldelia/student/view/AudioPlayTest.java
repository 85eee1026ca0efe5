/*
 * Opens AudioPlay on a small file that Robolectric's media player is told lasts 5000 ms, then
 * checks the button and time label as the looper clock moves. Playback starts on open, the button
 * toggles between 暂停 and 播放, time stands still while paused, and at the end the label returns to
 * 00:00 with the button on 播放.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioPlayTest extends AppTestCase {

	/**
	 * The shadow media player takes its position from the looper clock, so idling moves playback
	 * forward.
	 */
	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playsPausesAndShowsTheTime() throws Exception {
		File voice = new File(MainApp.SDCARD, "voice.amr");
		Files.write(voice.toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		// Registers a 5000 ms duration with no preparation delay for this path, which gives the
		// 00:05 total.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		AudioPlay audio = open(AudioPlay.class, new Intent().putExtra("audiopath", voice.getPath())).setup().get();
		assertEquals("暂停", text(audio, R.id.btnAudioStart));
		assertEquals("00:00/00:05", text(audio, R.id.tvAudioTime));
		play(2000);
		assertEquals("00:02/00:05", text(audio, R.id.tvAudioTime));

		click(audio, R.id.btnAudioStart);
		assertEquals("播放", text(audio, R.id.btnAudioStart));
		play(2000);
		// Paused, two seconds pass and the label still reads 00:02.
		assertEquals("00:02/00:05", text(audio, R.id.tvAudioTime));
		click(audio, R.id.btnAudioStart);
		assertEquals("暂停", text(audio, R.id.btnAudioStart));
		// The 2 s already played plus 4 s more passes the 5 s end, so completion resets the label
		// and the button.
		play(4000);
		assertEquals("播放", text(audio, R.id.btnAudioStart));
		assertEquals("00:00/00:05", text(audio, R.id.tvAudioTime));
	}
}

/*
 * Plays recorded audio and fetches audio files in the background, and reports each state change as
 * a Message to the Handler passed in. downLoad fetches on a new thread and posts R.id.btnOK with
 * arg1 1 for success or 0 for failure, with the URL in obj. playAudio builds one MediaPlayer when
 * first needed and posts R.id.seekBarAudio with arg1 1 when playback starts; completion, errors
 * and failed starts post the same id with arg1 2. Play, seek, pause, resume and stop all share
 * that player, and stopAudio releases it so the next playAudio builds a fresh one.
 */
package com.eldelia.student.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.eldelia.student.R;
import com.eldelia.student.view.AudioPlay;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 录音播放类
 **/
public class LoaderAudio {

    private Context context;
    /**
     * Receives every status message; the receiver reads what, arg1 and obj to tell the events
     * apart.
     */
    private Handler handler;
    /**
     * Null until the first playAudio and again after stopAudio, so gerMediaPlayer can return null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Paths whose download is running now; the value is only a marker.
     */
    private ConcurrentHashMap<String, Integer> fileMap;

    public LoaderAudio(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        fileMap = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * 异步下载
     *
     * @param audioUrl
     */
    public void downLoad(final String audioUrl) {
        // Each call starts its own thread; putIfAbsent marks the path in one step, so only one of
        // them fetches it.
        new Thread() {
            public void run() {
                String audioPath = FileUtil.urlToFilePath(audioUrl);

                // Null means this thread claimed the path; a call for a path that is already being
                // fetched returns at once and posts no message.
                Integer cacheTag = fileMap.putIfAbsent(audioPath, 1);
                if (cacheTag == null) {

                    boolean loadOK = downLoadFile(audioUrl, audioPath);
                    if (loadOK) {
                        Message msg = new Message();
                        msg.what = R.id.btnOK;
                        msg.arg1 = 1;
                        msg.obj = audioUrl;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = R.id.btnOK;
                        msg.arg1 = 0;
                        msg.obj = audioUrl;
                        handler.sendMessage(msg);
                    }
                    // Freeing the path after the message is sent lets a later call for the same
                    // URL start a new attempt, for example after a failure.
                    fileMap.remove(audioPath);
                }
            }
        }.start();
    }

    /**
     * 初始化录音
     */
    private void initAudio() {
        // Both listeners are attached here, so a player rebuilt after stopAudio gets them again.
        mediaPlayer = new MediaPlayer();

        // 播放完成事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                int duration = mediaPlayer.getDuration();
                int position = mediaPlayer.getCurrentPosition();

                Message aMsg = new Message();
                aMsg.what = R.id.seekBarAudio;
                aMsg.obj = "";
                aMsg.arg1 = 2;// 停止
                handler.sendMessage(aMsg);
            }
        });

        // 播放错误事件
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                Message aMsg = new Message();
                aMsg.what = R.id.seekBarAudio;
                aMsg.obj = "";
                aMsg.arg1 = 2;// 停止
                handler.sendMessage(aMsg);
                // Returning false makes MediaPlayer also call the completion listener, so an error
                // posts a second stop message.
                return false;
            }
        });
    }

    /**
     * 获取播放控件
     *
     * @return
     */
    public MediaPlayer gerMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 播放录音
     *
     * @param audioPath
     */
    public void playAudio(String audioPath) {
        try {
            if (mediaPlayer == null) {
                initAudio();
            }
            // reset returns a reused player to its idle state so a new data source can be set;
            // prepare then blocks until the source is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(audioPath));
            mediaPlayer.prepare();
            mediaPlayer.start();

            Message aMsg = new Message();
            aMsg.what = R.id.seekBarAudio;
            aMsg.obj = "";
            aMsg.arg1 = 1;// 播放
            handler.sendMessage(aMsg);
        } catch (Exception e) {
            // A source that can't be prepared reports a stop, as the error listener does.
            handler.sendMessage(handler.obtainMessage(R.id.seekBarAudio, 2, 0, ""));// 停止
        }
    }

    /**
     * 播放指定位置的录音
     *
     * @param msec
     */
    public void seekToAudio(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 暂停录音
     */
    public void pauseAudio() {
        // Drops R.id.seekBarAudio messages still queued in the handler, so a pending play or stop
        // update isn't delivered after the pause.
        handler.removeMessages(R.id.seekBarAudio);

        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 继续录音
     */
    public void resumeAudio() {

        Message aMsg = new Message();
        aMsg.what = R.id.seekBarAudio;
        aMsg.obj = "";
        aMsg.arg1 = 1;// 播放
        handler.sendMessage(aMsg);

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 停止录音
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // A released player can't be used again, so the field is cleared and the next
            // playAudio must build a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 调用系统播放录音
     *
     * @param pathStr
     */
    public void playAudioSys(String pathStr) {

        File file = new File(pathStr);
        // A missing file starts nothing; the AudioPlay screen gets the absolute path under the
        // "audiopath" extra.
        if (file != null && file.exists()) {
            Intent intent = new Intent(context, AudioPlay.class);
            intent.putExtra("audiopath", file.getAbsolutePath());
            context.startActivity(intent);
        }

    }

    /**
     * 下载文件
     *
     * @param url
     * @param filePath
     * @return 文件已存在或下载成功
     */
    private boolean downLoadFile(String url, String filePath) {
        File file = new File(filePath);
        // A file that already exists counts as downloaded without any network call, so a cached
        // URL reports success at once.
        if (file.exists()) {
            return true;
        } else {
            return HttpUtil.downloadFile(null, url, false);
        }
    }

}

/*
 * Runs the camera scan screen: it creates a TVLogoRecognizer bound to this activity, pauses and
 * resumes it with the activity lifecycle and destroys it in onDestroy. Through the
 * TVRecognizerManager methods the recognizer asks for the preview surface and for the scan area in
 * camera coordinates, and it reports a found channel through foundTVChannel. That callback beeps
 * and vibrates, maps the channel to a code word from the data string array, and finishes with
 * RESULT_OK carrying the word under "result".
 */
package com.cc.appcan.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.veltatec.tvlogosdk.TVLogoRecognizer;
import cn.com.veltatec.tvlogosdk.tvlogo.FoundResult;
import cn.com.veltatec.tvlogosdk.tvlogo.TVRecognizerManager;

import java.io.IOException;

import org.opencv.core.Rect;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

/**
 * Description: 台标识别Activity <br>
 */
public class TVSdkActivity extends Activity implements TVRecognizerManager {
	private final String TAG = TVSdkActivity.class.getSimpleName();
	private RelativeLayout mContainer = null;
	private RelativeLayout mCropLayout = null;

	private TVLogoRecognizer logoRecognizer;

	private boolean isNeedCapture = false;

	public boolean isNeedCapture() {
		return isNeedCapture;
	}

	public void setNeedCapture(boolean isNeedCapture) {
		this.isNeedCapture = isNeedCapture;
	}

	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.5f;
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(EUExUtil.getResLayoutID("plugin_uex_scan_tvlogo_activity_qr_scan"));

		logoRecognizer = new TVLogoRecognizer(this);

		// A nonzero return closes the screen, but finish only schedules the closing, so the rest
		// of onCreate still runs.
		int ret = logoRecognizer.createRecognize();

		if (ret != 0) {
			this.finish();
		}

        mContainer = (RelativeLayout) findViewById(EUExUtil.getResIdID("capture_containter"));
        mCropLayout = (RelativeLayout) findViewById(EUExUtil.getResIdID("capture_crop_layout"));

		Button mButtonBack = (Button) findViewById(EUExUtil.getResIdID("button_back"));
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TVSdkActivity.this.finish();

			}
		});

		ImageView mQrLineView = (ImageView) findViewById(EUExUtil.getResIdID("capture_scan_line"));
		// Slides the scan line from the top of its parent down to 90 percent of the parent's
		// height over 1500 ms, then back, without end.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mQrLineView.setAnimation(mAnimation);

	}

	@Override
	protected void onResume() {
		super.onResume();
		logoRecognizer.resumeRecognize();

		// Sound is on only in normal ringer mode, checked again on every resume; vibration is
		// always on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		logoRecognizer.pauseRecognize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logoRecognizer.destroyRecognize();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {

			// Rewinding to 0 makes the next start in playBeepSoundAndVibrate play the clip from
			// the beginning.
			mediaPlayer.seekTo(0);

		}
	};

	private void initBeepSound() {
		// The null check keeps one player across resumes; it is released only in onDestroy.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(EUExUtil.getResRawID("plugin_uex_scan_tvlogo_scan"));
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a read failure the player is dropped, so playBeepSoundAndVibrate skips the
				// sound and only vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public SurfaceView getCameraParentSurfaceView() {

		// Looks up the preview SurfaceView in the inflated layout, so it works only after
		// setContentView has run in onCreate.
		return (SurfaceView) findViewById(EUExUtil.getResIdID("capture_preview"));
	}

	@Override
	public Rect getScanArea() {

		// Swaps the resolution's axes, taking point.y as width and point.x as height: a point of
		// (1280, 720) gives cameraWidth 720 and cameraHeight 1280.
		Point point = logoRecognizer.getCameraResolution();

		int cameraWidth = point.y;
		int cameraHeight = point.x;

		// Scale the crop area from view coordinates to camera coordinates
		int x = mCropLayout.getLeft() * cameraWidth / mContainer.getWidth();
		// Multiplying before dividing keeps integer precision. With a container 1080 wide and 1920
		// tall, a crop left of 180 gives x = 180 * 720 / 1080 = 120, and a top of 480 gives y =
		// 480 * 1280 / 1920 = 320. The container must already be laid out, since a zero width or
		// height throws ArithmeticException.
		int y = mCropLayout.getTop() * cameraHeight / mContainer.getHeight();

		int width = mCropLayout.getWidth() * cameraWidth / mContainer.getWidth();
		int height = mCropLayout.getHeight() * cameraHeight
				/ mContainer.getHeight();

		Rect rect = new Rect();
		rect.x = x;
		rect.y = y;
		rect.width = width;
		rect.height = height;

		return rect;
	}

	@Override
	public void foundTVChannel(FoundResult foundResult) {

		playBeepSoundAndVibrate();

		String channel = foundResult.getChannel();

		// Each entry is "channel;codeWord"; look up the code word for the found channel
		String[] arrData = this.getResources().getStringArray(EUExUtil.getResArrayID("data"));
		String codeWord = "";
		// Every row is checked, so when several rows share the channel the last row's code word
		// wins, and a channel with no match yields an empty string.
		for(String data : arrData){
		  	String[] row = data.split(";");
		  	if(row[0].equals(channel)){
		  		codeWord = row[1];
		  	}
		}
		onResultHandler(codeWord);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Sends the word back under the "result" key that EUEXScanTVLogo reads, then finishes so the
	 * caller receives RESULT_OK.
	 */
	private void onResultHandler(String resultString) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", resultString);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
		
	}

}

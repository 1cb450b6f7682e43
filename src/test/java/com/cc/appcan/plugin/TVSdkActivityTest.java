/*
 * Drives the scan screen on the JVM. setUp creates the activity, fires the preview surface's
 * creation callbacks so the camera opens, and keeps that camera. Each test then feeds NV21 frames
 * to the waiting one-shot preview callback and turns the main looper. It checks the result intent,
 * beep, vibration, the auto focus loop, the decode thread's lifetime, the back button and the
 * five-minute idle close.
 */
package com.cc.appcan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import cn.com.veltatec.tvlogosdk.Logos;
import cn.com.veltatec.tvlogosdk.TVLogoRecognizer;
import cn.com.veltatec.tvlogosdk.camera.CameraManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

/**
 * The scan screen started directly, behind the plug-in's date check. The test plays the
 * device's part: the preview surface, the camera's frames and the beep's media info.
 */
@RunWith(RobolectricTestRunner.class)
public class TVSdkActivityTest {

	private ActivityController<TVSdkActivity> controller;
	private TVSdkActivity activity;
	private Camera camera;

	@Before
	public void setUp() {
		// Every media source reports a 100 ms duration with no preparation delay, so the beep
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(TVSdkActivity.class).setup();
		activity = controller.get();
		// Runs the main-thread work posted during setup before the surface callbacks fire.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.getCameraParentSurfaceView()).getFakeSurfaceHolder();
		// The fake holder never creates a surface by itself. Calling surfaceCreated on each
		// registered callback is what lets the screen open the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// CameraManager is a process-wide singleton, so its camera field holds the camera this
		// screen opened.
		camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	@After
	public void tearDown() {
		// Runs the rest of the lifecycle so each test leaves its screen destroyed before the next
		// one is built.
		controller.pause().stop().destroy();
	}

	@Test
	public void logoFrameEndsWithItsCodeWordAfterBeepAndVibration() {
		sendFrame(Logos.CCTV1);
		// Decoding happens on the decode thread, so the test polls until finish is called.
		waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The CCTV1 frame must give code word 1001, and the CCTV5 frame in the next test gives
		// 1005.
		assertEquals("1001", shadowOf(activity).getResultIntent().getStringExtra("result"));
		MediaPlayer beep = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
		assertEquals(200L, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void frameWithoutLogoAsksForTheNextFrame() {
		sendFrame(null);
		// A frame with no logo leads to a request for another frame, which shows up as a new
		// one-shot callback on the camera.
		waitFor(() -> previewCallback() != null);
		assertFalse(activity.isFinishing());

		sendFrame(Logos.CCTV5);
		waitFor(activity::isFinishing);
		assertEquals("1005", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void finishedAutoFocusPassAsksForTheNext() {
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// The finished pass only sends a message. The next autoFocus request appears once the main
		// looper handles it.
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());

		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void continuousScanningAsksForAFrameAfterAResult() {
		TVLogoRecognizer recognizer = ReflectionHelpers.getField(activity, "logoRecognizer");
		// In continuous mode the screen still finishes with its result, and it also asks for a
		// further frame.
		recognizer.setContinuousScanning(true);

		sendFrame(Logos.CCTV1);
		waitFor(activity::isFinishing);
		waitFor(() -> previewCallback() != null);
	}

	@Test
	public void pauseEndsTheDecodeThread() {
		TVLogoRecognizer recognizer = ReflectionHelpers.getField(activity, "logoRecognizer");
		// The recognizer's handler keeps the decode thread in a field named decodeThread.
		Thread decodeThread = ReflectionHelpers.getField(recognizer.getHandler(), "decodeThread");

		controller.pause();
		// The thread must be dead by the time pause returns, because isAlive is checked
		// immediately.
		assertFalse(decodeThread.isAlive());
		controller.resume();
		assertNotNull(recognizer.getHandler());
	}

	@Test
	public void backButtonFinishesWithNoResult() {
		activity.findViewById(EUExUtil.getResIdID("button_back")).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void idleScreenClosesAfterFiveMinutes() {
		// Four minutes leaves the finish pending, and one more minute reaches the five-minute
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertFalse(activity.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(activity.isFinishing());
	}

	private Camera.PreviewCallback previewCallback() {
		return ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
	}

	/**
	 * Hands the waiting one-shot preview callback an NV21 landscape frame whose quarter turn
	 * carries the logo in the middle of the scan area.
	 */
	private void sendFrame(String logo) {
		// Takes the waiting callback and clears it, so a later non-null value proves the screen
		// asked for a new frame.
		Camera.PreviewCallback callback = previewCallback();
		assertNotNull(callback);
		ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);

		Point resolution = CameraManager.get().getCameraResolution();
		int width = resolution.x, height = resolution.y;
		Rect area = activity.getScanArea();
		// The logo's side is three fifths of the scan area's shorter side, centred in the area.
		// For example, a 300 by 200 area gives a side of 120.
		int size = Math.min(area.width, area.height) * 3 / 5;
		// The portrait image is height wide and width tall, which is the camera resolution turned
		// a quarter.
		int[] portrait = logo == null ? Logos.paint(height, width)
				: Logos.paint(height, width, logo, area.x + (area.width - size) / 2, area.y + (area.height - size) / 2, size);
		// An NV21 frame holds width*height luma bytes followed by half as many chroma bytes, so
		// 640x480 needs 460800 bytes. The value 128 is neutral chroma.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Landscape pixel (x, y) takes portrait row x, column height-1-y, which turns the
				// portrait back a quarter. The low byte of the ARGB colour, 0 for black and 255
				// for white, is used as luma.
				frame[y * width + x] = (byte) (portrait[x * height + height - 1 - y] & 0xFF);
			}
		}
		// CameraManager's callback sends this frame, with the resolution, to the handler that
		// requested it.
		callback.onPreviewFrame(frame, camera);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Allows the decode thread ten seconds. Each round runs queued main-thread messages, where
		// results arrive, and yields so the decode thread can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}
}

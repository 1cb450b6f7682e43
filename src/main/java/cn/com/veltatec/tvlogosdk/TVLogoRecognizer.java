/*
 * Runs one camera-based TV logo recognition session for an activity that a TVRecognizerManager
 * supplies. createRecognize builds a TVLogoDetecter, and only when its initDetection reports OK
 * does it set up CameraManager and an InactivityTimer. resumeRecognize then opens the camera
 * straight away if a preview surface already exists; otherwise it registers this object as the
 * SurfaceHolder callback, so that surfaceCreated opens the camera later. Opening the camera copies
 * the scan area into rect, sets the capture flag and creates a CaptureActivityHandler tied to the
 * detector. Results arrive in handleDecode, pauseRecognize stops the handler and closes the
 * camera, and destroyRecognize shuts the timer down, so createRecognize must succeed before any of
 * them is called.
 */
package cn.com.veltatec.tvlogosdk;

import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.veltatec.tvlogosdk.camera.CameraManager;
import cn.com.veltatec.tvlogosdk.decode.CaptureActivityHandler;
import cn.com.veltatec.tvlogosdk.decode.InactivityTimer;
import cn.com.veltatec.tvlogosdk.tvlogo.FoundResult;
import cn.com.veltatec.tvlogosdk.tvlogo.ProId;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoDetecter;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoState;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoUtils;
import cn.com.veltatec.tvlogosdk.tvlogo.TVRecognizerManager;
import cn.com.veltatec.tvlogosdk.tvlogo.TVResult;

import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Rect;

public class TVLogoRecognizer implements SurfaceHolder.Callback {
	/**
	 * Runs once when the class loads; if OpenCV fails to initialise, the failure is only logged
	 * and loading goes on.
	 */
	static
	{
		if (!OpenCVLoader.initDebug()) 
		{
            Log.e("CaptureActivity", "Handle initialization error");
        }
	}
	private static final String TAG = TVLogoRecognizer.class.getName();
	/**
	 * Scan area, re-read from the manager on every successful camera open; it stays null until the
	 * first open.
	 */
	private Rect rect;
	
	private TVLogoDetecter detecter;
	private TVRecognizerManager tvRecognizerManager;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	/**
	 * Becomes true once the camera opens; pauseRecognize does not reset it.
	 */
	private boolean isNeedCapture = false;
	/**
	 * Says whether the preview surface currently exists; the surface callbacks keep it current,
	 * and createRecognize clears it.
	 */
	private boolean hasSurface;
	
	/**
	 * Defaults to false, so unless it is set, handleDecode does not ask for a preview restart
	 * after a result.
	 */
	private boolean continuousScanning;

	public TVLogoRecognizer(TVRecognizerManager tvRecognizerManager){
		this.tvRecognizerManager = tvRecognizerManager;
	}

	public CaptureActivityHandler getHandler() {
		return handler;
	}
	public Rect getRect() {
		return rect;
	}
	public void setHandler(CaptureActivityHandler handler) {
		this.handler = handler;
	}
	public boolean isNeedCapture() {
		return isNeedCapture;
	}

	public void setNeedCapture(boolean isNeedCapture) {
		this.isNeedCapture = isNeedCapture;
	}
	/**
	 * 
	 * 初始化预览
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera fails to open, the error is logged and the caller's activity is closed,
		// as createRecognize's caller does when setup fails; no handler is created.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			rect = this.tvRecognizerManager.getScanArea();
			setNeedCapture(true);
		} catch (IOException ioe) {
			Log.e(TAG, "camera open error", ioe);
			this.tvRecognizerManager.getActivity().finish();
			return;
		} catch (RuntimeException e) {
			Log.e(TAG, "camera open error", e);
			this.tvRecognizerManager.getActivity().finish();
			return;
		}
		// A handler is built only when none exists and createRecognize has made a detector;
		// pauseRecognize nulls the handler, so the next open builds a fresh one.
		if (handler == null && detecter != null) {
			handler = new CaptureActivityHandler(this, detecter);
		}
	}
	/**
	 * 
	 * 开始识别
	 * @return 0表示成功，否则失败
	 */
	public int createRecognize() {
		// Returns 0 on success and 255 when detector initialisation reports any state other than
		// OK.
		int ret = 0;
		detecter = new TVLogoDetecter(this.tvRecognizerManager);
		TVResult result = detecter.initDetection();
		// On failure, CameraManager and inactivityTimer stay uninitialised, so the caller must not
		// resume or decode afterwards.
		if(!result.getState().equals(TVLogoState.OK)){
			Log.e(TAG, result.getErrorDescription());
			ret = 255;
		}else{
			// 初始化摄像头工具类
			CameraManager.init(this.tvRecognizerManager.getActivity());

			// Starting with no surface means the first resumeRecognize registers the callback and
			// waits for surfaceCreated.
			hasSurface = false;

			inactivityTimer = new InactivityTimer(this.tvRecognizerManager.getActivity());			
		}
		return ret;
	}
	/**
	 * 
	 * 结束识别
	 */
	public void destroyRecognize() {
		// The timer is null when createRecognize failed or never ran.
		if(TVLogoUtils.objIsNotNull(inactivityTimer)){
			inactivityTimer.shutdown();
		}
	}
	/**
	 * 
	 * 暂停识别
	 */
	public void pauseRecognize() {
		if (handler != null) {
			// The handler is stopped and dropped before the camera driver closes, and it is nulled
			// so the next initCamera creates a new one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}
	/**
	 * 
	 * 处理识别的结果
	 * @param rawResult
	 */
	public void handleDecode(FoundResult rawResult) {
		
		// Needs the timer from a successful createRecognize; the timer is touched before the
		// result is forwarded to the manager.
		inactivityTimer.onActivity();		
		//返回的FoundResult为扫描后的结果  
		tvRecognizerManager.foundTVChannel(rawResult);
		if(isContinuousScanning()){
			// The message is identified by the ordinal of ProId.restart_preview.
			handler.sendEmptyMessage(ProId.restart_preview.ordinal());
		}
	}
	/**
	 * 开启识别
	 */
	public void resumeRecognize() {
		SurfaceView surfaceView = tvRecognizerManager.getCameraParentSurfaceView();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; closing the camera is left to pauseRecognize.
		hasSurface = false;
	}

	private boolean isContinuousScanning() {
		return continuousScanning;
	}

	public void setContinuousScanning(boolean continuousScanning) {
		this.continuousScanning = continuousScanning;
	}
	
	public Point getCameraResolution(){
		// Reads the resolution from the CameraManager singleton, which createRecognize
		// initialises.
		return CameraManager.get().getCameraResolution();
	}
}

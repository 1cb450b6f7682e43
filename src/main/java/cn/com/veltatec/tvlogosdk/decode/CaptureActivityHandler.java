package cn.com.veltatec.tvlogosdk.decode;

import android.os.Handler;
import android.os.Message;

import cn.com.veltatec.tvlogosdk.TVLogoRecognizer;
import cn.com.veltatec.tvlogosdk.camera.CameraManager;
import cn.com.veltatec.tvlogosdk.tvlogo.FoundResult;
import cn.com.veltatec.tvlogosdk.tvlogo.ProId;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoDetecter;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    DecodeThread decodeThread = null;
    TVLogoRecognizer recognizer = null;

    TVLogoDetecter detecter = null;

    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(TVLogoRecognizer recognizer, TVLogoDetecter detecter) {
        this.recognizer = recognizer;
        this.detecter = detecter;
        decodeThread = new DecodeThread(recognizer, detecter);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode, which only acts from SUCCESS, issue
        // the first frame request and the first auto focus request.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {

        int msgWhat = message.what;

        // Message codes are ProId ordinals, so this class, DecodeHandler and CameraManager callers
        // must all use the same ProId order.
        if (ProId.auto_focus.ordinal() == msgWhat) {
            // When one auto focus pass finishes, start another.
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, ProId.auto_focus.ordinal());
            }
        } else if (ProId.restart_preview.ordinal() == msgWhat) {
            restartPreviewAndDecode();
        } else if (ProId.decode_succeeded.ordinal() == msgWhat) {
            state = State.SUCCESS;

            recognizer.handleDecode((FoundResult) message.obj);
        } else if (ProId.decode_failed.ordinal() == msgWhat) {
            // When one decode fails, start another.
            state = State.PREVIEW;

            // Each failed decode asks for exactly one more frame, so only one frame is handed to
            // the decode thread at a time.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), ProId.decode.ordinal());
        }
    }

    /**
     * DONE makes a late auto_focus message a no-op, and restart_preview does nothing because it
     * needs SUCCESS; the decode thread is told to quit and waited for, and the pending frame,
     * focus and result messages are then dropped.
     */
    public void quitSynchronously() {
        state = State.DONE;

        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), ProId.quit.ordinal());
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(ProId.decode_succeeded.ordinal());
        removeMessages(ProId.decode_failed.ordinal());
        removeMessages(ProId.decode.ordinal());
        removeMessages(ProId.auto_focus.ordinal());
    }

    /**
     * Only acts from SUCCESS, so a restart request while already in PREVIEW cannot queue a second
     * frame or focus cycle.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;

            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), ProId.decode.ordinal());
            CameraManager.get().requestAutoFocus(this, ProId.auto_focus.ordinal());
        }
    }

    public void setDetecter(TVLogoDetecter detecter) {
        this.detecter = detecter;
    }
}

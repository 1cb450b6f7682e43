package cn.com.veltatec.tvlogosdk.decode;

import android.os.Handler;
import android.os.Looper;

import cn.com.veltatec.tvlogosdk.TVLogoRecognizer;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoDetecter;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images: DecodeHandler runs on its own
 * looper.
 */
final class DecodeThread extends Thread {

    private final TVLogoRecognizer recognizer;
    private final TVLogoDetecter detecter;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(TVLogoRecognizer recognizer, TVLogoDetecter detecter) {
        this.recognizer = recognizer;
        this.detecter = detecter;
    }

    /**
     * Waits until run() has made the handler.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(recognizer, detecter);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

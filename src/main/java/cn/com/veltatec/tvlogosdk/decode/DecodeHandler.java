package cn.com.veltatec.tvlogosdk.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.veltatec.tvlogosdk.TVLogoRecognizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import cn.com.veltatec.tvlogosdk.tvlogo.FoundResult;
import cn.com.veltatec.tvlogosdk.tvlogo.ProId;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoDetecter;
import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoUtils;
import cn.com.veltatec.tvlogosdk.tvlogo.TVRecognitionResult;

/**
 * Runs on the decode thread's looper and handles only decode and quit messages; other codes are
 * ignored.
 */
final class DecodeHandler extends Handler {

    TVLogoDetecter detecter = null;

    TVLogoRecognizer recognizer = null;

    DecodeHandler(TVLogoRecognizer recognizer, TVLogoDetecter detecter) {
        this.recognizer = recognizer;
        this.detecter = detecter;
    }

    @Override
    public void handleMessage(Message message) {
        int id = message.what;

        if (id == ProId.decode.ordinal()) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (id == ProId.quit.ordinal()) {
            // Stops this thread's looper, so messages still queued here are never handled.
            Looper.myLooper().quit();
        }
    }

    /**
     * Rotate the preview frame, crop the viewfinder rectangle and run the logo detection on it.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates the luminance plane 90 degrees clockwise; only the first width*height bytes are
        // read and the rest stays zero. Example with width 4, height 3: source x=1, y=2 lands at
        // 1*3+3-2-1 = 3.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }

        // From here width and height describe the rotated frame, so the rectangle from
        // recognizer.getRect() must be in rotated coordinates.
        int tmp = width; // swap width and height for the rotated frame
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData,
                width, height,
                recognizer.getRect().x,
                recognizer.getRect().y,
                recognizer.getRect().width,
                recognizer.getRect().height,
                false);

        int[] pixels = source.renderThumbnail();
        int W = source.getThumbnailWidth();
        int H = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, W, W, H, Bitmap.Config.ARGB_8888);

        // With no detecter, neither result message is sent back, so the capture handler gets no
        // request for another frame from this path.
        if (null != detecter) {
            TVRecognitionResult ret =  detecter.detectLogoByDetection(bitmap);

            // Only a non-null result with a non-empty channel counts as success; anything else
            // sends decode_failed, which makes the capture handler request the next frame.
            if (TVLogoUtils.objIsNotNull(ret)
                    && TVLogoUtils.strIsNotNull(ret.getChannel())) {
                Message msg = new Message();
                //开启识别的标志
                recognizer.isNeedCapture();
                if (null != recognizer.getHandler()) {
                    String channel = ret.getChannel();
                    FoundResult found = new FoundResult();
                    found.setChannel(channel);
                    msg.obj = found;
                    msg.what = ProId.decode_succeeded.ordinal();
                    recognizer.getHandler().sendMessage(msg);
                }
            } else {
                if (null != recognizer.getHandler()){
                    recognizer.getHandler().sendEmptyMessage(ProId.decode_failed.ordinal());
                }
            }
        }
    }
}

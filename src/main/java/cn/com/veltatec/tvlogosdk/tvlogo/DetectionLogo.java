package cn.com.veltatec.tvlogosdk.tvlogo;

import org.opencv.core.Mat;

/**
 * Wraps a native detector; mNativeObj is the handle from nativeCreateObject and is passed to every
 * native call.
 */
public class DetectionLogo {
    private long mNativeObj = 0;

    public DetectionLogo() {
        mNativeObj = nativeCreateObject();
    }

    /**
     * init cas file
     * @param casPath  cas dat file path
     * @param tempFilePath  temp file path (can read and write)
     * @return   0: init successful
     */
    public int init(String casPath,String tempFilePath) {
        return nativeInit(mNativeObj, casPath,tempFilePath);
    }

    /**
     *
     * @param mat   mat
     * @param result result and error info
     * @return 0: success
     */
    public int detect(Mat mat, TVRecognitionResult result) {
        // Only the Mat's native address crosses to native code, so mat must stay alive until this
        // returns; result is filled in place.
        return nativeDetect(mNativeObj, mat.getNativeObjAddr(),result);
    }

    private static native long nativeCreateObject();
    private static native int nativeInit(long thiz, String casPath,String tempPath);
    private static native int nativeDetect(long thiz, long mat_addr, TVRecognitionResult result);
}

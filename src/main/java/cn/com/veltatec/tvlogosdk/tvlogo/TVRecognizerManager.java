package cn.com.veltatec.tvlogosdk.tvlogo;

import android.app.Activity;
import android.view.SurfaceView;

import org.opencv.core.Rect;

/**
 * Description: 库调用接口<br>
 * 项目中的Activity跟该借口实现，用于引擎跟界面交互<br>
 */
public interface TVRecognizerManager {
    /**
     * Description: 获取识别到的台标<br>
     *
     * @param foundResult 识别结果
     */
    void foundTVChannel(FoundResult foundResult);
    /**
     * Description: 获取扫描区域<br>
     *
     * @return 项目中扫描区Rect(x, y, w, h), TVLogoRecognizer中getCameraResolution获取到摄像头分辨率对项目中的扫描区域进行转换
     */
    Rect getScanArea();

    /**
     * Description: 获取摄像头预览容器<br>
     *
     * @return 返回摄像头预览容器
     */
    SurfaceView getCameraParentSurfaceView();

    /**
     * Description: 获取调用Activity<br>
     *
     * @return 返回调用Activity
     */
    Activity getActivity();

}

/*
 * Static helpers that check objects, maps, lists and strings for null (and, except for objects,
 * emptiness), and that save an OpenCV image as a JPEG in external storage.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Description: 工具类<br>
 */
public class TVLogoUtils {

    public static boolean objIsNotNull(Object obj) {
        return obj != null;
    }

    public static boolean mapIsNotNull(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean listIsNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean strIsNotNull(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 保存图片到外部存储的tvlogo目录,保存失败时忽略
     *
     * @param name 文件名(不含扩展名)
     * @param mat  图片,为null时不保存(未做二值化的类别没有二值图)
     */
    public static void savePict(String name, Mat mat) {
        if (mat == null) {
            return;
        }
        // The tvlogo directory is created on any call where it is missing. The file is the name
        // plus .jpg, so "frame1" becomes tvlogo/frame1.jpg and replaces an earlier file of that
        // name.
        File dir = new File(Environment.getExternalStorageDirectory(), "tvlogo");
        dir.mkdirs();
        Imgcodecs.imwrite(new File(dir, name + ".jpg").getAbsolutePath(), mat);
    }
}

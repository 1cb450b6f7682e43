/*
 * Detects TV channel logos in a frame through one of two independent paths. The cascade path:
 * init() parses the asset mapping XML into categories, copies each classifier's dat file into a
 * private directory and loads an OpenCV CascadeClassifier from it; detectLogo then grays the frame
 * and tries each category's primary classifiers, falling back to son classifiers inside a region
 * relative to the primary hit. The native path: initDetection() copies every asset under data into
 * the same directory and initialises the shared DetectionLogo, which detectLogoByDetection then
 * calls on a gray frame. Each path needs its own init call first.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.veltatec.tvlogosdk.config.LocationParent;
import cn.com.veltatec.tvlogosdk.config.PullBookParser;
import cn.com.veltatec.tvlogosdk.config.TVLogoCategory;
import cn.com.veltatec.tvlogosdk.config.TVLogoClassifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;
import org.xmlpull.v1.XmlPullParserException;

public class TVLogoDetecter {

    /**
     * Asset read from the assets root by init(); it lists the categories and their classifiers.
     */
    private static String MappingFileName = "CascadeClassifierFileMapping.xml";

    /**
     * Name given to getDir; init() and initDetection() both copy their files into this one private
     * directory.
     */
    private static String Cascade = "cascade";

    /**
     * Prefix joined with a bare file name to open assets; initDetection lists the same folder as
     * "data" without the slash.
     */
    private static String AssetsData = "data/";

    private Context context;

    private TVRecognizerManager recognizerManager;

    /**
     * Replaced by init(); before that it is the empty list from the constructor, so
     * detectLogo(Mat) loops zero times and returns an empty list.
     */
    private List<TVLogoCategory> categorys;

    /**
     * 图像处理方法名
     */
    private String ImgPor_AdaptiveThreshold = "adaptiveThreshold";
    /**
     * Like the adaptiveThreshold name above, these are keys tested only with containsKey in a
     * category's or son classifier's image-processing map; the mapped values are never read here.
     */
    private String ImgPor_UnaryComplement = "unaryComplement";
    private String ImgPor_Resize = "resize";
    private String ImgPor_Erode = "erode";
    private String ImgPor_Dilate = "dilate";
    /**
     * Static, so every TVLogoDetecter shares one native detector, and initDetection on any
     * instance re-initialises it for all.
     */
    private static DetectionLogo detectionLogo;

    static {
        // The native library has to be loaded before DetectionLogo's constructor calls its native
        // create method; if loading fails, the class cannot initialise.
        System.loadLibrary("detection_tvLogo");
        detectionLogo = new DetectionLogo();
    }

    public TVLogoDetecter(TVRecognizerManager recognizerManager) {
        super();
        this.recognizerManager = recognizerManager;
        // This context supplies assets, the private cascade directory and the cache directory used
        // below.
        this.context = recognizerManager.getActivity();
        categorys = new ArrayList<TVLogoCategory>();
    }

    /**
     * Inverts a binary image in place, one element at a time through get/put: 0 becomes 250 and
     * any nonzero value becomes 0, so a 0/255 image from adaptiveThreshold turns into 250/0. For
     * the single-channel Mats passed here, nc equals the column count.
     */
    private static void unaryComplement(Mat binaryMat){
        int nr=binaryMat.rows();
        int nc=binaryMat.cols()*binaryMat.channels();
        double[] datas1 = {255.0-5};
        double[] datas2 = {0.0};
        for(int j=0;j< nr;j++)
        {
            for(int i=0;i< nc;i++)
            {
                double[] data = binaryMat.get(j, i);
                if(data[0]==0)
                {
                    binaryMat.put(j,i,datas1);
                }
                else
                {
                    binaryMat.put(j,i,datas2);
                }
            }
        }
    }

    /**
     * @return 初始化结果,失败时带错误描述
     */
    public TVResult init() {
        TVResult result = new TVResult();
        // Starting at SDKInitErr means every early return reports failure with only a description
        // added; the state becomes OK only after all classifiers load.
        result.setState(TVLogoState.SDKInitErr);
        //load CascadeClassifierFileMapping.xml
        InputStream casInputStream = null;
        try {
            casInputStream = context.getAssets().open(MappingFileName);
        } catch (IOException e) {
            result.setErrorDescription(ErrorCode.MappingFileNOtFound.getDescription());
            return result;
        }

        try {
            // Replaces the category list wholesale, so calling init() again discards previously
            // loaded classifiers.
            categorys = PullBookParser.parse(casInputStream);
        } catch (XmlPullParserException e) {
            result.setErrorDescription("not found CascadeClassifierFileMapping.xml file.");
            return result;
        } catch (IOException e) {
            result.setErrorDescription("read CascadeClassifierFileMapping.xml file error.");
            return result;
        } catch (Exception e) {
            result.setErrorDescription(e.getLocalizedMessage());
            return result;
        }

        //load dat file
        for (TVLogoCategory t : categorys) {
            // Every classifier in every category, primary or son, gets its file copied and a
            // CascadeClassifier attached.
            HashMap<String, TVLogoClassifier> logoMap = t.getLogoClassifierMap();
            Set<String> logoSet = logoMap.keySet();
            Iterator<String> keyItr = logoSet.iterator();
            while (keyItr.hasNext()) {
                String key = keyItr.next();
                TVLogoClassifier tvLogoClassifier = logoMap.get(key);
                InputStream is = null;
                try {
                    is = context.getResources().getAssets().open(AssetsData + tvLogoClassifier.getFilename());
                } catch (IOException e) {
                    // Init stops at the first missing asset; classifiers handled earlier in the
                    // loop keep their loaded CascadeClassifier.
                    result.setErrorDescription("read dat file error, file name: " + tvLogoClassifier.getFilename());
                    return result;
                }

                File cascadeDir = context.getDir(Cascade, Context.MODE_PRIVATE);
                // The asset is copied out to a real file because OpenCV's CascadeClassifier
                // constructor loads from a file path, not a stream; an existing file of the same
                // name is overwritten.
                File cascadeFile = new File(cascadeDir, tvLogoClassifier.getFilename());
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(cascadeFile);
                } catch (FileNotFoundException e) {
                    result.setErrorDescription("not found dat file, file name: " + tvLogoClassifier.getFilename());
                    return result;
                }

                byte[] buffer = new byte[4096];
                int bytesRead;
                try {
                    // Copies in 4096-byte chunks until read() returns -1 at end of stream.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        os.write(buffer, 0, bytesRead);
                    }
                    is.close();
                    os.close();
                } catch (IOException e) {
                    result.setErrorDescription(ErrorCode.DatFileReadError.getDescription() + " file name: " + tvLogoClassifier.getFilename());
                    return result;
                }
                CascadeClassifier cascadeClassifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
                // Stored on the classifier so detectLogo reuses it on every frame without
                // reloading the file.
                tvLogoClassifier.setCascadeClassifier(cascadeClassifier);
            }
        }

        result.setState(TVLogoState.OK);

        return result;
    }

    /**
     * 识别视频过程,传入监控pic图片,返回监控得到的频道名称
     */
    public List<TVLogoRecognitionResultDto> detectLogo(Mat gray, double scale) {
        List<TVLogoRecognitionResultDto> result = new ArrayList<TVLogoRecognitionResultDto>();

        // Smaller side of the frame, passed to getMaxSize to bound detection size; for a 640x480
        // frame min is 480.
        int min = gray.cols();
        if (min > gray.rows()) {
            min = gray.rows();
        }

        //循环所有类别
        List<TVLogoRecognitionResultDto> tmpResult = new ArrayList<TVLogoRecognitionResultDto>();
        // Shared by all categories and reassigned only when a category lists adaptiveThreshold, so
        // a category without it can still see the previous category's image.
        Mat binaryMat = null;
        //图像处理是否成功
        boolean isImgPor = true;
        for (TVLogoCategory tvLogoCategory : categorys) {
            // Reset per category; true only when this category thresholded, which makes its
            // primaries run on binaryMat instead of gray.
            isImgPor = false;

            //1.资源量化
            if (TVLogoUtils.mapIsNotNull(tvLogoCategory.getImgProcMethods())
                    && tvLogoCategory.getImgProcMethods().containsKey(ImgPor_AdaptiveThreshold)) {
                binaryMat = new Mat();
                // Mean-C threshold over a 25x25 block with C=10: a pixel becomes 255 if above
                // local mean minus 10, else 0; with local mean 100 the cutoff is 90, so 95 maps to
                // 255 and 85 to 0.
                Imgproc.adaptiveThreshold(gray, binaryMat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 25, 10);
                isImgPor = true;
            }

            //对图片取反,黑底白字,改变二值化图片
            if (TVLogoUtils.mapIsNotNull(tvLogoCategory.getImgProcMethods())
                    && tvLogoCategory.getImgProcMethods().containsKey(ImgPor_UnaryComplement)) {
                unaryComplement(binaryMat);
            }

            HashMap<String, TVLogoClassifier> logoMap = tvLogoCategory.getLogoClassifierMap();
            //主要识别台标的集合
            List<String> channelClassifierSet = tvLogoCategory.getPrimaryClassifier();
            //循环该类别每个主要识别台标
            for (String string : channelClassifierSet) {
                // Primary names are looked up in the same category map that init() filled, so each
                // must be a key there.
                TVLogoClassifier tvLogoClassifier = logoMap.get(string);
                CascadeClassifier cascadeClassifier = tvLogoClassifier.getCascadeClassifier();
                List<Rect> detRects = null;

                //主要台标判断
                if (isImgPor) {
                    //当前类别已经图像处理
                    detRects = detect(binaryMat, cascadeClassifier, tvLogoClassifier.getMinSize(), tvLogoClassifier.getMaxSize(min));
                } else {
                    detRects = detect(gray, cascadeClassifier, tvLogoClassifier.getMinSize(), tvLogoClassifier.getMaxSize(min));
                }

                //找到物理台标
                if (TVLogoUtils.listIsNotNull(detRects)) {
                    //找到了频道,直接封装返回
                    if (TVLogoUtils.strIsNotNull(tvLogoClassifier.getChannel())) {
                        // A primary classifier that carries a channel ends the whole search on its
                        // first detection, so the order of categories and of primary lists decides
                        // which match wins.
                        TVLogoRecognitionResultDto resultDto = new TVLogoRecognitionResultDto();
                        resultDto.setChannel(tvLogoClassifier.getChannel());
                        resultDto.setLogoRectList(detRects);
                        result.add(resultDto);

                        return result;
                    } else {
                        // A primary without a channel only locates the logo; its sons, run inside
                        // a sub-region of that hit, supply the channel.
                        if (TVLogoUtils.listIsNotNull(tvLogoClassifier.getSons())) {
                            boolean isNotFound = true;
                            for (String son : tvLogoClassifier.getSons()) {
                                TVLogoClassifier sonClassifier = logoMap.get(son);
                                // Only the first rectangle detectMultiScale returned is used as
                                // the parent, even if several were found.
                                Rect parentRect = detRects.get(0);
                                Rect roi = getCharArea(sonClassifier, parentRect, gray);
                                // The smaller side of the son region is passed to detectChar as
                                // the bound for the son's maximum size.
                                int minWH = roi.height;
                                if (minWH > roi.width) {
                                    minWH = roi.width;
                                }
                                // submat shares pixels with gray; isImgPor is cleared just below,
                                // so the clone branch always runs and the in-place steps never
                                // alter gray, which later sons and categories reuse.
                                Mat charArea = gray.submat(roi);

                                Mat charAreaGrayMat = new Mat();
                                // Clearing isImgPor here also makes any later primary of this
                                // category run on gray instead of binaryMat.
                                isImgPor = false;
                                if (isImgPor) {
                                    charAreaGrayMat = charArea;
                                } else {
                                    charAreaGrayMat = charArea.clone();
                                }

                                // One UUID tags every image saved during this son's attempts so
                                // they can be grouped.
                                String uuidStr = UUID.randomUUID().toString();

                                //1.资源量化
                                if (TVLogoUtils.mapIsNotNull(sonClassifier.getImgProcMethods())
                                        && sonClassifier.getImgProcMethods().containsKey(ImgPor_AdaptiveThreshold)) {
                                    // Smaller block (15) and offset (6) than the full-frame
                                    // threshold, applied in place on the cropped region.
                                    Imgproc.adaptiveThreshold(charAreaGrayMat, charAreaGrayMat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, 6);
                                }

                                //对图片取反,黑底白字,改变二值化图片
                                if (TVLogoUtils.mapIsNotNull(sonClassifier.getImgProcMethods())
                                        && sonClassifier.getImgProcMethods().containsKey(ImgPor_UnaryComplement)) {
                                    unaryComplement(charAreaGrayMat);
                                    TVLogoUtils.savePict(uuidStr + "_TVLogoDemo_baiyulan_unaryComplement", charAreaGrayMat);
                                }
                                // Three detectChar attempts follow: after threshold/complement,
                                // after erosion and after dilation; each step modifies
                                // charAreaGrayMat in place, so they accumulate, and an attempt
                                // reruns on the unchanged image when its step is not listed.
                                result = detectChar(charAreaGrayMat, sonClassifier, minWH, detRects);
                                if (TVLogoUtils.listIsNotNull(result)) {
                                    return result;
                                }

                                //2.腐蚀
                                if (TVLogoUtils.mapIsNotNull(sonClassifier.getImgProcMethods())
                                        && sonClassifier.getImgProcMethods().containsKey(ImgPor_Erode)) {
                                    int erosion_size = 2;
                                    // A 2x2 rectangular element; erosion shrinks bright regions,
                                    // separating strokes that touch.
                                    Mat element = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_RECT,
                                            new Size(erosion_size, erosion_size));
                                    Imgproc.erode(charAreaGrayMat, charAreaGrayMat, element);
                                    TVLogoUtils.savePict(uuidStr + "_TVLogoDemo_baiyulan_erode", charAreaGrayMat);
                                }
                                result = detectChar(charAreaGrayMat, sonClassifier, minWH, detRects);
                                if (TVLogoUtils.listIsNotNull(result)) {
                                    return result;
                                }

                                //3.膨胀
                                if (TVLogoUtils.mapIsNotNull(sonClassifier.getImgProcMethods())
                                        && sonClassifier.getImgProcMethods().containsKey(ImgPor_Dilate)) {
                                    int dilate_size = 2;
                                    // Dilation with the same 2x2 element grows bright regions,
                                    // reconnecting broken strokes.
                                    Mat dilate_element = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_RECT,
                                            new Size(dilate_size, dilate_size));
                                    Imgproc.dilate(charAreaGrayMat, charAreaGrayMat, dilate_element);
                                    TVLogoUtils.savePict(uuidStr + "_TVLogoDemo_baiyulan_dilate", charAreaGrayMat);
                                }
                                result = detectChar(charAreaGrayMat, sonClassifier, minWH, detRects);
                                if (TVLogoUtils.listIsNotNull(result)) {
                                    return result;
                                }
                                // Reached only when all three attempts for this son found nothing;
                                // the loop then moves to the next son.
                                TVLogoUtils.savePict("baiyulan_dian_not_found_"+uuidStr, charAreaGrayMat);
                                TVLogoUtils.savePict("baiyulan_not_found_"+uuidStr, binaryMat);
                            }

                            // A son that matched has returned above, so none did: result holds
                            // the null from the last detectChar, and the remaining primaries and
                            // categories are tried.
                            if (isNotFound) {
                                // Replacing the null keeps result non-null, so if nothing later
                                // matches the method returns this empty list.
                                result = new ArrayList<TVLogoRecognitionResultDto>();
                            }

                        }
                    }
                }
            }
        }

        // Matches always return early, so reaching here means no match and result is an empty
        // list, never null.
        return result;
    }


    private List<Rect> detect(Mat charAreaMat,
                              CascadeClassifier cascadeClassifier,
                              Size minSize, Size max) {
        MatOfRect logos = new MatOfRect();
        // Scale factor 1.1 grows the search window by 10% per pyramid level; minNeighbors 2 keeps
        // only hits confirmed by at least two overlapping detections; sizes are bounded by minSize
        // and max.
        cascadeClassifier.detectMultiScale(charAreaMat, logos, 1.1, 2, Objdetect.CASCADE_SCALE_IMAGE, minSize, max);
        List<Rect> logosList = logos.toList();

        int j = 0;
        if (logosList.size() > 0) {
            Mat saveGray = charAreaMat.clone();
            String uuidStr = UUID.randomUUID().toString();
            for (Rect r : logosList) {
                Mat dian = charAreaMat.submat(r);
                Imgproc.rectangle(saveGray, r.tl(), r.br(), new Scalar(255), 3);
                j++;
            }

            return logosList;
        }

        // Returns null rather than an empty list when nothing is found; every caller tests the
        // result with TVLogoUtils.listIsNotNull.
        return null;
    }

    /**
     * 识别视频过程,传入监控bitmap,返回监控得到的频道名称
     *
     * @param bitmap
     * @return 识别结果
     */
    public List<TVLogoRecognitionResultDto> detectLogo(Bitmap bitmap) {
        Mat image = new Mat();
        // bitmapToMat gives a four-channel RGBA Mat, which cvtColor reduces to one channel.
        Utils.bitmapToMat(bitmap, image);
        //灰度化
        Mat gray = new Mat();
        // Utils.bitmapToMat yields an RGBA Mat, hence the RGBA-to-gray conversion before the
        // cascade search.
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_RGBA2GRAY);
        TVLogoUtils.savePict("gray_" + UUID.randomUUID().toString(), gray);

        // Scale is passed as 1.
        return detectLogo(gray, 1d);
    }

    /**
     * 获取字的区域
     */
    private Rect getCharArea(TVLogoClassifier sonClassifier, Rect parentRect, Mat gray) {
        //防止越界处理
        Rect roi = new Rect();
        LocationParent lp = sonClassifier.getLocationParent();
        // The son region is placed by fractions of the parent rectangle, with each product
        // truncated by the int cast; a parent at (100,50) sized 200x80 with fractions x=0.5,
        // y=0.25, w=0.5, h=0.5 gives x=200, y=70, height 40 and width 100.
        roi.x = parentRect.x + (int) (parentRect.width * lp.getX());
        roi.y = parentRect.y + (int) (parentRect.height * lp.getY());
        roi.height = (int) (parentRect.height * lp.getHeight());
        // Height and width are clipped to the bottom and right edges of gray; in the example
        // above, a 250-pixel-wide frame cuts the width to 250-200=50.
        if (roi.height > gray.height() - roi.y) {
            roi.height = gray.height() - roi.y;
        }
        roi.width = (int) (parentRect.width * lp.getWidth());
        if (roi.width > gray.width() - roi.x) {
            roi.width = gray.width() - roi.x;
        }

        return roi;
    }

    /**
     * 每次调用此方法只识别一个字
     *
     * @param charAreaMat     字的区域Mat
     * @param sonClassifier
     * @param min
     * @param detRects        主要台标的位置
     * @return 识别结果,未找到时为null
     */
    private List<TVLogoRecognitionResultDto> detectChar(Mat charAreaMat,
                                                        TVLogoClassifier sonClassifier,
                                                        int min,
                                                        List<Rect> detRects) {

        List<TVLogoRecognitionResultDto> result = new ArrayList<TVLogoRecognitionResultDto>();
        TVLogoRecognitionResultDto resultDto;

        //加载该子分类
        CascadeClassifier dianCascadeClassifier = sonClassifier.getCascadeClassifier();
        // The maximum size is derived from the region's smaller side, passed in as min.
        List<Rect> detTmpRects = detect(charAreaMat, dianCascadeClassifier, sonClassifier.getMinSize(), sonClassifier.getMaxSize(min));
        //是该点
        if (TVLogoUtils.listIsNotNull(detTmpRects)) {
            // Only the first son hit is cropped and resized to the son's minimum size before
            // saving.
            Mat dian = charAreaMat.submat(detTmpRects.get(0));
            Imgproc.resize(dian, dian, sonClassifier.getMinSize());
            TVLogoUtils.savePict("baiyulan_dian_pos_"
                            + sonClassifier.getMinWidth() + "_" + sonClassifier.getMinHeight() + "_"
                            + UUID.randomUUID().toString(), dian);
            resultDto = new TVLogoRecognitionResultDto();
            // The result pairs the son's channel with the parent logo rectangles and the son's own
            // word rectangles.
            resultDto.setChannel(sonClassifier.getChannel());

            resultDto.setLogoRectList(detRects);
            resultDto.setWordRectList(detTmpRects);

            result.add(resultDto);
        } else {
            // Null marks no match, so detectLogo moves on to the next image-processing stage.
            result = null;
        }

        return result;
    }

    public TVResult initDetection() {
        TVResult result = new TVResult();
        // Same private directory that init() uses, so files from both paths sit together.
        File cascadeDir = context.getDir(Cascade, Context.MODE_PRIVATE);
        InputStream is;
        FileOutputStream os;
        File cascadeFile;
        try {
            // Every asset under data is copied, whether or not the mapping XML names it; any
            // exception while listing or copying gives CopyDataFileErr with the exception's
            // message.
            String[] subassets = context.getAssets().list("data");
            byte[] buffer;
            int bytesRead;
            for (String subName:subassets) {
                is = context.getResources().getAssets().open(AssetsData + subName);
                cascadeFile = new File(cascadeDir, subName);
                os = new FileOutputStream(cascadeFile);
                buffer = new byte[4096];
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                is.close();
                os.close();
            }
        } catch (Exception e) {
            result.setState(TVLogoState.CopyDataFileErr);
            result.setErrorDescription(e.getLocalizedMessage());
            return result;
        }
        // The native init receives the directory of copied files plus a writable temp file path in
        // the app cache.
        String tempFilePath = context.getCacheDir().getAbsolutePath() + "/temp.dat";
        int retVal = detectionLogo.init(cascadeDir.getAbsolutePath(), tempFilePath);
        // DetectionLogo.init returns 0 on success; any other value maps to SDKInitErr.
        if (retVal == 0) {
            result.setState(TVLogoState.OK);
        } else {
            result.setErrorDescription(" tvlogosdk init err");
            result.setState(TVLogoState.SDKInitErr);
        }
        return result;
    }

    public TVRecognitionResult detectLogoByDetection(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        //灰度化
        Mat gray = new Mat();
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_RGBA2GRAY);

        TVRecognitionResult result = new TVRecognitionResult();
        // The native call fills result in place; its return code is not checked, and only a
        // non-empty channel counts as a hit.
        detectionLogo.detect(gray, result);
        if (TVLogoUtils.strIsNotNull(result.getChannel())) {
            return result;
        }
        // Null rather than an empty result signals no logo, which callers treat as a failed frame.
        return null;
    }
}

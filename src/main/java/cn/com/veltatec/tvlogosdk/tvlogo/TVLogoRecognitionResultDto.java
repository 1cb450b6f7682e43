package cn.com.veltatec.tvlogosdk.tvlogo;

import java.util.List;

import org.opencv.core.Rect;

/**
 * One recognized channel with the primary logo rects and, when a son classifier matched, the
 * character rects. Setters store the given list itself, not a copy.
 */
public class TVLogoRecognitionResultDto {

    /**
     * 终端频道名称
     */
    private String channel;

    /**
     * 台标位置
     */
    private List<Rect> logoRectList;

    /**
     * 字的位置
     */
    private List<Rect> wordRectList;

    /**
     * @return logoRectList
     */
    public List<Rect> getLogoRectList() {
        return logoRectList;
    }

    /**
     * @param rectList 要设置的 logoRectList
     */
    public void setLogoRectList(List<Rect> rectList) {
        this.logoRectList = rectList;
    }

    /**
     * @return wordRectList
     */
    public List<Rect> getWordRectList() {
        return wordRectList;
    }

    /**
     * @param wordRectList 要设置的 wordRectList
     */
    public void setWordRectList(List<Rect> wordRectList) {
        this.wordRectList = wordRectList;
    }

    /**
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel 要设置的 channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}

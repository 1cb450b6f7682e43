/*
 * Holds one recognition result: a channel string with a category id and name, plus two OpenCV
 * rectangles, one for the logo and one for the word region. Each rectangle can be set whole or as
 * four separate int fields. The getter builds the Rect from those ints the first time it is read
 * and caches it, so the int setters must run before the first getLogoRect or getWordRect call.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

import org.opencv.core.Rect;

/**
 * Description: 识别结果对象<br>
 */
public class TVRecognitionResult {

    private String channel;
    private String categoryId;
    private String categoryName;

    /**
     * Starts null so the first getLogoRect call builds it from the four int fields below; a
     * non-null value, whether set here or built once, wins over later int changes.
     */
    private Rect logoRect = null;
    private int logoRectX;
    private int logoRectY;
    private int logoRectWidth;
    private int logoRectHeight;

    /**
     * Follows the same lazy rule as logoRect and also starts null, as an object field with no
     * initializer.
     */
    private Rect wordRect;
    private int wordRectX;
    private int wordRectY;
    private int wordRectWidth;
    private int wordRectHeight;

    public TVRecognitionResult () {

    }

    public TVRecognitionResult (String channel, String categoryId, String categoryName) {
        this.channel        = channel;
        this.categoryId     = categoryId;
        this.categoryName   = categoryName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCategoryId() {
        return  categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public
    void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Builds and caches the Rect only while logoRect is null. With x 10, y 20, width 100 and
     * height 50 it returns Rect(10, 20, 100, 50), and a later setLogoRectX(30) leaves that cached
     * Rect unchanged until setLogoRect(null) clears it.
     */
    public Rect getLogoRect() {
        if(null == this.logoRect) {
            logoRect = new Rect(logoRectX, logoRectY, logoRectWidth, logoRectHeight);
        }
        return logoRect;
    }

    public void setLogoRect(Rect logoRect) {
        this.logoRect = logoRect;
    }

    /**
     * Mirrors getLogoRect for the word region, caching a Rect built from the four wordRect ints.
     */
    public Rect getWordRect() {
        if(null == this.wordRect) {
            wordRect = new Rect(wordRectX, wordRectY, wordRectWidth, wordRectHeight);
        }
        return wordRect;
    }

    public void setWordRect(Rect wordRect) {
        this.wordRect = wordRect;
    }

    public int getLogoRectX() {
        return this.logoRectX;
    }

    public void setLogoRectX(int logoRectX) {
        this.logoRectX = logoRectX;
    }

    public int getLogoRectY() {
        return this.logoRectY;
    }

    public void setLogoRectY(int logoRectY) {
        this.logoRectY = logoRectY;
    }

    public int getLogoRectWidth() {
        return this.logoRectWidth;
    }

    public void setLogoRectWidth(int logoRectWidth) {
        this.logoRectWidth = logoRectWidth;
    }

    public int getLogoRectHeight() {
        return this.logoRectHeight;
    }

    public void setLogoRectHeight(int logoRectHeight) {
        this.logoRectHeight = logoRectHeight;
    }

    public int getWordRectX() {
        return this.wordRectX;
    }

    public void setWordRectX(int wordRectX) {
        this.wordRectX = wordRectX;
    }

    public int getWordRectY() {
        return this.wordRectY;
    }

    public void setWordRectY(int wordRectY) {
        this.wordRectY = wordRectY;
    }

    public int getWordRectWidth() {
        return this.wordRectWidth;
    }

    public void setWordRectWidth(int wordRectWidth) {
        this.wordRectWidth = wordRectWidth;
    }

    public int getWordRectHeight() {
        return this.wordRectHeight;
    }

    public void setWordRectHeight(int wordRectHeight) {
        this.wordRectHeight = wordRectHeight;
    }
}

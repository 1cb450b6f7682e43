/*
 * Outcome states for SDK setup and data-file copying, each carrying a fixed numeric code.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

public enum TVLogoState {
    /**
     * 成功
     */
    OK(0),

    /**
     * 复制data目录下的dat文件失败
     */
    CopyDataFileErr(1),


    /**
     * TVLogoSDK初始化错误
     */
    SDKInitErr(255);

    /**
     * Numeric code given to each constant: 0, 1 or 255.
     */
    private int state;

    private TVLogoState(int state) {
        this.state = state;
    }
}

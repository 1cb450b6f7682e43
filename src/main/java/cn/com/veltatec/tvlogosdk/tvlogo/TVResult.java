/*
 * Carries the outcome of a logo recognition call as a TVLogoState code with a free-text error
 * description; both are plain fields with no checks, and each stays null until set.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

/**
 * Description: 电视台标识别结果<br>
 */
public class TVResult {
    private TVLogoState state;
    private String errorDescription;


    /**
     * Description: 错误描述<br>
     *
     * @return 错误描述
     */
    public String getErrorDescription() {
        return errorDescription;
    }


    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Description: 台标识别返回码<br>
     *
     * @return 台标识别返回码
     */
    public TVLogoState getState() {
        return state;
    }

    public void setState(TVLogoState s) {
        this.state = s;
    }
}

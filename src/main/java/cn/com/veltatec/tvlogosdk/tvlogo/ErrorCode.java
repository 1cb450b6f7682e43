/*
 * Codes for failures during initialisation, each with a fixed English description that
 * getDescription returns.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

/**
 * Description: 初始化错误码<br>
 */
public enum ErrorCode {
    MappingFileNOtFound("not found CascadeClassifierFileMapping.xml file."),
    DatFileReadError("read dat file error.");

    private String description;

    private ErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

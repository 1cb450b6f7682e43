/*
 * Holds one recognised channel name, written and read only through its accessors.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

/**
 * Description: 识别到的台标<br>
 */
public class FoundResult {

    /**
     * 频道名称
     */
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

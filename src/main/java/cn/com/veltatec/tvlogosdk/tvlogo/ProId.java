/*
 * Message codes whose ordinal values serve as Handler message "what" values.
 */
package cn.com.veltatec.tvlogosdk.tvlogo;

/**
 * Handlers compare message.what against ordinal(), so reordering these constants changes every
 * code in use.
 */
public enum ProId {
    auto_focus, decode, decode_failed, decode_succeeded, restart_preview, quit
}

/*
 * Shared string constants: a root name, the broadcast filter action for chat messages, and folder
 * names for cached chat data, voice, images and thumbnails.
 */
package com.welrerex.universallib.util;

public class Contents {

    /**
     * Not final, so code can reassign it at runtime.
     */
    public static String ROOT = "FastTortoise";

    /**
     * 聊天广播接收器过滤字符串
     */
    public static final String CHAT_MESSAGE_RECIVER_FILTER = "chat_message_reciver_filter";

    /**
     * 缓存信息
     */
    public static final String CACHE = "Chche";

    /**
     * 聊天缓存目录
     */
    public static final String CHATINFO = "Chat";

    /**
     * 聊天语音缓存目录
     */
    public static final String CHATVOICE = "Voice";

    /**
     * 聊天图片缓存目录
     */
    public static final String CHATIMG = "Image";

    /**
     * 聊天压缩之后的缩略图目录
     */
    public static final String THUMBIMAGE = "ThumbImage";
}

/*
 * Holds string constants: fixed identifiers for list items such as notices, to-dos, new friends,
 * groups, chat rooms and business users; an account-removed flag; a nickname label; and the
 * message attribute names that mark voice and video call messages.
 */
package com.dortalio.opc.easemob.utils;

public class Constant {
    //公告
    public static final String OA_NOTICE = "oa_notice";
    //待办
    public static final String OA_TODO = "oa_todo";
    //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    //群聊
    public static final String GROUP_USERNAME = "item_groups";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 账号在别的设备登录
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    //业务系统用户
    public static final String CORP_USER = "item_corp_user";


    //chat param
    public static final String CHAT_NICK_LABEL = "Nick";
    public static final String CHAT_OTHER_NICK = "to";
    /**
     * 语音电话
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * 视频电话
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}

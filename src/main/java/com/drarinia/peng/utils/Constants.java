/*
 * Central store of app-wide values: preference and file names, message and user status codes,
 * server result codes paired with display texts, the local database location, server endpoint
 * URLs, and mutable static fields that hold the current session (token, user id, password, avatar
 * URL). Every member is static. The mutable fields start as empty strings and are shared by every
 * caller in the process. The URL and path constants are fixed once, when the class is first
 * loaded.
 */
package com.drarinia.peng.utils;

import android.os.Environment;

import java.util.HashMap;

public class Constants {
	public static final String SharedPreferencesName = "SharedPreferences";

	/**
	 * File name appended to projectFilesPath; CopyFile.initDatabase only makes sure its parent
	 * directory exists and never creates the file itself.
	 */
	public static final String CP_CounterplanInfo = "CP_CounterplanInfo";

	public static String IV_HEAD = "";

	public static final String _UNQID = "UNQID";

	/** 消息已读 */
	public static final String msg_read = "1";
	/** 消息未读 */
	public static final String msg_unread = "0";

	/** 消息发送状态 0-进行中，1-成功，-1-失败 发送失败 */
	public static final String msg_send_fail = "-1";
	/** 消息发送状态 0-正在发送 */
	public static final String msg_send_in = "0";
	/** 消息发送状态 0-进行中，1-成功，-1-失败 发送成功 */
	public static final String msg_send_sucess = "1";
	/** 消息发送状态 0-进行中，1-成功，-1-失败 取消发送 */
	public static final String msg_cancle = "-1";
	/** 从vpeng进行消息回复 */
	public final static int msg_send_from_peng = 1;
	/** 从list页进行消息回复 */
	public final static int msg_send_from_list = 2;
	/** 消息类型，1-文字、2-图片 */
	public static final String msg_type_text = "1";
	/**
	 * Like the other message codes above, this is a String and must be compared with equals;
	 * msg_send_fail and msg_cancle both hold "-1", so a stored status alone cannot tell a failed
	 * send from a cancelled one.
	 */
	public static final String msg_type_pic = "2";

	/**
	 * Boxed Integers: equals is the reliable comparison, although 1 and 2 lie in the Integer cache
	 * range, so == against an autoboxed 1 or 2 also matches.
	 */
	public final static Integer USER_INDEX_UPDATE = 1;
	public final static Integer USER_INDEX_DELETE = 2;

	public static final String USER_TYPE_PHONE = "1";
	public static final String USER_TYPE_WEIBO = "2";

	/** 1-注册,2-重置密码 */
	public static final String CODE_TYPE_REGISTER = "1";
	public static final String CODE_TYPE_RESET_PASSWORD = "2";

	public static final int dbVersion = 1;
	/**
	 * Appended to projectFilesPath by CopyFile, giving
	 * /data/data/com.drarinia.peng/files/db/peng.db; the "db/" prefix is why CopyFile creates the
	 * parent directory before copying.
	 */
	public static final String dbName = "db/peng.db";

	/** 拷贝时存放db的路径 */
	public static final String projectPath = "/data/data/com.drarinia.peng";
	/**
	 * The trailing slash matters, because dbName and CP_CounterplanInfo are appended with no
	 * separator.
	 */
	public static final String projectFilesPath = "/data/data/com.drarinia.peng/files/";

	/**
	 * 200001 OK 操作成功
	 */
	public static final String RESULT_CODE_OK = "200001";
	/**
	 * Each *_DESC string is the text paired with the result code just above it.
	 */
	public static final String RESULT_CODE_OK_DESC = "操作成功";
	/**
	 * RESULT_MAKEFRIENDS_OK and RESULT_CODE_MAKE_FRIEND hold the same code, so either one matches
	 * a "200002" response.
	 */
	public static final String RESULT_MAKEFRIENDS_OK = "200002";
	public static final String RESULT_MAKEFRIENDS_OK_DESC = "已相互成为好友";
	public static final String RESULT_CODE_MAKE_FRIEND = "200002";
	public static final String RESULT_CODE_MAKE_FRIEND_DESC = "已相互成为好友";

	// 使用口令
	public static HashMap<String, String> registerUserMap = new HashMap<String, String>();
	public static final String MD5_SECRET_ONE = "md5_secret_placeholder_1";
	public static final String MD5_SECRET_TWO = "md5_secret_placeholder_2";
	public static final String MD5_SECRET_TOKEN = "md5_secret_placeholder_1";

	/**
	 * 400001 VALID_FAILURE 不合法
	 */
	public static final String RESULT_CODE_VALID_FAILURE = "400001";
	/**
	 * 401001 NOT_LOGIN 用户没有登陆
	 */
	public static final String RESULT_CODE_NOT_LOGIN = "401001";
	public static final String RESULT_CODE_NOT_LOGIN_DESC = "用户账号或密码错误";
	/**
	 * 401002 TIME_OUT 登录信息过期
	 */
	public static final String RESULT_CODE_TIME_OUT = "401002";
	public static final String RESULT_CODE_TIME_OUT_DESC = "用户登录信息已过期，请重新登录";

	/**
	 * 401003 ACCESS_DECLINE 拒绝访问
	 */
	public static final String RESULT_CODE_ACCESS_DECLINE = "401003";
	/**
	 * 403002 FIELD_VALID_FAILURE 某些字段校验失败
	 */
	public static final String RESULT_CODE_FIELD_VALID_FAILURE = "403002";
	public static final String RESULT_CODE_FIELD_VALID_FAILURE_DESC = "某些字段校验失败";

	/**
	 * 404001 RES_NOT_FOUND 指定资源不存在
	 */
	public static final String RESULT_CODE_RES_NOT_FOUND = "404001";
	public static final String RESULT_CODE_RES_NOT_FOUND_DESC = "没有找到指定资源";
	/** 500001 SYSTEM ERROR 出现内部错误 */
	public static final String RESULT_CODE_SYSTEM_ERROR = "500001";
	public static final String RESULT_CODE_SYSTEM_ERROR_DESC = "服务器内部错误";

	/**
	 * The 5001xx codes are separate, more specific outcomes than the generic 500001 system error,
	 * each with its own _DESC text.
	 */
	public static final String RESULT_CODE_PHONE_EXIST = "500101";
	public static final String RESULT_CODE_PHONE_EXIST_DESC = "该手机号码已存在";

	public static final String RESULT_CODE_PHONE_NOT_EXIST = "500102";
	public static final String RESULT_CODE_PHONE_NOT_EXIST_DESC = "该手机号码不存在";

	public static final String RESULT_CODE_PHONE_CODE_ERROR = "500103";
	public static final String RESULT_CODE_PHONE_CODE_ERROR_DESC = "手机验证码错误或者过期";

	public static final String RESULT_CODE_MAIL_VERIFY_ERROR = "500104";
	public static final String RESULT_CODE_MAIL_VERIFY_ERROR_DESC = "邮箱地址不是指定的邮箱后缀";

	/**
	 * Going by the paired text, this code reports that today's like quota is used up.
	 */
	public static final String RESULT_CODE_HAVA_NO_RIGHT = "500105";
	public static final String RESULT_CODE_HAVA_NO_RIGHT_DESC = "今日点赞次数已满";

	/**
	 * Evaluated once at class load, so it reflects external storage at that moment; if that is
	 * /storage/emulated/0, CACHEDIR is /storage/emulated/0/peng/ and HEAD_PATH is
	 * /storage/emulated/0/peng/iv_head/.
	 */
	public static final String CACHEDIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/peng/";

	public static String ICON_SUFFIX = "@100w";

	public static String TOKEN = "";

	public static String RETOKEN = "";

	/** user_id **/
	public static String USER_ID = "";

	/** password **/
	public static String PASSWORD = "";

	/**头像url**/
	public static String ICON_URL = "";
	
	public static final String HEAD_PATH = CACHEDIR + "iv_head/";

	public static String cacheDir = "";

	private final static String BASEURL = "";

	 /**
	  * URL is not final, but each URL_* constant below is computed from its value at class
	  * initialization, so assigning a new URL later changes none of them.
	  */
	 public static  String URL = "http://api.chatapp.example/";
	public final static String URL_dict = URL + "dict/%20dictvalue.htm";
	public final static String URL_Login = URL + "user/clientload.htm";
	public final static String URL_Phone_Captcha = URL + "user/sendverificationcode.htm";
	public final static String URL_Phone_register = URL + "user/register.htm";
	public final static String URL_Phone_resetpass = URL + "user/resetpassword.htm";
	public final static String URL_UpdatePassword = URL + "user/updatepassword.htm";
	public final static String URL_GET_RECOMMENDED_USERS = URL + "user/peng.htm";
	public final static String URL_GET_CHAT_MSGS = URL + "msg/msgsync.htm";
	public final static String URL_SEND_CHAT_MSGS = URL + "msg/sendmessage.htm";
	public final static String URL_GET_FRIENDS = URL + "frd/friendslist.htm";
	public final static String URL_DELETE_FRIENDS = URL + "frd/deletefriend.htm";
	public final static String URL_RECOMAND_FRIENDS = URL + "frd/impeach.htm";
	public static final String URL_GET_USERINFO = URL + "user/userinfo.htm";
	public final static String URL_REFLASH_TOKEN = URL + "user/refreshToken.htm";
	public final static String URL_GET_LIKE_USERS = URL + "user/like.htm";
	public static final String URL_MAIL = URL + "user/mailapprove.htm";
	public static final String URL_UPDATEUSER = URL + "user/updateinfo.htm";
	public static final String URL_PICLOAD = URL + "user/picupload.htm";
	public static final String URL_PICPOSITION = URL + "user/picposition.htm";
	public static final String Url_setpicposition = URL + "user/setpicposition.htm";
	public static final String URL_DEL = URL + "user/deletepic.htm";
	public static final String URL_CARD = URL + "user/cardapprove.htm";
	public static final String URL_DEL_COMMENT = URL + "user/deletecomment.htm";
	public static final String URL_USER_SET = URL + "set/savesetting.htm";
	public static final String URL_USRE_CONTACT = URL + "contact/uploadcontact.htm";
	public static final String URL_LOCATION = URL+"lbs/location.htm";
	/**
	 * URL_USRE_CONTACT and URL_CONTACT resolve to the same endpoint, contact/uploadcontact.htm.
	 */
	public static final String URL_CONTACT = URL+"contact/uploadcontact.htm";

	public static final String GLSW_VOICE_SETUP_SHARE = "glsw_voice_setup_share";
	/**
	 * SHAREDPREFERENCES_NAME and SharedPreferencesName hold different strings, so preferences
	 * written under one name cannot be read under the other.
	 */
	public static final String SHAREDPREFERENCES_NAME = "SHAREDPREFERENCES_NAME";

}

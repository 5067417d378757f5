/*
 * Compile-time constants shared across the app: notification and activity-result codes, URL format
 * templates for a local-network host and for the remote service, web page addresses, folder paths
 * of other apps, server response codes, and the string keys and HTTP header names used when
 * handling requests and responses. Templates are filled with String.format, which takes arguments
 * in the order their placeholders appear.
 */
package com.obtazo.swiftlink.util;

public class Constants {
	/**
	 * Each notification id must differ from the others, because posting with an id already in use
	 * replaces that notification.
	 */
	public static final int NOTIFICATION_ID_TEST = 1;
	public static final int NOTIFICATION_ID_FOREGROUND = 2;
	public static final int NOTIFICATION_ID_NO_PERMISSION = 3;
	/**
	 * Activity result codes and notification ids are separate namespaces, so sharing the value 2
	 * with NOTIFICATION_ID_FOREGROUND causes no clash.
	 */
	public static final int ACTIVITY_RESULT_EXIT = 2;

	public static final String LOCAL_API_VERSION = "/api/v1";
	public static final String LOCAL_HOST = "http://%1s:%2d";
	public static final String LOCAL_URL_PREFIX = "http://%1s:%2d/api/v1";
	public static final String LOCAL_URL_INIT_UPLOAD = "http://%1s:%2d/api/v1/upload/init";
	/**
	 * This template takes a third argument, the upload id, after the host and port.
	 */
	public static final String LOCAL_URL_CHUNK_UPLOAD = "http://%1s:%2d/api/v1/upload/chunk?upload_id=%3s";
	public static final String LOCAL_URL_SIMPLE_UPLOAD = "http://%1s:%2d/api/v1/upload/simple";
	public static final String LOCAL_URL_DOWNLOAD = "http://%1s:%2d/api/v1/download";
	public static final String LOCAL_URL_THUMBNAIL = "http://%1s:%2d/api/v1/thumbnail";
	
	public static final String API_VERSION = "/api/";
	/**
	 * The remote endpoints below are concatenated from API when the class initialises, so changing
	 * API moves all of them together.
	 */
	public static final String API = "https://appservice.example"+API_VERSION;
	public static final String API_INIT_UPLOAD = API+"files/upload/init";
	/**
	 * The only argument is the upload id.
	 */
	public static final String API_CHUNK_UPLOAD = API+"files/upload/chunk/?upload_id=%1s";
	public static final String API_DOWNLOAD = API+"files/download/?key=%1s";
	/**
	 * Arguments, in order: the file key, then integer width, then integer height.
	 */
	public static final String API_IMAGE_RESIZE = API+"files/image/resize/?key=%1s&width=%2d&height=%3d";
	public static final String API_USER_LOGIN = API+"user/login/email";
	public static final String API_USER_OAUTH_LOGIN = API+"user/login/third_party_mobile";
	public static final String API_USER_LOGOUT = API+"user/logout";
	public static final String API_USER_REGISTER = API+"user/register/email";
	public static final String API_USER_RESET_PASSWORD = API+"user/reset_password/email/step1";
	public static final String API_USER_CHANGE_PASSWORD = API+"user/change_password";
	public static final String API_USER_BIND_MAIL = API+"user/bind_email";
	public static final String API_GET_PROFILE = API+"user/profile";
	/**
	 * This value is the same as API_GET_PROFILE; the two constants reach the same URL.
	 */
	public static final String API_USER_CHANGE_PROFILE = API+"user/profile";
	public static final String API_GET_DEVICES = API+"devices";
	/**
	 * Takes one integer client type.
	 */
	public static final String API_GET_NEW_VERSION_INFO = API+"files/download/client?type=%1d";
	public static final String API_FEEDBACK = API+"support/feedback";

	/**
	 * Needs an access token and then an open id, in that order; the language parameter is fixed.
	 */
	public static final String WECHAT_PROFILE = "https://api.weixin.qq.com/sns/userinfo?access_token=%1s&openid=%2s&lang=zh_CN";
	public static final String Traffic_Share = "https://appservice.example/activity/myfuel";
	public static final String WEB_HELP = "https://appservice.example/faq?mobile=1";
	public static final String WEB_TERMS = "https://appservice.example/legal/terms?mobile=1";
	public static final String WEB_PRIVACY = "https://appservice.example/legal/privacy?mobile=1";
	/**
	 * These folder paths each begin with '/', so they can be appended directly to a root path
	 * string.
	 */
	public static final String PATH_WECHAT_DOWNLOAD_FOLDER = "/Tencent/MicroMsg/Download";
	public static final String PATH_QQ_DOWNLOAD_FOLDER_1 = "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
	public static final String PATH_QQ_DOWNLOAD_FOLDER_2 = "/Tencent/QQfile_recv";
	public static final String PATH_DINGTALK_DOWNLOAD_FOLDER = "/DingTalk";
	
	public static final int MAX_TEXT_LENGTH = 4096;
	
	/**
	 * RESPONSE_CODE_UNKNOWN's -1 can serve as a default that matches neither success (0) nor the
	 * 627 code.
	 */
	public static final int RESPONSE_CODE_UNKNOWN = -1;
	public static final int RESPONSE_CODE_OK = 0;
	public static final int RESPONSE_CODE_LACK_OF_TRAFFIC = 627;
	
	/**
	 * String keys for request and response fields; a misspelt value here misses the field
	 * silently, because a map lookup then returns null.
	 */
	public static class Key{
		public static final String CODE = "code";
		public static final String CONTENT = "content";
		public static final String DOWNLOAD_URL = "download_url";
		public static final String IMAGES = "images";
		public static final String MSG = "msg";
		public static final String NAME = "name";
		public static final String RESULT = "result";
		public static final String SAVE_PATH = "save_path";
		public static final String SIZE = "size";
		public static final String LAST_ACCESS = "last_access";
		public static final String LAST_MODIFY = "last_modify";
		public static final String TIMESTAMP = "timestamp";
		public static final String UPLOAD_ID = "upload_id";
		public static final String KEY = "key";
		public static final String HASH = "hash";
		public static final String VERSION = "version";
		public static final String TYPE = "type";
		public static final String LOG_FILE = "log_file";
		public static final String MIME_TYPE = "mime_type";

		public static final String EMAIL = "email";
		public static final String SYSTEM = "system";

		public static final String UNIQUE_ID = "unique_id";
	}
	
	/**
	 * HTTP header names; header matching in HTTP ignores case, but these spellings are what gets
	 * sent.
	 */
	public static class Header{
		public static final String AUTHORIZATION = "Authorization";
		public static final String CHARSET = "charset";
		public static final String CLIENT_VERSION = "Client-Version";
		public static final String CONNECTION = "Connection";
		public static final String CONTENT_RANGE = "Content-Range";
		public static final String CONTENT_TYPE = "Content-Type";
		public static final String MARKET_CHANNEL = "Channel";
		public static final String PACKAGE_NAME = "Package-Name";
		public static final String X_NAME = "X-Name";
		public static final String X_PATH = "X-Path";
	}

	public static final String TOKEN = "Token";
	public static final String USER_NAME = "UserName";
	public static final String PASSWORD = "Password";
}

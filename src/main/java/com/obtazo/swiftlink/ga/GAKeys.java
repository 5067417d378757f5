/*
 * Holds the fixed strings and integer indices that the analytics code in this package works with,
 * as constants with no behaviour of their own. GAManager's methods take these shapes: sendHitEvent
 * takes three strings (a category, an action and a label), and the transfer, login, QR code and
 * feedback methods take type strings and ints. Several values carry the same text as a UMengKeys
 * constant, so the two sets line up where both describe one event. These are compile-time
 * constants, so each using class keeps its own copy of the value and must be rebuilt after an
 * edit.
 */
package com.obtazo.swiftlink.ga;

public class GAKeys {
    /**
     * The six CATEGORY_ strings are all distinct and fit the first, category parameter of
     * GAManager.sendHitEvent.
     */
    public static final String CATEGORY_DEVICE = "Device";
    public static final String CATEGORY_ACCOUNT = "Account";
    public static final String CATEGORY_NOTIFICATION = "Notification";
    public static final String CATEGORY_APPLICATION = "Application";
    public static final String CATEGORY_PERMISSION = "Permission";
    public static final String CATEGORY_SETTING = "Setting";
    /**
     * The exact text, case and spacing included, is the value, so renaming a constant changes
     * nothing but editing its string does.
     */
    public static final String ACTION_LAUNCH = "Launch";
    public static final String ACTION_QUIT = "Quit";
    public static final String ACTION_BIND_MAIL = "Bind Mail";
    public static final String ACTION_LOGIN = "Login";
    public static final String ACTION_SIGN_OUT = "Sign Out";
    public static final String ACTION_REGISTER = "Register";
    public static final String ACTION_REPLY = "Reply";
    public static final String ACTION_UPGRADE_INSTALL = "Upgrade Install";
    public static final String ACTION_UPGRADE_CANCEL = "Upgrade Cancel";
    public static final String ACTION_CHANGE_PASSWORD = "Change Password";
    /**
     * These are index numbers, not values: the eight DIMENSION_ constants take the distinct
     * numbers 1 to 8 (TRANSFER_RESULT 1, NETWORK_TYPE 2, FILE_TYPE 3, FEEDBACK_TYPE 4, LOG_TYPE 5,
     * QRCODE_RESULT_TYPE 6, CHANNEL_TYPE 7, LOGIN_TYPE 8) and are declared out of order, so a new
     * one needs a number not yet taken.
     */
    public static final int DIMENSION_NETWORK_TYPE = 2;
    public static final int DIMENSION_FILE_TYPE = 3;
    public static final int DIMENSION_TRANSFER_RESULT = 1;
    /**
     * METRIC_ constants use 1 to 6, with 1 and 2 here and 3 to 6 at the end of the class. They
     * reuse numbers that DIMENSION_ constants also hold, so a number alone does not say which set
     * it comes from.
     */
    public static final int METRIC_REGISTER_USER = 1;
    public static final int METRIC_TRANSFER_FILE_SIZE = 2;
    /**
     * Same text as UMengKeys.VALUE_NETWORK_TYPE_WIFI and VALUE_NETWORK_TYPE_CELLULAR, the two
     * strings UMengManager.sendTransferEventData picks from its int network code.
     */
    public static final String NETWORK_TYPE_WIFI = "WiFi";
    public static final String NETWORK_TYPE_CELLULAR = "Cellular";
    public static final String ACTION_NETWORK_TYPE = "Network Type";
    public static final String ACTION_ENABLE_SYNC_CLIPBOARD = "Enable Sync Clipboard";
    public static final String ACTION_DISABLE_SYNC_CLIPBOARD = "Disable Sync Clipboard";
    public static final String ACTION_DISABLE_NOTIFICATION = "Disable Notification";
    public static final String ACTION_ENABLE_NOTIFICATION = "Enable Notification";
    public static final String ACTION_ENABLE_ONLY_WITH_WIFI = "Enable Only with Wifi";
    public static final String ACTION_CHANGE_DOWNLOAD_PATH = "Change Download Path";
    public static final String ACTION_ENABLE_AUTO_DOWNLOAD = "Enable Auto Download";
    public static final String ACTION_DISABLE_AUTO_DOWNLOAD = "Disable Auto Download";
    /**
     * Apart from "Rate", each of these four has a UMengKeys EVENT_ID_ counterpart that uses
     * underscores in place of spaces, such as "Check for Update" here and "Check_for_Update"
     * there, so a value from one class is not a value of the other.
     */
    public static final String ACTION_CHECK_FOR_UPDATE = "Check for Update";
    public static final String ACTION_RATE = "Rate";
    public static final String ACTION_PRIVACY_POLICY = "Privacy Policy";
    public static final String ACTION_APP_LICENSE = "App License";
    public static final String ACTION_SHARE_WITH_FRIENDS = "Share with Friends";
    public static final String ACTION_SHARE_FRIEND_WITH_WECHAT = "Share with WeChat";
    public static final String ACTION_SHARE_FRIEND_WITH_WECHAT_CIRCLE = "Share with WeChat Circle";
    public static final String ACTION_SHARE_FRIEND_WITH_QQ = "Share with QQ";
    public static final String ACTION_SHARE_FRIEND_WITH_SINA = "Share with Sina";
    public static final String ACTION_CANCEL_SHARE_FRIENDS = "Cancel Share Friends";
    /**
     * These seven cover the same seven providers as UMengKeys.VALUE_LOGIN_TYPE_, but with "Login
     * by " in front of each name, so the two sets cannot be swapped.
     */
    public static final String LABEL_LOGIN_BY_WECHAT = "Login by WeChat";
    public static final String LABEL_LOGIN_BY_FACEBOOK = "Login by Facebook";
    public static final String LABEL_LOGIN_BY_TWITTER = "Login by Twitter";
    public static final String LABEL_LOGIN_BY_QQ = "Login by QQ";
    public static final String LABEL_LOGIN_BY_SINA = "Login by Sina";
    public static final String LABEL_LOGIN_BY_GOOGLE = "Login by Google";
    public static final String LABEL_LOGIN_BY_MAIL = "Login by Mail";
    /**
     * There are two sign-out labels here, while UMengKeys has four VALUE_LOGOUT_TYPE_ reasons, so
     * the two do not map one to one.
     */
    public static final String LABEL_SIGN_OUT_AUTOMATICALLY = "Sign Out automaticlly";
    public static final String LABEL_SIGN_OUT_MANUALLY = "Sign Out Manually";
    public static final String LABEL_DOWNLOAD_FILE_WITH_WIFI = "Download File with WiFi";
    public static final String LABEL_DOWNLOAD_FILE_WITH_MOBILE = "Download File with Mobile";
    /**
     * These three read permissions reappear as METRIC_ALLOW_ACCESS_ indices at the end of the
     * class, which also add notification access.
     */
    public static final String LABEL_SMS = "Read SMS";
    public static final String LABEL_CALL_HISTORY = "Read Call History";
    public static final String LABEL_CONTACTS = "Read Contacts";
    public static final String LABEL_REPLY_WITH_SMS = "SMS";
    public static final String ACTION_MIRROR_PHONE_CALL_NOTIFICATION = "Mirror phone call notification";
    public static final String ACTION_DISABLE_MIRROR_PHONE_CALL_NOTIFICATION = "Disable Mirror Phone Call Notification";
    public static final String ACTION_DISABLE_MIRROR_SMS_NOTIFICATION = "Disable Mirror SMS Notification";
    public static final String ACTION_MIRROR_SMS_NOTIFICATION = "Mirror SMS notification";
    public static final String ACTION_TEST_NOTIFICATION = "Test notification";
    public static final String ACTION_SEND_FILE = "Send File";
    public static final String ACTION_CANCEL_SEND = "Cancel Send";
    public static final String ACTION_SEND_TEXT = "Send Text";
    public static final String ACTION_SCAN_QR_CODE_LOGIN = "Scan QRCode Login";
    /**
     * The four result types fit the resultType parameter of sendQRCodeEventData. Their text,
     * underscores included, is identical to UMengKeys.VALUE_QRCODE_RESULT_TYPE_, so one value
     * suits both managers.
     */
    public static final String QRCODE_RESULT_TYPE_OK = "OK";
    public static final String QRCODE_RESULT_TYPE_NO_NETWORK_ERROR = "No_Network_Error";
    public static final String QRCODE_RESULT_TYPE_EXPIRED = "QRCode_Expired_Error";
    public static final String QRCODE_RESULT_TYPE_ACCESS_ERROR = "Access_Service_Error";
    public static final int DIMENSION_QRCODE_RESULT_TYPE = 6;
    public static final String ACTION_ALLOW_ACCESS = "Allow Access";
    public static final String ACTION_USER_FEEDBACK = "User Feedback";
    public static final String ACTION_BLOCK = "Block";
    public static final String ACTION_FILE_PICK_SEARCH = "File Picker Search";
    public static final String ACTION_FILE_PICK_SORT = "File Picker Sort";
    public static final String ACTION_OPEN_QRCODE_FLASH_LIGHT = "Open QRCode Flash Light";
    public static final String ACTION_DOWNLOAD_FILE = "Download file";
    public static final String ACTION_NOTIFICATION_SETTING = "Notification Setting";
    public static final String ACTION_GENERAL_SETTING = "General Setting";
    public static final String ACTION_USER_FEEDBACK_SETTING = "User Feedback Setting";
    public static final String ACTION_HELP = "Help";
    public static final String ACTION_ABOUT = "About";
    public static final String ACTION_ACCOUNT_INFO = "Account Info";
    public static final String ACTION_NAVIGATION_BAR_ME = "Navigation Bar Me";
    public static final String ACTION_NAVIGATION_BAR_PC = "Navigation Bar PC";
    public static final String ACTION_CLOSE_FIND_PHONE = "Close Find Phone";
    public static final String ACTION_MESSAGE_BOARD_ADD_BUTTON = "Message Board Add Button";
    public static final String ACTION_MESSAGE_CALL = "Message Call";
    public static final String ACTION_SCREEN_MIRROR = "Screen Mirror";
    /**
     * There are twelve open-board actions, each matching a UMengKeys.EVENT_ID_OPEN_BOARD_ constant
     * whose text adds "Board" and underscores, for example "Open QQ" against "Open_Board_QQ".
     */
    public static final String ACTION_OPEN_BOARD_RECENT = "Open Recent";
    public static final String ACTION_OPEN_BOARD_IMAGES = "Open Images";
    public static final String ACTION_OPEN_BOARD_MUSIC = "Open Music";
    public static final String ACTION_OPEN_BOARD_CAMERA = "Open Camera";
    public static final String ACTION_OPEN_BOARD_APPLICATIONS = "Open Applications";
    public static final String ACTION_OPEN_BOARD_DOWNLOAD = "Open Download";
    public static final String ACTION_OPEN_BOARD_FILES = "Open Files";
    public static final String ACTION_OPEN_BOARD_DINGTALK = "Open DingTalk";
    public static final String ACTION_OPEN_BOARD_QQ = "Open QQ";
    public static final String ACTION_OPEN_BOARD_WECHAT = "Open WeChat";
    public static final String ACTION_OPEN_BOARD_VIDEOS = "Open Videos";
    public static final String ACTION_OPEN_BOARD_GALLERY = "Open Gallery";
    /**
     * These four are the only actions here that use underscores. Each one equals a UMengKeys event
     * id exactly: SUBMIT_FEEDBACK, ADD_FEEDBACK_IMAGE, UPLOAD_FEEDBACK_LOG and
     * CANCEL_UPLOAD_FEEDBACK_LOG.
     */
    public static final String ACTION_SUBMIT_FEEDBACK = "Submit_Feedback";
    public static final String ACTION_ADD_FEEDBACK_IMAGE = "Add_Feedback_Image";
    public static final String ACTION_UPLOAD_FEEDBACK_LOG = "Upload_Feedback_Log";
    public static final String ACTION_CANCEL_UPLOAD_FEEDBACK_LOG = "Cancel_Upload_Feedback_Log";
    /**
     * These match UMengKeys.VALUE_FEEDBACK_TYPE_, VALUE_FEEDBACK_HAVE_LOG and
     * VALUE_FEEDBACK_NO_LOG word for word, and they fit the two string parameters of
     * sendFeedbackEventData in both managers.
     */
    public static final String FEEDBACK_TYPE_BUG_REPORT = "Bug Report";
    public static final String FEEDBACK_TYPE_SUGGESTIONS = "Suggestions";
    public static final String FEEDBACK_TYPE_OTHER = "Other";
    public static final String FEEDBACK_LOG_TYPE_HAVE_LOG = "Have Log";
    public static final String FEEDBACK_LOG_TYPE_NO_LOG = "No Log";
    public static final int DIMENSION_FEEDBACK_TYPE = 4;
    public static final int DIMENSION_LOG_TYPE = 5;
    public static final int DIMENSION_CHANNEL_TYPE = 7;
    public static final int DIMENSION_LOGIN_TYPE = 8;
    public static final int METRIC_ALLOW_ACCESS_CALL_HISTORY = 3;
    public static final int METRIC_ALLOW_ACCESS_CONTACTS = 4;
    public static final int METRIC_ALLOW_ACCESS_MESSAGE = 5;
    public static final int METRIC_ALLOW_ACCESS_NOTIFICATION = 6;
}

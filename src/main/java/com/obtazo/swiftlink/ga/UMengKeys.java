/*
 * Holds the event ids, property names and property values used with the MobclickAgent analytics
 * library through UMengManager. An EVENT_ID_ string names an event, a PROPERTY_ string is a key in
 * the HashMap sent with that event, and the indented VALUE_ strings below a property are the
 * values for that key. UMengManager reads the login, register, send-file, feedback and QR code
 * constants directly. The others fit the eventId, propertyName and propertyValue parameters of its
 * public sendEvent methods.
 */
package com.obtazo.swiftlink.ga;

public class UMengKeys {

    public static final String EVENT_ID_OPEN_PERMISSION = "Open_Permission";
    /**
     * Six PROPERTY_ constants share the key "Type": permission, send file, login, logout, QR code
     * result and feedback. Within one event every key must differ, because the HashMap keeps only
     * one value per key.
     */
    public static final String PROPERTY_PERMISSION_TYPE = "Type";
        public static final String VALUE_PERMISSION_TYPE_MESSAGE = "Message";
        public static final String VALUE_PERMISSION_TYPE_CALL_HISTORY = "Call History";
        public static final String VALUE_PERMISSION_TYPE_CONTACTS = "Contacts";

    /**
     * An EVENT_ID_ with no PROPERTY_ beneath it, like this one, fits the single-argument
     * UMengManager.sendEvent(eventId). The text, not the constant name, is what gets passed.
     */
    public static final String EVENT_ID_OPEN_NOTIFICATION = "Allow_Access_Notification";

    public static final String EVENT_ID_TEST_NOTIFICATION = "Test_Notification";

    public static final String EVENT_ID_GENERAL_SETTING = "General_Setting";

    public static final String EVENT_ID_MIRROR_PHONE_CALL_NOTIFICATION = "Mirror_Phone_Call_Notification";
    public static final String EVENT_ID_DISABLE_MIRROR_PHONE_CALL_NOTIFICATION = "Disable_Mirror_Phone_Call_Notification";

    public static final String EVENT_ID_MIRROR_SMS_NOTIFICATION = "Mirror_SMS_Notification";
    public static final String EVENT_ID_DISABLE_MIRROR_SMS_NOTIFICATION = "Disable_Mirror_SMS_Notification";


    /**
     * sendTransferEventData puts fileType under PROPERTY_SEND_FILE_TYPE and a network value under
     * PROPERTY_NETWORK_TYPE. Because "Type" and "Network Type" differ, both entries stay in its
     * map.
     */
    public static final String EVENT_ID_SEND_FILE = "Send_File";
    public static final String PROPERTY_SEND_FILE_TYPE = "Type";
    public static final String PROPERTY_SEND_FILE_SIZE = "File Size";
        /**
         * These are picked by sendTransferEventData from its networkType code, and their text
         * matches GAKeys.NETWORK_TYPE_WIFI and NETWORK_TYPE_CELLULAR.
         */
        public static final String VALUE_NETWORK_TYPE_WIFI = "WiFi";
        public static final String VALUE_NETWORK_TYPE_CELLULAR = "Cellular";
    public static final String PROPERTY_NETWORK_TYPE = "Network Type";

    public static final String EVENT_ID_CANCEL_SEND = "Cancel_Send_File";
    public static final String EVENT_ID_SEND_TEXT = "Send_Text";

    /**
     * Used by sendLoginEventData, which sends the application's channel under
     * PROPERTY_CHANNEL_TYPE and its loginType argument under PROPERTY_LOGIN_TYPE. The seven
     * VALUE_LOGIN_TYPE_ strings fit that argument.
     */
    public static final String EVENT_ID_LOGIN = "Login";
    public static final String PROPERTY_LOGIN_TYPE = "Type";
        public static final String VALUE_LOGIN_TYPE_MAIL = "Mail";
        public static final String VALUE_LOGIN_TYPE_QQ = "QQ";
        public static final String VALUE_LOGIN_TYPE_WECHAT = "WeChat";
        public static final String VALUE_LOGIN_TYPE_GOOGLE = "Google";
        public static final String VALUE_LOGIN_TYPE_SINA = "Sina";
        public static final String VALUE_LOGIN_TYPE_TWITTER = "Twitter";
        public static final String VALUE_LOGIN_TYPE_FACEBOOK = "Facebook";

    /**
     * Used by sendRegisterEventData with PROPERTY_CHANNEL_TYPE as its only key. The same key also
     * goes out with the login event.
     */
    public static final String EVENT_ID_REGISTER = "Register";
    public static final String PROPERTY_CHANNEL_TYPE = "Channel Type";


    /**
     * The four logout reasons here stand against only two sign-out labels in GAKeys.
     */
    public static final String EVENT_ID_LOGOUT = "Logout";
    public static final String PROPERTY_LOGOUT_TYPE = "Type";
        public static final String VALUE_LOGOUT_TYPE_MANUALLY = "Manually";
        public static final String VALUE_LOGOUT_TYPE_TOKEN_EXPIRED = "Token Expired";
        public static final String VALUE_LOGOUT_TYPE_SERVER_REQUEST = "Server Request";
        public static final String VALUE_LOGOUT_TYPE_INVALID_TOKEN = "Invalid Token";

    /**
     * VALUE_REPLY_NOTIFICATION_IM_NAME has the same text as GAKeys.LABEL_REPLY_WITH_SMS.
     */
    public static final String EVENT_ID_REPLY_NOTIFICATION = "Reply_Notification";
    public static final String PROPERTY_REPLY_NOTIFICATION_IM_NAME = "IM Name";
        public static final String VALUE_REPLY_NOTIFICATION_IM_NAME = "SMS";

    public static final String EVENT_ID_BLOCK_NOTIFICATION = "Block_Notification";
    /**
     * No VALUE_ constants follow this key, so its value is whatever app name the caller passes.
     */
    public static final String PROPERTY_BLOCK_NOTIFICATION_APP_NAME = "App Name";

    /**
     * Multi-word event ids use underscores where the matching GAKeys actions use spaces, for
     * example "Upgrade_Install" against "Upgrade Install".
     */
    public static final String EVENT_ID_UPGRADE_INSTALL = "Upgrade_Install";
    public static final String EVENT_ID_UPGRADE_CANCEL = "Upgrade_Cancel";

    public static final String EVENT_ID_CHANGE_PASSWORD = "Change_Password";
    public static final String EVENT_ID_BIND_MAIL = "Bind_Mail";

    public static final String EVENT_ID_ENABLE_SYNC_CLIPBOARD = "Enable_Sync_Clipboard";
    public static final String EVENT_ID_DISABLE_SYNC_CLIPBOARD = "Disable_Sync_Clipboard";
    public static final String EVENT_ID_DISABLE_NOTIFICATION = "Disable_Notification";
    public static final String EVENT_ID_ENABLE_NOTIFICATION = "Enable_Notification";
    public static final String EVENT_ID_ENABLE_ONLY_WITH_WIFI = "Enable_Only_with_Wifi";
    public static final String EVENT_ID_CHANGE_DOWNLOAD_PATH = "Change_Download_Path";
    public static final String EVENT_ID_ENABLE_AUTO_DOWNLOAD = "Enable_Auto_Download";
    public static final String EVENT_ID_DISABLE_AUTO_DOWNLOAD = "Disable_Auto_Download";

    public static final String EVENT_ID_APP_LICENSE = "App_License";
    public static final String EVENT_ID_PRIVACY_POLICY = "Privacy_Policy";
    public static final String EVENT_ID_CHECK_FOR_UPDATE = "Check_for_Update";
    /**
     * EVENT_ID_RATE, EVENT_ID_HELP and EVENT_ID_ABOUT are single words, so each one equals the
     * GAKeys action of the same name.
     */
    public static final String EVENT_ID_RATE = "Rate";

    public static final String EVENT_ID_SHARE_WITH_FRIENDS = "Share_with_Friends";
    public static final String EVENT_ID_SHARE_FRIEND_WITH_WECHAT = "Share_with_WeChat";
    public static final String EVENT_ID_SHARE_FRIEND_WITH_WECHAT_CIRCLE = "Share_with_WeChat_Circle";
    public static final String EVENT_ID_SHARE_FRIEND_WITH_QQ = "Share_with_QQ";
    public static final String EVENT_ID_SHARE_FRIEND_WITH_SINA = "Share_with_Sina";
    public static final String EVENT_ID_CANCEL_SHARE_FRIENDS = "Cancel_Share_Friends";

    public static final String EVENT_ID_FILE_PICKER_SEARCH = "File_Picker_Search";
    public static final String EVENT_ID_FILE_PICKER_SORT = "File_Picker_Sort";

    /**
     * Used by sendQRCodeEventData, which sends its resultType under the key "Type". The four
     * values below are identical to the GAKeys QRCODE_RESULT_TYPE_ strings.
     */
    public static final String EVENT_ID_SCAN_QR_CODE_LOGIN = "Scan_QRCode_Login";
    public static final String PROPERTY_QRCODE_RESULT_TYPE = "Type";
        public static final String VALUE_QRCODE_RESULT_TYPE_OK = "OK";
        public static final String VALUE_QRCODE_RESULT_TYPE_NO_NETWORK_ERROR = "No_Network_Error";
        public static final String VALUE_QRCODE_RESULT_TYPE_EXPIRED = "QRCode_Expired_Error";
        public static final String VALUE_QRCODE_RESULT_TYPE_ACCESS_ERROR = "Access_Service_Error";

    /**
     * Used by sendFeedbackEventData, which fills the two keys "Type" and "Log" from its two
     * arguments.
     */
    public static final String EVENT_ID_SUBMIT_FEEDBACK = "Submit_Feedback";
    public static final String PROPERTY_FEEDBACK_TYPE = "Type";
        public static final String VALUE_FEEDBACK_TYPE_BUG_REPORT = "Bug Report";
        public static final String VALUE_FEEDBACK_TYPE_SUGGESTIONS = "Suggestions";
        public static final String VALUE_FEEDBACK_TYPE_OTHER = "Other";
    public static final String PROPERTY_FEEDBACK_LOG = "Log";
        public static final String VALUE_FEEDBACK_HAVE_LOG = "Have Log";
        public static final String VALUE_FEEDBACK_NO_LOG = "No Log";

    /**
     * These ids, together with Submit_Feedback, equal the underscored GAKeys feedback actions
     * exactly.
     */
    public static final String EVENT_ID_ADD_FEEDBACK_IMAGE = "Add_Feedback_Image";

    public static final String EVENT_ID_UPLOAD_FEEDBACK_LOG = "Upload_Feedback_Log";
    public static final String EVENT_ID_CANCEL_UPLOAD_FEEDBACK_LOG = "Cancel_Upload_Feedback_Log";

    public static final String EVENT_ID_DOWNLOAD_FILE = "Download_File";
    public static final String EVENT_ID_USER_FEEDBACK_SETTING = "User_Feedback_Setting";
    public static final String EVENT_ID_HELP = "Help";
    public static final String EVENT_ID_ABOUT = "About";
    public static final String EVENT_ID_ACCOUNT_INFO = "Account_Info";
    public static final String EVENT_ID_NAVIGATION_BAR_ME = "Navigation_Bar_Me";
    public static final String EVENT_ID_CLOSE_FIND_PHONE = "Close_Find_Phone";
    public static final String EVENT_ID_MESSAGE_BOARD_ADD_BUTTON = "Message_Board_Add_Button";
    public static final String EVENT_ID_MESSAGE_CALL = "Message_Call";

    public static final String EVENT_ID_OPEN_QRCODE_FLASH_LIGHT = "Open_QRCode_Flash_Light";
    public static final String EVENT_ID_SCREEN_MIRROR = "Screen_Mirror";
    public static final String EVENT_ID_NOTIFICATION_SETTING = "Notification_Setting";
    public static final String EVENT_ID_NAVIGATION_BAR_PC = "Navigation_Bar_PC";

    /**
     * There are twelve board ids, one for each GAKeys ACTION_OPEN_BOARD_ constant, with "Board"
     * and underscores added to the text.
     */
    public static final String EVENT_ID_OPEN_BOARD_RECENT = "Open_Board_Recent";
    public static final String EVENT_ID_OPEN_BOARD_IMAGES = "Open_Board_Images";
    public static final String EVENT_ID_OPEN_BOARD_MUSIC = "Open_Board_Music";
    public static final String EVENT_ID_OPEN_BOARD_CAMERA = "Open_Board_Camera";
    public static final String EVENT_ID_OPEN_BOARD_APPLICATIONS = "Open_Board_Applications";
    public static final String EVENT_ID_OPEN_BOARD_DOWNLOAD = "Open_Board_Download";
    public static final String EVENT_ID_OPEN_BOARD_FILES = "Open_Board_Files";
    public static final String EVENT_ID_OPEN_BOARD_DINGTALK = "Open_Board_DingTalk";
    public static final String EVENT_ID_OPEN_BOARD_QQ = "Open_Board_QQ";
    public static final String EVENT_ID_OPEN_BOARD_WECHAT = "Open_Board_WeChat";
    public static final String EVENT_ID_OPEN_BOARD_VIDEOS = "Open_Board_Videos";
    public static final String EVENT_ID_OPEN_BOARD_GALLERY = "Open_Board_Gallery";

}

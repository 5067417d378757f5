package com.obtazo.swiftlink.phone.entity;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;

/**
 * Values mirror the Android ContactsContract phone TYPE codes 0 to 20, so the contact reader can
 * map the TYPE column straight to a constant. Labels are read from resources once, when the enum
 * is first used, so the application instance must exist by then and later locale changes are not
 * picked up.
 */
public enum NumberType {
    /**
     * Custom has no fixed label; callers read the row's own LABEL column instead.
     */
    Custom(0, null),
    Home(1, APShareApplication.getInstance().getString(R.string.number_type_home)),
    Mobile(2, APShareApplication.getInstance().getString(R.string.number_type_mobile)),
    Work(3, APShareApplication.getInstance().getString(R.string.number_type_work)),
    FaxWork(4, APShareApplication.getInstance().getString(R.string.number_type_fax_work)),
    FaxHome(5, APShareApplication.getInstance().getString(R.string.number_type_fax_home)),
    Pager(6, APShareApplication.getInstance().getString(R.string.number_type_pager)),
    Other(7, APShareApplication.getInstance().getString(R.string.number_type_other)),
    Callback(8, APShareApplication.getInstance().getString(R.string.number_type_callback)),
    Car(9, APShareApplication.getInstance().getString(R.string.number_type_car)),
    CompanyMain(10, APShareApplication.getInstance().getString(R.string.number_type_company_main)),
    ISDN(11, APShareApplication.getInstance().getString(R.string.number_type_isdn)),
    Main(12, APShareApplication.getInstance().getString(R.string.number_type_main)),
    OtherFax(13, APShareApplication.getInstance().getString(R.string.number_type_other_fax)),
    Radio(14, APShareApplication.getInstance().getString(R.string.number_type_radio)),
    Telex(15, APShareApplication.getInstance().getString(R.string.number_type_telex)),
    TTYTDD(16, APShareApplication.getInstance().getString(R.string.number_type_tty_tdd)),
    WorkMobile(17, APShareApplication.getInstance().getString(R.string.number_type_work_mobile)),
    WorkPager(18, APShareApplication.getInstance().getString(R.string.number_type_work_pager)),
    Assistant(19, APShareApplication.getInstance().getString(R.string.number_type_assistant)),
    MMS(20, APShareApplication.getInstance().getString(R.string.number_type_mms));

    private int mValue;
    private String mString;

    NumberType(int value, String num) {
        mValue = value;
        mString = num;
    }

    public String getString() {
        return mString;
    }

    /**
     * Any code not listed, including negatives, falls back to Custom.
     */
    public static NumberType fromValue(int num) {
        NumberType result = NumberType.Custom;
        for (NumberType numberType : NumberType.values()) {
            if (numberType.mValue == num) {
                result = numberType;
                break;
            }
        }
        return result;
    }
}

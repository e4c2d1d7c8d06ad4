/*
 * Collects the string keys for named events and their parameters in one place, so every caller
 * uses the same text. The fields are public static but not final, so any code can reassign one and
 * every later reader then gets the new text.
 */
package app.model;

public class EventKeys {
    /**
     * Each value is the exact text a consumer receives. Editing a value changes the key it gets,
     * while renaming a field leaves the key the same.
     */
    public static String MOBILE = "mobile";
    public static String TYPE = "type";
    public static String SHOP_SHOW_CALL = "shop_show_call";
    public static String SHOP_CANCEL_CALL = "shop_cancel_call";
    public static String SHIP_MISS_CALL = "ship_miss_call";
    public static String ACC_REGISTER = "acc_register";
    public static String ACC_REGISTER_COMPLATE = "acc_register_complate";
    public static String ACC_REGISTER_ERROR = "acc_register_error";
    public static String ACC_SHOW_PACK_MAP = "acc_show_pack_map";
    public static String ACC_SHOW_SHIP_MAP = "acc_show_ship_map";
    public static String ACC_SHOW_WAY_MAP = "acc_show_way_map";
    public static String ACC_SHOW_SECURITY = "acc_show_security";
    public static String ACC_SECURITY_POINT = "acc_security_point";
    public static String ACC_INFO_CLICK_VIEW_IN_MAP = "acc_info_click_view_in_map";
    public static String ACC_INFO_CLICK_CALL = "acc_info_click_call";
    public static String ACC_INFO_CLICK_SMS = "acc_info_click_sms";
    public static String ACC_LOAD_PACK_ERROR = "acc_load_pack_error";
    public static String CITY = "city";
    public static String PAYMENT = "payment";
    public static String ACC_IS_BLOCK = "acc_is_block";
    public static String KM = "km";
    public static String VALUE = "value";
    public static String SHOW_SELECT_CITY = "show_select_city";
    public static String SHOW_SELECT_CITY_COMPLATE = "show_select_city_complate";
    public static String ACC_RELOAD_PACK = "acc_reload_pack";
}

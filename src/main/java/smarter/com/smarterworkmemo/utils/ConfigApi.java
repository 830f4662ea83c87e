/*
 * Central list of the server base address and the relative endpoint paths used for requests. Every
 * entry is a public static String, so any class can read one without an instance.
 */
package smarter.com.smarterworkmemo.utils;

public class ConfigApi {


    /**
     * Not final, so any code can reassign it at runtime and every later reader sees the new value.
     */
    public static String URL_BASE_SERVER = "https://memo-api.example:444/API/";

    /**
     * Each entry from here down is a controller/action path relative to the base address, with no
     * host or query string.
     */
    public static String API_AUTH = "Account/ValidateUser";
    public static String version_Validate = "MobileAppVersion/Validation";
    public static String API_LOGIN = "Account/ValidateOldErp";
    public static String API_Memo_LIST = "Memorandum/List";
    public static String API_UO_Detail = "Memorandum/Details";
    public static String API_Memo_Reply = "Memorandum/Update";
    public static String API_GetScDetails = "ServiceCall/Details";
    public static String API_Observation_Reply = "Memorandum/UpdateObservation";
    public static String API_GetSoDetails = "SalesOrder/GetSoDetails";
    public static String API_GetSalesItems = "SalesOrder/GetSalesItems";
    public static String API_GetSoComments = "SalesOrder/GetCommentList";
    public static String API_GetSoCollections = "SalesOrder/GetCllectionDateList";
    public static String API_GetJoDetails = "JobOrder/GetJODetails";
    public static String API_Validate = "Memorandum/Validate";
    public static String API_GetCollectionDetails = "Memorandum/CollectionDetails";
    public static String API_SubmitCollection = "/Memorandum/SubmitCollection";

}

/*
 * Holds the request addresses the app calls, as public string constants with no logic. All but two
 * share one school host and the service path prefix, while the two platform constants point at a
 * separate host and port. JSONparser.makeHttpRequest passes every URL through serverUrl, so
 * setting the erp.server system property moves any of these used there to another scheme and host
 * and keeps the path. Several names map to the same path, so changing one constant does not change
 * its twins.
 */
package dravoto.schoolerp.vbgissurat.backend;

/**
 * Naming mixes upper-case URL_ names with lower-case and camel-case ones; callers refer to each
 * spelling exactly, so renaming means updating every use.
 */
public class API {

    /**
     * Complaint, homework and lesson-plan reads come first; the lesson-plan pair differ only by
     * the months suffix in the path.
     */
    public static final String URL_GETALLCOMPLAIN = "https://erp-server.example/service/get_all_complain";
    public static final String URL_GETALLHOMEWORK = "https://erp-server.example/service/get_all_homework";
    public static final String URL_GETALLLESSIONPLAN = "https://erp-server.example/service/get_all_lesson_plan";
    public static final String URL_GETALLMONTHLESSION = "https://erp-server.example/service/get_all_lesson_plan_months";
    /**
     * The schedule, detail and result paths for exams share one stem and differ by suffix;
     * URL_EXAM_RESULT drops the all prefix in its path.
     */
    public static final String URL_ALL_EXAM_SCHEDULE = "https://erp-server.example/service/get_all_schedule_exam";

    public static final String URL_ALL_EXAM_SCHEDULE_DETAILS = "https://erp-server.example/service/get_all_schedule_exam_detail";
    public static final String URL_ALL_EXAM_RESULT = "https://erp-server.example/service/get_all_schedule_exam_result";
    public static final String URL_EXAM_RESULT = "https://erp-server.example/service/get_schedule_exam_result";
    public static final String URL_GET_ALL_USER = "https://erp-server.example/service/get_all_user_list";

    /**
     * Attendance and complaint endpoints, including the insert used to submit a new complaint.
     */
    public static final String URL_GETSTUDENTATTENDANCE = "https://erp-server.example/service/get_student_attendance";
    public static final String URL_GETCOMPLAINTYPE = "https://erp-server.example/service/get_complain_type";
    public static final String URL_INSERTCOMPLAIN = "https://erp-server.example/service/insert_complain";
    /**
     * A lower-case name holding a full address like the others; callers use this exact spelling.
     */
    public static final String get_class_teacher = "https://erp-server.example/service/get_class_teacher";
    public static final String URL_ADMIN_FEES_AMOUNT_REPORT = "https://erp-server.example/service/fee_amount_report";

    /**
     * The homework insert path carries an app suffix, unlike the other insert paths in this block.
     */
    public static final String URL_INSERTHW = "https://erp-server.example/service/insert_homework_app";
    /**
     * Fee status has a separate admin path beside it, so parent and admin screens read different
     * services.
     */
    public static final String URL_GETFEESTATUS = "https://erp-server.example/service/fee_status";
    public static final String URL_ADMIN_GETFEESTATUS = "https://erp-server.example/service/fee_status_admin";
    public static final String URL_ADD_REPLY = "https://erp-server.example/service/add_reply";
    public static final String URL_GETTODAYFOOD = "https://erp-server.example/service/today_foodmenu";
    public static final String URL_GETFOODBYWEEK = "https://erp-server.example/service/get_foodbyweek";


    /**
     * Day attendance report and library issue and borrow lists.
     */
    public static final String URL_GETDAYATTENDANCE = "https://erp-server.example/service/get_day_student_attendance_report";
    public static final String URL_GET_BOOK_ISSUE_LIST = "https://erp-server.example/service/book_issue_list";
    public static final String URL_GET_BORROW_BOOK = "https://erp-server.example/service/get_borrow_book";

    public static final String get_all_syllabus = "https://erp-server.example/service/get_all_syllabus";
    /**
     * Pickup and direct admin messages use different send paths, while the message list is read
     * through get_all_message_list.
     */
    public static final String URL_PICKUP_MESSAGE = "https://erp-server.example/service/send_pickup_admin_message";
    public static final String get_all_message_list = "https://erp-server.example/service/get_all_message_list";
    public static final String URL_SEND_MESSAGE = "https://erp-server.example/service/send_my_admin_message";

    /**
     * Period details have both an app-suffixed insert and a plain insert, plus a separate image
     * upload path for the app.
     */
    public static final String URL_ADD_PERIOD_DETAIL_APP = "https://erp-server.example/service/insert_period_detail_app";
    public static final String upload_image_perioddetail_app = "https://erp-server.example/service/upload_image_perioddetail_app";
    public static final String URL_ADD_PERIOD_DETAIL = "https://erp-server.example/service/insert_period_detail";
    public static final String URL_UPDATE_PERIOD_DETAIL = "https://erp-server.example/service/update_period_detail";

    public final static String urL_events = "https://erp-server.example/service/get_events";

    /**
     * URL_CREATE_ALBUM and URL_INSERT_GALLERY hold the same path, so album creation and gallery
     * insertion reach one service.
     */
    public static final String URL_CREATE_ALBUM = "https://erp-server.example/service/insert_gallery";
    public static final String URL_INSERT_GALLERY = "https://erp-server.example/service/insert_gallery";

    public static final String urL_events_data = "https://erp-server.example/service/get_events_data";
    public static final String URL_GET_ALBUM_IMAGES = "https://erp-server.example/service/get_gallery_album_image";
    /**
     * Leave insert here pairs with URL_GETALL_LEAVE further down for reading leaves back.
     */
    public static final String URL_INSERT_LEAVE = "https://erp-server.example/service/insert_leave";

    public static final String URL_GETCHILD = "https://erp-server.example/service/get_my_all_child";

    public static final String URL_GETALL_LEAVE = "https://erp-server.example/service/get_all_leaves";
    public static final String get_school_detail = "https://erp-server.example/service/get_school_detail";
    /**
     * Practice test questions and the profile update service.
     */
    public static final String urL_testque = "https://erp-server.example/service/get_practise_auto_generate_question";
    public static final String urL_updateprofile = "https://erp-server.example/service/update_profile";
    public static final String URL_GET_PERIOD_DETAILS = "https://erp-server.example/service/get_all_period_detail";
    /**
     * Holds the same path as urL_medium, so either name reaches the medium list.
     */
    public final static String URL_GET_ALL_MEDIUM = "https://erp-server.example/service/get_all_medium";


    public final static String URL_UPDATE_GALLERY = "https://erp-server.example/service/update_gallery";

    /**
     * Vehicle location and vehicle info for the same user.
     */
    public final static String vihical_lat_long = "https://erp-server.example/service/vihical_lat_long";
    public final static String user_vehicle_info = "https://erp-server.example/service/user_vehicle_info";

    public final static String URL_GET_ALBUM_GALLARY = "https://erp-server.example/service/get_all_gallery_album";
    public final static String URL_GETCIRCULAR = "https://erp-server.example/service/get_all_circular_message";

    public final static String view_calendar = "https://erp-server.example/service/view_calendar";
    /**
     * The only two constants outside the school host: a device status call and its login on a
     * separate server and port, using action-style paths.
     */
    public final static String getLatLongplatform_api = "https://203.0.113.10:8080/StandardApiAction_getDeviceStatus.action";
    public final static String platform_login = "https://203.0.113.10:8080/StandardApiAction_login.action";

    public final static String URL_GET_TIMETABLE_LIST = "https://erp-server.example/service/get_all_timetable_list";
    /**
     * Holds the same update_period_detail path as URL_UPDATE_PERIOD_DETAIL, so a delete goes to
     * the update service and the parameters sent decide the outcome.
     */
    public final static String URL_DELETE_PERIOD_DETAIL = "https://erp-server.example/service/update_period_detail";

    /**
     * Lookup lists for students, mediums, standards, divisions, study material, profile,
     * semesters, subjects and chapters.
     */
    public final static String urL_student = "https://erp-server.example/service/get_all_student";

    public final static String urL_medium = "https://erp-server.example/service/get_all_medium";
    public final static String urL_standard = "https://erp-server.example/service/get_all_standard";
    public final static String urL_division = "https://erp-server.example/service/get_all_division";
    public final static String urL_studymaterial = "https://erp-server.example/service/get_all_study_material";
    public final static String urL_profile = "https://erp-server.example/service/get_user_info";
    public final static String urL_semester = "https://erp-server.example/service/get_all_semester";
    public final static String urL_subject = "https://erp-server.example/service/get_all_subject";
    public final static String urL_chapter = "https://erp-server.example/service/get_all_chapter";

    /**
     * Timetable, attendance insert and image upload services.
     */
    public final static String urL_timetable = "https://erp-server.example/service/get_my_timetable";
    public final static String urL_sendattend = "https://erp-server.example/service/insert_attendance";
    public final static String image_upload = "https://erp-server.example/service/upload_image_app";
    /**
     * Login and the logged-in check are separate paths.
     */
    public final static String url_login = "https://erp-server.example/service/login";
    public final static String url_login_check = "https://erp-server.example/service/is_user_logedin";
    public final static String url_syllabus = "https://erp-server.example/service/get_syllabus";
    /**
     * Admission requests are posted to this insert path.
     */
    public final static String insert_addmission_request = "https://erp-server.example/service/insert_addmission_request";


}

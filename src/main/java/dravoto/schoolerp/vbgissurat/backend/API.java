package dravoto.schoolerp.vbgissurat.backend;

public class API {

    public static final String URL_GETALLCOMPLAIN = "http://erp-server.example/service/get_all_complain";
    public static final String URL_GETALLHOMEWORK = "http://erp-server.example/service/get_all_homework";
    public static final String URL_GETALLLESSIONPLAN = "http://erp-server.example/service/get_all_lesson_plan";
    public static final String URL_GETALLMONTHLESSION = "http://erp-server.example/service/get_all_lesson_plan_months";
    public static final String URL_ALL_EXAM_SCHEDULE = "http://erp-server.example/service/get_all_schedule_exam";

    public static final String URL_ALL_EXAM_SCHEDULE_DETAILS = "http://erp-server.example/service/get_all_schedule_exam_detail";
    public static final String URL_ALL_EXAM_RESULT = "http://erp-server.example/service/get_all_schedule_exam_result";
    public static final String URL_EXAM_RESULT = "http://erp-server.example/service/get_schedule_exam_result";
    public static final String URL_GET_ALL_USER = "http://erp-server.example/service/get_all_user_list";

    public static final String URL_GETSTUDENTATTENDANCE = "http://erp-server.example/service/get_student_attendance";
    public static final String URL_GETCOMPLAINTYPE = "http://erp-server.example/service/get_complain_type";
    public static final String URL_INSERTCOMPLAIN = "http://erp-server.example/service/insert_complain";
    public static final String get_class_teacher = "http://erp-server.example/service/get_class_teacher";
    public static final String URL_ADMIN_FEES_AMOUNT_REPORT = "http://erp-server.example/service/fee_amount_report";

    public static final String URL_INSERTHW = "http://erp-server.example/service/insert_homework_app";
    public static final String URL_GETFEESTATUS = "http://erp-server.example/service/fee_status";
    public static final String URL_ADMIN_GETFEESTATUS = "http://erp-server.example/service/fee_status_admin";
    public static final String URL_ADD_REPLY = "http://erp-server.example/service/add_reply";
    public static final String URL_GETTODAYFOOD = "http://erp-server.example/service/today_foodmenu";
    public static final String URL_GETFOODBYWEEK = "http://erp-server.example/service/get_foodbyweek";


    public static final String URL_GETDAYATTENDANCE = "http://erp-server.example/service/get_day_student_attendance_report";
    public static final String URL_GET_BOOK_ISSUE_LIST = "http://erp-server.example/service/book_issue_list";
    public static final String URL_GET_BORROW_BOOK = "http://erp-server.example/service/get_borrow_book";

    public static final String get_all_syllabus = "http://erp-server.example/service/get_all_syllabus";
    public static final String URL_PICKUP_MESSAGE = "http://erp-server.example/service/send_pickup_admin_message";
    public static final String get_all_message_list = "http://erp-server.example/service/get_all_message_list";
    public static final String URL_SEND_MESSAGE = "http://erp-server.example/service/send_my_admin_message";

    public static final String URL_ADD_PERIOD_DETAIL_APP = "http://erp-server.example/service/insert_period_detail_app";
    public static final String upload_image_perioddetail_app = "http://erp-server.example/service/upload_image_perioddetail_app";
    public static final String URL_ADD_PERIOD_DETAIL = "http://erp-server.example/service/insert_period_detail";
    public static final String URL_UPDATE_PERIOD_DETAIL = "http://erp-server.example/service/update_period_detail";

    public final static String urL_events = "http://erp-server.example/service/get_events";

    public static final String URL_CREATE_ALBUM = "http://erp-server.example/service/insert_gallery";
    public static final String URL_INSERT_GALLERY = "http://erp-server.example/service/insert_gallery";

    public static final String urL_events_data = "http://erp-server.example/service/get_events_data";
    public static final String URL_GET_ALBUM_IMAGES = "http://erp-server.example/service/get_gallery_album_image";
    public static final String URL_INSERT_LEAVE = "http://erp-server.example/service/insert_leave";

    public static final String URL_GETCHILD = "http://erp-server.example/service/get_my_all_child";

    public static final String URL_GETALL_LEAVE = "http://erp-server.example/service/get_all_leaves";
    public static final String get_school_detail = "http://erp-server.example/service/get_school_detail";
    public static final String urL_testque = "http://erp-server.example/service/get_practise_auto_generate_question";
    public static final String urL_updateprofile = "http://erp-server.example/service/update_profile";
    public static final String URL_GET_PERIOD_DETAILS = "http://erp-server.example/service/get_all_period_detail";
    public final static String URL_GET_ALL_MEDIUM = "http://erp-server.example/service/get_all_medium";


    public final static String URL_UPDATE_GALLERY = "http://erp-server.example/service/update_gallery";

    public final static String vihical_lat_long = "http://erp-server.example/service/vihical_lat_long";
    public final static String user_vehicle_info = "http://erp-server.example/service/user_vehicle_info";

    public final static String URL_GET_ALBUM_GALLARY = "http://erp-server.example/service/get_all_gallery_album";
    public final static String URL_GETCIRCULAR = "http://erp-server.example/service/get_all_circular_message";

    public final static String view_calendar = "http://erp-server.example/service/view_calendar";
    public final static String getLatLongplatform_api = "http://203.0.113.10:8080/StandardApiAction_getDeviceStatus.action";
    public final static String platform_login = "http://203.0.113.10:8080/StandardApiAction_login.action";

    public final static String URL_GET_TIMETABLE_LIST = "http://erp-server.example/service/get_all_timetable_list";
    public final static String URL_DELETE_PERIOD_DETAIL = "http://erp-server.example/service/update_period_detail";

    public final static String urL_student = "http://erp-server.example/service/get_all_student";

    public final static String urL_medium = "http://erp-server.example/service/get_all_medium";
    public final static String urL_standard = "http://erp-server.example/service/get_all_standard";
    public final static String urL_division = "http://erp-server.example/service/get_all_division";
    public final static String urL_studymaterial = "http://erp-server.example/service/get_all_study_material";
    public final static String urL_profile = "http://erp-server.example/service/get_user_info";
    public final static String urL_semester = "http://erp-server.example/service/get_all_semester";
    public final static String urL_subject = "http://erp-server.example/service/get_all_subject";
    public final static String urL_chapter = "http://erp-server.example/service/get_all_chapter";

    public final static String urL_timetable = "http://erp-server.example/service/get_my_timetable";
    public final static String urL_sendattend = "http://erp-server.example/service/insert_attendance";
    public final static String image_upload = "http://erp-server.example/service/upload_image_app";
    public final static String url_login = "http://erp-server.example/service/login";
    public final static String url_login_check = "http://erp-server.example/service/is_user_logedin";
    public final static String url_syllabus = "http://erp-server.example/service/get_syllabus";
    public final static String insert_addmission_request = "http://erp-server.example/service/insert_addmission_request";


}

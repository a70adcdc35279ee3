package dravoto.schoolerp.vbgissurat.Utils;

/**
 * Values shared between screens: a preference key, the login form's last input, the chosen
 * child and the practice test's settings.
 */
public class Const {

    /** SharedPreferences key of the profile picture URL stored at login. */
    public static final String PREF_USERPROFILEPIC = "user_profile_pic";

    /** Spinner position of the child chosen on the parent home screen. */
    public static int selectCHILD = 0;

    /** The login form's user name, password and school key. */
    public static String username;
    public static String pass;
    public static String schoolkey;

    /** Practice test: number of questions, total marks and allowed time as "M:SS". */
    public static String questation_no = "";
    public static String total_marks = "";
    public static String time_require = "0:00";
}

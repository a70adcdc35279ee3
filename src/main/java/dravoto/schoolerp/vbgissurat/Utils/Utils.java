package dravoto.schoolerp.vbgissurat.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formatting for server times.
 */
public class Utils {

    /**
     * "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy", e.g. "2024-03-05 14:20:00" gives "05-03-2024". Text
     * that does not parse is returned as it came.
     */
    public static String parseDateToddMMyyyywithoutTime(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}

/*
 * Drives the two screens reachable from SplashScreen2 without logging in and checks them against
 * the rows the test server holds. Each test starts the splash screen, clicks one of its buttons
 * through open and inspects the screen that follows. The About screen is compared with the first
 * "school" row. The inquiry form is filled, submitted and then looked for as a new
 * "admission_requests" row.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;

/** The screens SplashScreen2 opens without a log-in: About us and the admission inquiry. */
public class PublicScreensTest extends AppTestBase {

    /**
     * Returns the screen that next reports as started after the given splash button, a view id
     * such as R.id.btnaboutus, is clicked.
     */
    private Activity open(int button) {
        SplashScreen2 splash = start(SplashScreen2.class);
        splash.findViewById(button).performClick();
        return next(splash);
    }

    @Test
    public void aboutUsShowsTheSchoolFromTheServer() {
        JSONObject school = server.table("school").get(0);
        Activity about = open(R.id.btnaboutus);
        // Title, address and description must equal the first school row's fields exactly. The
        // description is read back as the data last loaded into the WebView, not as view text.
        assertEquals(school.optString("school_name"), ((TextView) about.findViewById(R.id.school_title)).getText().toString());
        assertEquals(school.optString("address"), ((TextView) about.findViewById(R.id.school_address)).getText().toString());
        assertEquals(school.optString("description"),
                shadowOf((WebView) about.findViewById(R.id.school_description)).getLastLoadData().data);
        ViewPager slider = about.findViewById(R.id.img);
        // The server data gives the slider two images, so the pager adapter and the row of
        // indicator dots in R.id.count must both count two.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) about.findViewById(R.id.count)).getChildCount());
        ImageView first = slider.getChildAt(0).findViewById(R.id.img_pager_item);
        // Images load in the background, so the loop drains pending tasks up to 100 times and
        // stops once the first page has a drawable. The assertion fails only if the image never
        // arrived.
        for (int i = 0; i < 100 && first.getDrawable() == null; i++) waitForTasks();
        assertNotNull("slider image not loaded", first.getDrawable());
    }

    @Test
    public void admissionInquiryIsStoredAndReturnsToSplash() {
        Activity form = open(R.id.btninq);
        // fields, values and the keys array further down are parallel: entry i of each names the
        // same item. Reordering one without the others breaks the row check.
        int[] fields = {R.id.ed_firstname, R.id.ed_middlename, R.id.ed_lastname, R.id.ed_standard,
                R.id.ed_fathername, R.id.ed_address, R.id.ed_phno};
        String[] values = {"Riya", "K", "Desai", "1st", "Kiran Desai", "Athwa, Surat", "9811111111"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        pickDate(form, R.id.ed_dob, LocalDate.of(2019, 5, 9));
        // The picked date, day 9 of month 5 of 2019, is written back into the field as dd-MM-yyyy,
        // giving 09-05-2019. The same text is expected on the server.
        assertEquals("09-05-2019", ((EditText) form.findViewById(R.id.ed_dob)).getText().toString());
        ((Spinner) form.findViewById(R.id.sp_board)).setSelection(1);
        // Index 1 of the board spinner must be stored as CBSE. The medium spinner is left
        // untouched so that its default is checked.
        form.findViewById(R.id.ll_submit).performClick();
        waitForTasks();

        // Exactly one row must exist, so a double submission or a missing one fails here.
        assertEquals(1, server.table("admission_requests").size());
        JSONObject row = server.table("admission_requests").get(0);
        String[] keys = {"first_name", "middle_name", "last_name", "standard", "father_name", "address", "mobile"};
        for (int i = 0; i < keys.length; i++) assertEquals(values[i], row.optString(keys[i]));
        assertEquals("09-05-2019", row.optString("date"));
        assertEquals("CBSE", row.optString("board"));
        // the default medium, non-Latin, reaches the server unchanged
        assertEquals("ગુજરાતી", row.optString("medium"));
        // After a successful submit the form must start the splash screen again.
        assertEquals(SplashScreen2.class, next(form).getClass());
    }
}

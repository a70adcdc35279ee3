/*
 * Drives the student homework list opened from a menu-9 push: the subject spinner and the date
 * picker both narrow the list, and a row opens a details dialog with an attachment viewer. The
 * last two tests cover a day with nothing due and a load requested before the previous one ends.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class HomeworkTest extends AppTestBase {

    private HomeworkStuActivity open() {
        login("student", "student123");
        // push(9) returns the screen opened for menu 9, cast to the homework screen.
        return (HomeworkStuActivity) push(9);
    }

    @Test
    public void studentFiltersBySubjectAndDateAndOpensTheAttachment() {
        HomeworkStuActivity hw = open();
        Spinner subjects = hw.findViewById(R.id.spinner1);
        ListView list = hw.findViewById(R.id.lstvwGetLession);
        // Three spinner rows ("All Subject" plus two subjects), while the unfiltered list holds
        // two rows.
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("All Subject", text(subjects, 0, R.id.subjectname));
        assertEquals(2, list.getAdapter().getCount());

        subjects.setSelection(1);
        waitForTasks();
        pickDate(hw, R.id.btnDate, LocalDate.now());
        assertEquals(LocalDate.now().toString(), ((Button) hw.findViewById(R.id.btnDate)).getText().toString());
        // Subject 1 together with today's date leaves a single row, Maths.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Maths", text(list, 0, R.id.txtChpName));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Counting to 50", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Ravi Patel", ((TextView) details.findViewById(R.id.txtSubby)).getText().toString());
        // This homework is due two days after today and was issued today.
        assertEquals(LocalDate.now().plusDays(2).toString(), ((TextView) details.findViewById(R.id.txtSubDate)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) details.findViewById(R.id.txtIssuedtae)).getText().toString());
        // The attachment row is shown, and tapping it opens a dialog with the image view.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll7).getVisibility());
        details.findViewById(R.id.txtImage).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imgView).isShown());

        // a cancelled picker leaves the day's filter and its label
        hw.findViewById(R.id.btnDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LocalDate.now().toString(), ((Button) hw.findViewById(R.id.btnDate)).getText().toString());
        hw.findViewById(R.id.btnallDate).performClick();
        waitForTasks();
        // The all-dates button clears only the date filter; subject 1 stays chosen, so one row
        // remains.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void emptyDayShowsTheNoHomeworkToastAndClearsTheList() {
        HomeworkStuActivity hw = open();
        ((Spinner) hw.findViewById(R.id.spinner1)).setSelection(2);
        waitForTasks();
        ListView list = hw.findViewById(R.id.lstvwGetLession);
        assertEquals(1, list.getAdapter().getCount());

        hw.findViewById(R.id.btnDate).performClick();
        // Picks today on the dialog the click opened without waiting for tasks, so the next check
        // runs while the load is still pending.
        TeacherHomeworkTest.startPick(LocalDate.now());
        // The ListView's own count must already match its adapter, so every change to the
        // adapter's rows was reported to the list.
        assertEquals("the list hears of every change to its rows", list.getCount(), list.getAdapter().getCount());
        waitForTasks();
        assertEquals("Congratulations !! Today is no Homework", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        pickDate(hw, R.id.btnDate, LocalDate.now().plusDays(3));
        // The toast wording differs between today ("Today") and any other day ("That day").
        assertEquals("Congratulations !! That day is no Homework", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadAskedForBeforeTheLastOneEndsShowsOnlyItsOwnRows() {
        HomeworkStuActivity hw = open();
        // Picks today, then presses all-dates before that load ends; only the later request's two
        // rows remain.
        pickThenAskAgain(hw, R.id.btnDate, LocalDate.now(), () -> hw.findViewById(R.id.btnallDate).performClick());
        ListView list = hw.findViewById(R.id.lstvwGetLession);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }
}

package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

public class LeaveTest extends AppTestBase {

    int colour(ListView list, int pos) {
        return ((ColorDrawable) list.getAdapter().getView(pos, null, list).getBackground()).getColor();
    }

    /** Picks a date in the picker a date row opens; the picker allows nothing before today. */
    void pickDate(Dialog form, int row, LocalDate d) {
        form.findViewById(row).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(today, pick.getDatePicker().getMinDate());
        pickDate(d);
        waitForTasks();
    }

    @Test
    public void teacherSeesLeaveStatusesAndAppliesForLeave() {
        Activity home = login("teacher", "teacher123");
        LeaveReportActivity leave = (LeaveReportActivity) tile(home, 10);
        ListView list = leave.findViewById(R.id.lstvwGetLeave);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Training", text(list, 0, R.id.txttitle));
        assertEquals(leave.getColor(R.color.first), colour(list, 0));
        assertEquals(leave.getColor(R.color.redtrans), colour(list, 1));

        leave.findViewById(R.id.addleaves).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_title)).setText("Conference");
        form.findViewById(R.id.btn_req_leave).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_description)).setText("Science teachers meet.");
        LocalDate start = LocalDate.now().plusDays(3);
        pickDate(form, R.id.iv_startdate, start);
        form.findViewById(R.id.btn_req_leave).performClick();
        assertEquals("Till Date", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        assertEquals(8, server.table("leaves").size());

        pickDate(form, R.id.iv_tilldate, start.plusDays(1));
        form.findViewById(R.id.btn_req_leave).performClick();
        waitForTasks();
        JSONObject row = server.table("leaves").get(8);
        assertEquals("2", row.optString("user_id"));
        assertEquals(start.toString(), row.optString("sdate"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Conference", text(list, 2, R.id.txttitle));
        assertEquals(start + " To " + start.plusDays(1), text(list, 2, R.id.txtDate));
        assertEquals(leave.getColor(R.color.second), colour(list, 2));
    }
}

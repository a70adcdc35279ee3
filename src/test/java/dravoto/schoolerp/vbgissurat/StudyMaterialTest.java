package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class StudyMaterialTest extends AppTestBase {

    @Test
    public void pushOpensMaterialToReadAndDownload() {
        login("student", "student123");
        Study_material material = start(Study_material.class, PushNotificationTest.tap("5"));
        ListView list = material.findViewById(R.id.listView_studymaterial);
        assertEquals(3, list.getCount());   // the Maths and English material of 1st

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        String detail = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(detail, detail.contains("Numbers worksheet") && detail.contains("Numbers")
                && detail.contains("Ravi Patel"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2_download).performClick();
        waitForTasks();
        File pdf = new File(Environment.getExternalStorageDirectory(), "school_app/material/numbers_worksheet.pdf");
        assertTrue(pdf.length() > 100);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2_download).performClick();
        Intent viewer = shadowOf(material).getNextStartedActivity();
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("filename"));
        assertEquals("Study_material", viewer.getStringExtra("activity"));
        assertEquals("Maths", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView_material)).getText().toString());
    }
}

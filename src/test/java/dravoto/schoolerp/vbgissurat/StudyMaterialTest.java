/*
 * Follows study material from a push tap to reading and downloading files. Server rows are edited
 * first, so the list holds one row with a downloadable file, one with no file and one whose file
 * the server lacks. The test then checks the detail dialog, a download followed by opening the
 * viewer, and a reused row that must carry no download action. It also checks a failed download
 * that leaves nothing behind, and opening an already stored file after the static check state is
 * cleared.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import schoolserver.SchoolServer;

public class StudyMaterialTest extends AppTestBase {

    @Test
    public void pushOpensMaterialToReadAndDownload() throws Exception {
        // the shapes poster has no file; the alphabet sheet is no longer on the server
        server.table("study_material").get(1).put("file", "");
        // The file's address is the server URL plus SchoolServer.FILES. alphabet_v2.pdf is
        // expected not to be served there, so its download fails.
        server.table("study_material").get(2).put("file", server.url() + SchoolServer.FILES + "alphabet_v2.pdf");
        login("student", "student123");
        Study_material material = start(Study_material.class, PushNotificationTest.tap("5"));
        ListView list = material.findViewById(R.id.listView_studymaterial);
        assertEquals(3, list.getCount());   // the Maths and English material of 1st

        // The long-click listener is called directly with a null view. Row 0's dialog message must
        // contain the title, the chapter and the person stored for it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        String detail = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(detail, detail.contains("Numbers worksheet") && detail.contains("Numbers")
                && detail.contains("Ravi Patel"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2_download).performClick();
        waitForTasks();
        // The first tap downloads into school_app/material under external storage. A length over
        // 100 bytes shows that real content arrived.
        File pdf = new File(Environment.getExternalStorageDirectory(), "school_app/material/numbers_worksheet.pdf");
        assertTrue(pdf.length() > 100);
        // The second tap on the same row finds the file downloaded and starts the viewer. The path
        // and the screen to go back to are passed as extras.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2_download).performClick();
        Intent viewer = shadowOf(material).getNextStartedActivity();
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("filename"));
        assertEquals("Study_material", viewer.getStringExtra("activity"));
        assertEquals("Maths", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView_material)).getText().toString());

        // a row without a file, shown in a reused row view, starts no download
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // performClick returns false when no click listener is set, so binding row 1 must remove
        // the listener that row 0's view carried.
        assertFalse(reused.findViewById(R.id.imageView2_download).performClick());

        // a failed download keeps no file and is not taken as downloaded
        for (int tap = 0; tap < 2; tap++) {
            // Two taps: the first tries and fails, and the second must not treat the row as
            // downloaded or open a viewer.
            list.getAdapter().getView(2, null, list).findViewById(R.id.imageView2_download).performClick();
            waitForTasks();
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/material/alphabet_v2.pdf").exists());
        assertNull(shadowOf(material).getNextStartedActivity());

        // in a later session the file already on storage opens
        Study_material.check.clear();
        material = start(Study_material.class, PushNotificationTest.tap("5"));
        list = material.findViewById(R.id.listView_studymaterial);
        for (int tap = 0; tap < 2; tap++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2_download).performClick();
            waitForTasks();
        }
        // The viewer must open the numbers_worksheet.pdf path stored by the earlier download.
        assertEquals(pdf.getAbsolutePath(), shadowOf(material).getNextStartedActivity().getStringExtra("filename"));
    }
}

package dravoto.schoolerp.vbgissurat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

/**
 * Practice test setup: the chapters chapter_practiceexam lists and the marks per question that
 * Test_Result scores with.
 */
public class practicetest extends AppCompatActivity {

    /** Chapters of the chosen subject: chapter_name, id, subject_name, medium, standard, semester. */
    public static JSONArray jArray_practicetest = new JSONArray();
    /** Marks per question, a number as text. */
    public static String marks = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

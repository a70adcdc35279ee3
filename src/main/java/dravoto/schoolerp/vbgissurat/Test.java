package dravoto.schoolerp.vbgissurat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The practice test itself; what it records is read by Test_Result, GraphResultActivity and
 * Solution.
 */
public class Test extends AppCompatActivity {

    /** Questions attempted and help taken, numbers as text. */
    public static String atmpt = "0";
    public static String helptk = "0";
    public static int correct_counter = 0;
    /** Countdown left at finish, "M:SS". */
    public static String s_fnish = "0:00";
    /** Time spent per question, "MM:SS", keyed "1".."n". */
    public static Map<String, String> New_Que_Time_Hash = new HashMap<String, String>();
    public static ArrayList<String> Questation = new ArrayList<String>();
    public static HashMap<Integer, String> click_ans = new HashMap<Integer, String>();
    public static HashMap<Integer, String> true_ans = new HashMap<Integer, String>();
    public static ArrayList<String> Solution = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

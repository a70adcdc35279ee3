/*
 * Runs a timed multiple-choice practice test. GetQuestation posts the chosen chapters and the
 * question count, fills the static lists with questions, answers and solutions, and then starts
 * the countdown. Prev and Next move between questions, each move adding the elapsed time to the
 * question being left. Radio choices go into click_ans and Help requests into help_que. fnishTest,
 * reached from the Finish button or when the timer runs out, turns this state into the static
 * counters and per-question times and opens Test_Result; onCreate clears the statics, so they hold
 * one attempt at a time.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.backend.API;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The practice test itself; what it records is read by Test_Result, GraphResultActivity and
 * Solution.
 */
public class Test extends AppCompatActivity implements View.OnClickListener {

    /** Questions attempted and help taken, numbers as text. */
    public static String atmpt = "0";
    public static String helptk = "0";
    /**
     * Number of correct answers found at finish: choices that equal true_ans at the same position.
     */
    public static int correct_counter = 0;
    /** Countdown left at finish, "M:SS". */
    public static String s_fnish = "0:00";
    /** Time spent per question, "MM:SS", keyed "1".."n". */
    public static Map<String, String> New_Que_Time_Hash = new HashMap<String, String>();
    /**
     * Question HTML in server order; its size is the number of questions actually served.
     */
    public static ArrayList<String> Questation = new ArrayList<String>();
    /**
     * Maps a zero-based position to the chosen option text. Only answered questions have an entry,
     * so its size is the attempt count.
     */
    public static HashMap<Integer, String> click_ans = new HashMap<Integer, String>();
    /**
     * Maps a zero-based position to the answer text from the server.
     */
    public static HashMap<Integer, String> true_ans = new HashMap<Integer, String>();
    /**
     * Solution HTML for each question, holding "<br>" where the server gave none.
     */
    public static ArrayList<String> Solution = new ArrayList<String>();

    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Activity.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    /**
     * Sent as api_key with the question request; it falls back to the literal "api_key" when no
     * key is stored.
     */
    String api_home_key;
    JSONparser jsonParser = new JSONparser();
    TextView txt_timer, txt_queno;
    WebView web_que;
    RadioGroup rg_ans;
    RadioButton[] rb_option = new RadioButton[4];
    Button btn_prev, btn_next, btn_help, btn_finish;
    ImageView imgv;
    /** The four choices of each question, in question order. */
    ArrayList<String[]> options = new ArrayList<String[]>();
    /**
     * Positions where Help was opened; its size becomes helptk at finish.
     */
    HashSet<Integer> help_que = new HashSet<Integer>();
    /**
     * Milliseconds spent on each question, indexed like Questation; the array is allocated only
     * once the questions arrive.
     */
    long[] que_time;
    /**
     * que_start is the elapsedRealtime mark from when the current question was last shown.
     * millis_left is the countdown time remaining and is updated on each tick.
     */
    long que_start, millis_left;
    /**
     * Zero-based position of the question on screen.
     */
    int current = 0;
    /**
     * While loading is true, showQuestation is restoring the radio state, so the listener does not
     * record it as a new answer. fnished prevents a second finish.
     */
    boolean loading, fnished;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_questation);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(
                getString(R.string.api_key), "api_key");
        // Clears the shared results of any earlier attempt before loading a new one; s_fnish
        // starts at the full allowed time.
        atmpt = "0";
        helptk = "0";
        correct_counter = 0;
        s_fnish = Const.time_require;
        New_Que_Time_Hash.clear();
        Questation.clear();
        click_ans.clear();
        true_ans.clear();
        Solution.clear();
        txt_timer = (TextView) findViewById(R.id.textView_timer);
        txt_queno = (TextView) findViewById(R.id.textView_queno);
        web_que = (WebView) findViewById(R.id.webView_que);
        rg_ans = (RadioGroup) findViewById(R.id.radioGroup_ans);
        rb_option[0] = (RadioButton) findViewById(R.id.radio_a);
        rb_option[1] = (RadioButton) findViewById(R.id.radio_b);
        rb_option[2] = (RadioButton) findViewById(R.id.radio_c);
        rb_option[3] = (RadioButton) findViewById(R.id.radio_d);
        btn_prev = (Button) findViewById(R.id.button_prev);
        btn_next = (Button) findViewById(R.id.button_next);
        btn_help = (Button) findViewById(R.id.button_help);
        btn_finish = (Button) findViewById(R.id.button_finish);
        imgv = (ImageView) findViewById(R.id.imageView1_back);
        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        imgv.setOnClickListener(this);
        rg_ans.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keyed by zero-based position with the choice's text, as Solution compares it
                // with true_ans.
                if (!loading && checkedId != -1) {
                    click_ans.put(current, ((RadioButton) findViewById(checkedId)).getText().toString());
                }
            }
        });
        // Until the questions arrive, each button checks the question count and does nothing.
        new GetQuestation().execute();
    }

    @Override
    public void onBackPressed() {
        // Set before the timer is cancelled, so fnishTest returns at once if it is still reached.
        fnished = true;
        if (timer != null) {
            timer.cancel();
        }
        Intent i = new Intent(getApplicationContext(), practicetest.class);
        startActivity(i);
        Test.this.finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.button_prev:
                if (current > 0) {
                    showQuestation(current - 1);
                }
                break;
            case R.id.button_next:
                if (current < Questation.size() - 1) {
                    showQuestation(current + 1);
                }
                break;
            case R.id.button_help:
                // Help shows the right answer and its solution; each question counts once.
                if (Questation.size() > 0) {
                    help_que.add(current);
                    // The "<br>" placeholder is dropped, so the dialog shows only the answer when
                    // there is no solution.
                    String sol = Solution.get(current).equals("<br>") ? "" : Solution.get(current);
                    new AlertDialog.Builder(Test.this).setTitle("Help")
                            .setMessage(Html.fromHtml("Ans: " + true_ans.get(current) + "<br>" + sol))
                            .setPositiveButton("OK", null).show();
                }
                break;
            case R.id.button_finish:
                if (Questation.size() > 0) {
                    fnishTest();
                }
                break;
        }
    }

    /**
     * Before switching, the time since que_start is charged to the question being left. For
     * example, 40 s spent on question 2 followed by Next adds 40000 ms to que_time[1].
     */
    void showQuestation(int pos) {
        long now = SystemClock.elapsedRealtime();
        que_time[current] += now - que_start;
        que_start = now;
        current = pos;
        txt_queno.setText("Q: " + (pos + 1) + "/" + Questation.size());
        web_que.loadDataWithBaseURL("file:///android_asset/", Questation.get(pos), "text/html", "UTF-8", null);
        // Until loading is reset below, the listener ignores changes, so clearing the group and
        // restoring the saved choice leaves click_ans as it was.
        loading = true;
        rg_ans.clearCheck();
        for (int i = 0; i < 4; i++) {
            rb_option[i].setText(options.get(pos)[i]);
            // The saved answer is matched by option text, not by index.
            if (options.get(pos)[i].equals(click_ans.get(pos))) {
                rb_option[i].setChecked(true);
            }
        }
        loading = false;
        // Prev and Next are disabled at the two ends of the list.
        btn_prev.setEnabled(pos > 0);
        btn_next.setEnabled(pos < Questation.size() - 1);
    }

    /** Records the attempt for Test_Result, Solution and GraphResultActivity and opens the result. */
    void fnishTest() {
        // Stops the Finish button and the timer's onFinish from both finishing the same attempt.
        if (fnished) {
            return;
        }
        fnished = true;
        timer.cancel();
        // The time of the question on screen is added here, because no further showQuestation call
        // will add it.
        que_time[current] += SystemClock.elapsedRealtime() - que_start;
        // Remaining time as M:SS; for example, 125000 ms gives 2:05.
        s_fnish = millis_left / 60000 + ":" + String.format("%02d", millis_left / 1000 % 60);
        atmpt = String.valueOf(click_ans.size());
        helptk = String.valueOf(help_que.size());
        correct_counter = 0;
        for (Map.Entry<Integer, String> e : click_ans.entrySet()) {
            // A choice is scored correct only when its text exactly matches the answer text from
            // the server.
            if (e.getValue().equals(true_ans.get(e.getKey()))) {
                correct_counter++;
            }
        }
        for (int i = 0; i < que_time.length; i++) {
            // Keys are one-based and values are MM:SS; for example, 75000 ms gives "01:15".
            New_Que_Time_Hash.put(String.valueOf(i + 1),
                    String.format("%02d:%02d", que_time[i] / 60000, que_time[i] / 1000 % 60));
        }
        Intent i = new Intent(getApplicationContext(), Test_Result.class);
        startActivity(i);
        Test.this.finish();
    }

    /**
     * Fetches the questions for chapter_practiceexam.selected_chap. The static lists and options
     * are filled in the same order, so index i refers to the same question in each of them.
     */
    class GetQuestation extends AsyncTask<String, String, String> {
        JSONObject json;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Test.this);
            pDialog.setMessage("Loading Questions...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("chapter_id",
                        TextUtils.join(",", chapter_practiceexam.selected_chap)));
                params.add(new BasicNameValuePair("no_of_question", Const.questation_no));
                // Only a code of 1 fills the lists. Any other reply, or an exception, leaves them
                // empty, which onPostExecute treats as no questions.
                json = jsonParser.makeHttpRequest(API.urL_testque, "POST", params);
                if (json.optInt("code") == 1) {
                    JSONArray qArray = json.optJSONArray("result");
                    for (int i = 0; i < qArray.length(); i++) {
                        JSONObject c = qArray.optJSONObject(i);
                        Questation.add(c.optString("question"));
                        // Answers are keyed by array index, the same positions that click_ans
                        // uses.
                        true_ans.put(i, c.optString("answer"));
                        // Solution treats "<br>" as no solution.
                        Solution.add(c.optString("solution").isEmpty() ? "<br>" : c.optString("solution"));
                        options.add(new String[]{c.optString("option_a"), c.optString("option_b"),
                                c.optString("option_c"), c.optString("option_d")});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // With no questions, onBackPressed returns the user to the setup screen.
            if (Questation.size() == 0) {
                Toast.makeText(getApplicationContext(), "No Question Found",
                        Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }
            // The server may have fewer questions than asked: the result counts the ones given.
            Const.questation_no = String.valueOf(Questation.size());
            // Total marks are recomputed from the number of questions served; for example, 8
            // questions at 2 marks each give 16.
            Const.total_marks = String.valueOf(Questation.size() * Integer.parseInt(practicetest.marks));
            // The timing state must exist before showQuestation(0), which adds the elapsed time to
            // que_time[current].
            que_time = new long[Questation.size()];
            que_start = SystemClock.elapsedRealtime();
            showQuestation(0);
            String[] prt = Const.time_require.split(":");
            // Parses Const.time_require as M:SS; for example, "10:00" gives 600000 ms.
            millis_left = Integer.parseInt(prt[0]) * 60000L + Integer.parseInt(prt[1]) * 1000L;
            timer = new CountDownTimer(millis_left, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Kept in step with the timer so fnishTest can report how much time was left.
                    millis_left = millisUntilFinished;
                    txt_timer.setText(millis_left / 60000 + ":" + String.format("%02d", millis_left / 1000 % 60));
                }

                @Override
                public void onFinish() {
                    // Running out of time counts as finishing with 0:00 left.
                    millis_left = 0;
                    fnishTest();
                }
            }.start();
        }
    }
}

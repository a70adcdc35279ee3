/*
 * Shows the outcome of a finished test using static values left by Test, Const, practicetest and
 * getsubject_customAdapter, all worked out once in onCreate. It derives the time taken from the
 * allowed time and the time left on the clock, the marks from correct answers times marks per
 * question, a whole-number percentage, and a letter grade. Its buttons open the solution, graph or
 * home screen, or go back to practicetest, and each one finishes this activity.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.adapters.getsubject_customAdapter;

import java.util.concurrent.TimeUnit;

public class Test_Result extends AppCompatActivity implements
		View.OnClickListener {
	ImageView solution, graph, home,back;
	TextView std, sub, total_marks, total_que, atmpt_que, help_taken, crt_ans,
			time_taken, mrk_obtn, percent, grd;
	Button next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result);
		solution = (ImageView) findViewById(R.id.imageView1_loadsolution);
		solution.setOnClickListener(this);
		graph = (ImageView) findViewById(R.id.imageView_graph);
		graph.setOnClickListener(this);

		home = (ImageView) findViewById(R.id.imageView_home);
		home.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.imageView1_back);
		back.setOnClickListener(this);
		std = (TextView) findViewById(R.id.textView_standard);
		sub = (TextView) findViewById(R.id.TextView_subject);
		total_marks = (TextView) findViewById(R.id.TextView_totalmarks);
		total_que = (TextView) findViewById(R.id.TextView_totalque);
		atmpt_que = (TextView) findViewById(R.id.TextView_attamptque);
		crt_ans = (TextView) findViewById(R.id.textView_correctans);
		help_taken = (TextView) findViewById(R.id.TextView_helptaken);
		time_taken = (TextView) findViewById(R.id.TextView_totaltime);
		mrk_obtn = (TextView) findViewById(R.id.textView_marksobtn);
		percent = (TextView) findViewById(R.id.TextView_percent);
		grd = (TextView) findViewById(R.id.TextView_grade);
		// Every field is cleared first, and std is never set afterwards, so it stays blank.
		std.setText("");
		sub.setText("");
		total_marks.setText("");
		total_que.setText("");
		atmpt_que.setText("");
		crt_ans.setText("");
		help_taken.setText("");
		time_taken.setText("");
		mrk_obtn.setText("");
		percent.setText("");
		grd.setText("");
		sub.setText(getsubject_customAdapter.subject_name);
		total_marks.setText(Const.total_marks);
		total_que.setText(Const.questation_no);
		atmpt_que.setText(Test.atmpt);
		help_taken.setText(Test.helptk);
		crt_ans.setText(String.valueOf(Test.correct_counter));
		Log.e("in else", "in else");
		// Both time strings must have the form minutes:seconds, because the parseInt calls below
		// throw on any other shape.
		String total_time = Const.time_require.toString();

		String[] prt1 = total_time.split(":");
		Log.e("s1", total_time+"s1");
		int minutes1 = Integer.parseInt(prt1[0]);
		Log.e("minutes!!!!!!!!!!!", minutes1+"minutes");
		int seconds1 = Integer.parseInt(prt1[1]);
		Log.e("seconds@@@@@@@@@@@", seconds1+"seconds");
		String fnish_time = Test.s_fnish.toString();
		String[] prt2 = fnish_time.split(":");
		int minutes2 = Integer.parseInt(prt2[0]);
		Log.e("minutes!!!!!!!!!!!", minutes1+"minutes");
		int seconds2 = Integer.parseInt(prt2[1]);
		int duration_1 =  60*1000*minutes1 + seconds1*1000;
		int duration_2 = 60*1000*minutes2 + seconds2*1000;
		Log.e("duration_2", duration_2+"duration_2");
		// Time taken is allowed time minus time left; for example, "10:00" and "07:30" give 600000
		// − 450000 = 150000 ms.
		int duration_final=(duration_1-duration_2);
		Log.e("duration_final", duration_final+"duration_final");
		// Continuing the example, 150000 ms is 2 whole minutes, leaving 30000 ms, which becomes 30
		// seconds, so the text reads "2:30"; seconds are not zero-padded, so 5 seconds shows as
		// "2:5".
		long minutes =TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(String.valueOf(duration_final)));;
		long seconds = Integer.parseInt(String.valueOf(duration_final)) - TimeUnit.MINUTES.toMillis(minutes);;
		long second=TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(String.valueOf(seconds)));

		int time=(int) minutes;
		time_taken.setText(time+":"+String.valueOf(second));
		// Marks obtained is marks per question times correct answers, for example 2 × 7 = 14.
		mrk_obtn.setText(String.valueOf(Integer.parseInt(practicetest.marks)* Test.correct_counter));

		int totalmark = Integer.parseInt(Const.questation_no)*Integer.parseInt(practicetest.marks);
		// Integer division truncates the percentage; for example, with 10 questions at 2 marks,
		// 2×7×100/20 = 70.
		int att_mark = Integer.parseInt(practicetest.marks)*Test.correct_counter*100/totalmark;
		percent.setText(String.valueOf(att_mark)+"%");
		String Sgrade = null;
		// Bands: exactly 0 is F, up to 20 is E, up to 40 is D, up to 60 is C, up to 80 is B and up
		// to 100 is A, so 70 gets B.
		if (att_mark == 0) {
			Sgrade = "F";
		} else if (att_mark <= 20) {
			Sgrade = "E";
		} else if (att_mark <= 40) {
			Sgrade = "D";
		} else if (att_mark <= 60) {
			Sgrade = "C";
		} else if (att_mark <= 80) {
			Sgrade = "B";
		} else if (att_mark  <= 100) {
			Sgrade = "A";
		}
		grd.setText(Sgrade);
	}

	@Override
	public void onBackPressed() {
		 	// Back always opens practicetest and finishes this screen, whichever screen came
		 	// before.
		 	Intent i = new Intent(getApplicationContext(),practicetest.class);
	        startActivity(i);
	        finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Each navigation button finishes this activity after starting the next one, so the
			// result screen is not kept on the back stack.
			case R.id.imageView1_loadsolution:
				Intent i = new Intent(getApplicationContext(),Solution.class);
				startActivity(i);
				finish();
				break;

			case R.id.imageView_graph:
				Intent i1 = new Intent(getApplicationContext(),
						GraphResultActivity.class);
				startActivity(i1);
				finish();
				break;

			case R.id.imageView_home:
				Intent i_home = new Intent(getApplicationContext(),
						HomeActivity.class);
				startActivity(i_home);
				finish();
				break;

			case R.id.imageView1_back:
				onBackPressed();
				break;
			default:
				break;
		}

	}
}

/*
 * Lists each test question with its correct answer, the answer the user chose and the solution
 * text, all taken from Test's static collections. onCreate copies the references and starts
 * GetSolution. That task only shows a progress dialog and then binds the adapter. Back returns to
 * Test_Result.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.solution_customAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Solution extends AppCompatActivity {

	ListView lv_solution;
	ProgressDialog pDialog;
	solution_customAdapter adapter_solution;
	static ArrayList<String> solutionQuestation = new ArrayList<String>();
	static ArrayList<String> solution = new ArrayList<String>();
	static HashMap<Integer, String> solutiontrue_ans = new HashMap<Integer, String>();
	static HashMap<Integer, String> solutionclick_ans = new HashMap<Integer, String>();
	ImageView imgv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution_result);
		lv_solution = (ListView) findViewById(R.id.listView1_solution);
		// These assignments share the same collection objects as Test rather than copying them, so
		// they hold whatever Test last stored.
		solutionQuestation = Test.Questation;
		solutionclick_ans = Test.click_ans;
		solutiontrue_ans = Test.true_ans;
		solution = Test.Solution;
		new GetSolution().execute();
		imgv = (ImageView) findViewById(R.id.imageView1_back);
		imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(getApplicationContext(), Test_Result.class);
		startActivity(intent);
		finish();

	}
	/**
	 * No work runs in the background here. The dialog is shown and then dismissed once the adapter
	 * is set on the UI thread.
	 */
	class GetSolution extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Solution.this);
			pDialog.setMessage("Loading Solution......");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			pDialog.dismiss();
			// The true and clicked answers are maps keyed by integer, while the questions and
			// solutions are lists; the adapter receives all four together.
			adapter_solution = new solution_customAdapter(Solution.this,
					solutionQuestation, solutiontrue_ans, solutionclick_ans,
					solution);
			lv_solution.setAdapter(adapter_solution);

		}

	}
}

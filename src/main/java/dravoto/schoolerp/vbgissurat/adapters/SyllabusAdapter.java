/*
 * Lists syllabus entries with a number, title, submit date and a download icon. The icon shows
 * whether the attachment is already saved under school_app/syllabus on external storage. Titles,
 * dates and file paths are static lists read by the same position. When a saved file is found, its
 * path is recorded as true in SyllabusActivity2.check, and tapping a row hands the path to
 * SyllabusActivity2.filedownload.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.SyllabusActivity2;

import java.io.File;
import java.util.ArrayList;

public class SyllabusAdapter extends BaseAdapter {
    private static ArrayList submitdate;
    private static ArrayList title;
    private static ArrayList file;
    /**
     * Public static, holding the download icon of the row bound last.
     */
    public static ImageView img_dw;
    private static LayoutInflater inflater = null;
    int i = 0;
    private Activity activity;

    public SyllabusAdapter(Activity activity, ArrayList titles, ArrayList submitDates, ArrayList files) {
        this.activity = activity;
        title = titles;
        submitdate = submitDates;
        file = files;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return title.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.material_download, null);

        TextView title = (TextView) vi.findViewById(R.id.textView1_number);
        TextView text = (TextView) vi.findViewById(R.id.textView_material);
        img_dw = (ImageView) vi.findViewById(R.id.imageView2_download);
        TextView submitDate = (TextView) vi.findViewById(R.id.textView1_submit);
        String temp = submitdate.get(position).toString();
        String temp_attachment =file.get(position).toString();
        // A path of four characters or fewer counts as no attachment and hides the icon.
        if (temp_attachment.length() > 4) {
            img_dw.setVisibility(View.VISIBLE);
            // Worked example: ".../notes.pdf" gives file_name "notes" and extention ".pdf",
            // checked under school_app/syllabus on external storage, where SyllabusActivity2 saves it.
            String file_name = temp_attachment.substring(
                    temp_attachment.lastIndexOf('/') + 1,
                    temp_attachment.lastIndexOf('.'));
            // The extension keeps its dot, so file_name + extention rebuilds the file's own name.
            String extention = temp_attachment.substring(temp_attachment
                    .lastIndexOf("."));
            File filecheck = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/school_app/syllabus/"
                    + file_name
                    + extention);
            if (filecheck.exists()) {

                // Uses contains, so ".pdf" anywhere in the full path selects the pdf icon.
                if (filecheck.toString().contains(".pdf")) {
                    img_dw.setBackgroundResource(R.drawable.pdf);
                } else {
                    img_dw.setBackgroundResource(R.drawable.chapter);
                }
                // Either branch leaves check mapping this path to true; an entry that is already
                // true is left as it is.
                if (SyllabusActivity2.check.containsKey(file.get(position))) {
                    if (SyllabusActivity2.check.get(file.get(position)) == false) {
                        SyllabusActivity2.check.put(
                                file.get(position).toString(), true);
                    }
                } else {
                    SyllabusActivity2.check.put(file.get(position).toString(),
                            true);
                }
            } else {
                // The file is not saved yet, so the row shows the download icon.
                img_dw.setBackgroundResource(R.drawable.dwnload);
            }
        } else {
            img_dw.setVisibility(View.GONE);
        }
        // Rows are numbered from 1.
        title.setText("" + (position + 1));
        // The local TextView named title hides the static list, hence the class-qualified
        // SyllabusAdapter.title.
        text.setText(SyllabusAdapter.title.get(position).toString());
        submitDate.setText(temp);
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the raw path to SyllabusActivity2 on every tap, whether or not the file
                // is already saved.
                SyllabusActivity2.filedownload(file.get(position).toString());
            }
        });

        return vi;

    }
}

/*
 * Lists study material entries from three parallel lists of titles, submit dates and server file
 * paths, each row with a download icon. For a row whose path is longer than four characters, it
 * derives a local file name under /sdcard/school_app/material/. If that file exists it shows a PDF
 * or generic icon and records the path as true in Study_material.check; otherwise it shows a
 * download icon. Tapping the icon passes the row's path to Study_material.filedownload.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.Study_material;

import java.io.File;
import java.util.ArrayList;

public class studymaterial_customAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so these lists belong to the class, not an instance; img_dw likewise holds only the
	 * icon of the most recently bound row.
	 */
	private static ArrayList title,submitdate,file;
	int i=0;
	private static LayoutInflater inflater=null;
	public static CheckBox chk;
	public static ImageView img_dw;
	static int posititon_dwnlodfile;

	public studymaterial_customAdapter(Activity a, ArrayList Title,ArrayList SDate,ArrayList Fila) {
		activity = a;
		title = Title;
		submitdate = SDate;
		file = Fila;

		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.material_download, null);
		TextView tv_no = (TextView)vi.findViewById(R.id.textView1_number);
		TextView tv_title = (TextView)vi.findViewById(R.id.textView_material);
		img_dw = (ImageView)vi.findViewById(R.id.imageView2_download);
		TextView tv_submitdate = (TextView)vi.findViewById(R.id.textView1_submit);

		String material_title = (title.get(position).toString());
		String sub_date = (submitdate.get(position).toString());
		String material_file = (file.get(position).toString());

		// Past this check the path is expected to contain a '.' after its last '/', since both
		// substrings below rely on lastIndexOf('.').
		if(material_file!=null && material_file.length()>4)
		{
			// For example, "uploads/notes/ch1.pdf" gives noextfile "ch1" and extension ".pdf", so
			// the file looked for is /sdcard/school_app/material/ch1.pdf.
			String noextfile=material_file.substring(material_file.lastIndexOf('/')+1,material_file.lastIndexOf('.'));
            String extension=material_file.substring(material_file.lastIndexOf("."));

            File tempFile=new File("/sdcard/school_app/material/"+noextfile+extension);
			
			if(tempFile.exists())
			{
				String imgPath=tempFile.toString();
				// This is a substring test on the whole path, so ".pdf" anywhere in it selects the
				// PDF icon.
				if(imgPath.contains(".pdf"))
					img_dw.setBackgroundResource(R.drawable.pdf);
				else
					img_dw.setBackgroundResource(R.drawable.chapter);
				
				// The entry ends up true whether it was missing or false; an existing true is left
				// as is.
				if(Study_material.check.containsKey(file.get(position)))
				{
					if(!Study_material.check.get(file.get(position)))
						Study_material.check.put(file.get(position).toString(), true);
				}else
				{
					Study_material.check.put(file.get(position).toString(), true);
				}
				
				
			}else
			{
				img_dw.setBackgroundResource(R.drawable.dwnload);
				
			}

			img_dw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captures this bind's position, so it always refers to the row
					// currently shown.
					Study_material.filedownload(file.get(position).toString());
					
				}
			});
		}else
		{
			// Clearing the background and the listener stops a recycled row from showing, or
			// triggering, the previous row's download.
			img_dw.setBackgroundResource(0);
			img_dw.setOnClickListener(null);
		}
		tv_no.setText((position+1)+"");
		tv_title.setText(material_title);
		tv_submitdate.setText(sub_date);
		return vi;
	}

}

/*
 * Builds the list of circulars: each row shows its number, title and submit date. When an
 * attachment path is present, an icon tells whether that attachment already exists under
 * school_app/circular on external storage. Files that are found are recorded as true in
 * CircularMessageActivity.check, and tapping a row hands the attachment path to
 * CircularMessageActivity.filedownload. The lists are held in static fields, so every instance
 * reads the lists passed to the newest constructor.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.vbgissurat.CircularMessageActivity;
import dravoto.schoolerp.vbgissurat.R;

import java.io.File;
import java.util.ArrayList;

public class CircularAdapter extends BaseAdapter { 


	private static LayoutInflater  inflater =null;
	private static ArrayList title, submitdate,file;	
	private Activity activity; 
	public static CheckBox chk;
	static int posititon_dwnlodfile;
	
	
int i = 0;
	public CircularAdapter(Activity a, ArrayList title1,
			ArrayList submitdate1,ArrayList file1) {
		activity = a;
		title = title1;
		file=file1;
		submitdate = submitdate1; 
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
	/**
	 * Because this is static, it refers to the download icon of whichever row was bound last, not
	 * to any particular row.
	 */
	public static ImageView img_dw;
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null)
			convertView = inflater.inflate(R.layout.material_download, null);
		final TextView text_number = (TextView)convertView.findViewById(R.id.textView1_number);
		final TextView text_subject = (TextView)convertView.findViewById(R.id.textView_material);
		 img_dw= (ImageView) convertView.findViewById(R.id.imageView2_download); 
		 
		 TextView text_suubmitdate = (TextView)convertView.findViewById(R.id.textView1_submit);
		String sub_date=submitdate.get(position).toString();
		 
		String fileDisplayName="";
		String fileName="";
		String file_ext="";
		
		
		 
		// Paths of four characters or fewer get no icon. Longer ones must contain a dot after the
		// last slash, or the substring calls throw. Example: docs/notice.pdf gives fileName notice
		// and file_ext .pdf, which are then looked up at school_app/circular/notice.pdf.
		if (file.get(position).toString().length() > 4) {
			img_dw.setVisibility(View.VISIBLE);
			fileDisplayName = file.get(position).toString();
			fileName = fileDisplayName.substring(
					fileDisplayName.lastIndexOf('/') + 1,
					fileDisplayName.lastIndexOf('.'));
			file_ext = fileDisplayName.substring(fileDisplayName
					.lastIndexOf("."));
		String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/school_app/circular/";
		final File f = new File(path+fileName+file_ext);
		if (f.exists()) {
			String ext=f.toString();
			// Any path containing .pdf gets the PDF icon; all other existing files share the
			// chapter icon.
			if(ext.contains(".pdf"))
			{
				img_dw.setBackgroundResource(R.drawable.pdf);
			}else
			{
				img_dw.setBackgroundResource(R.drawable.chapter);
			}
			boolean check_flag=false;
			// Whether or not the key was already in the map, it ends up true, which marks the file
			// as present on the device.
			if(CircularMessageActivity.check.containsKey(file.get(position)))
			{
				check_flag=CircularMessageActivity.check.get(file.get(position));
				if(check_flag==false)
					CircularMessageActivity.check.put(file.get(position).toString(), true);
			}
			else
				CircularMessageActivity.check.put(file.get(position).toString(), true);
			
		} else {
		   
		    	 
		    	 img_dw.setBackgroundResource(R.drawable.dwnload); 
		     }
		} else {
			img_dw.setVisibility(View.GONE);
		}
		 		
		 
	convertView.setOnClickListener(new View.OnClickListener() {
			   	    @Override 
			   	
			   	public void onClick(View v) {
			   		CircularMessageActivity.filedownload(file.get(position).toString()); 
			   	}
			   	});
			   
			   	       
			text_number.setText(""+((position+1)));
			text_subject.setText(title.get(position).toString());
			text_suubmitdate.setText(sub_date);
		
		return convertView;
	}

}

// Stand-in for MuPDF's com.artifex.mupdf.MuPDFActivity (the PDF renderer). It opens the file given in the intent's
// data and shows the file's name; it renders nothing. A file that can't be opened is answered with
// "Cannot open document", as MuPDF answers.
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		setContentView(name);

		Uri uri = getIntent().getData();
		String path = uri == null ? null : uri.getPath();
		if (path == null) {
			name.setText("Cannot open document");
			return;
		}
		File file = new File(path);
		try {
			FileInputStream in = new FileInputStream(file);
			in.close();
			name.setText(file.getName());
		} catch (IOException e) {
			name.setText("Cannot open document: " + file.getName());
		}
	}
}

package com.fennonex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs before Welcome. It unpacks the bundled archives once, and the "state" flag in the "ccdata"
 * preferences records that this has been done.
 */
public class CopyFileActivity extends Activity  {
	private boolean once = false;
	// Set by copyfile when an archive could not be fully extracted.
	private boolean copyFailed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sharedPreferences = getSharedPreferences("ccdata",MODE_PRIVATE);
		
		// The flag is set only after both archives have been extracted, so a run killed or failed
		// mid-extraction starts over on the next launch, and files already written are then
		// skipped.
		once = sharedPreferences.getBoolean("state",false);
		
		if(once){
			
			Intent intent = new Intent(CopyFileActivity.this,Welcome.class);
			startActivity(intent);
			finish();
		}else{
			final ProgressDialog progressdialog = new ProgressDialog(CopyFileActivity.this);
		
			progressdialog.setProgress(0);
			progressdialog.setProgress(1);
		
			progressdialog.setTitle("虫虫游戏提示");
			progressdialog.setMessage("第一次进入需要解压数据，请稍后...");
		
			progressdialog.show();
			// Extraction runs off the main thread. The empty message posted to mHandler brings
			// control back to the UI thread.
			new Thread() {

				public void run() {
					super.run();
					ccplaydata();
					Message msg = new Message();
					mHandler.sendMessage(msg);
				};

			}.start();
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// copyfile catches its own exceptions and records a failure in copyFailed, so the flag is
			// set only when extraction succeeded.
			if (!copyFailed)
				getSharedPreferences("ccdata",MODE_PRIVATE).edit().putBoolean("state",true).commit();
	        Intent intent = new Intent(CopyFileActivity.this, Welcome.class);
	        startActivity(intent);
	        finish();
		};

	};

	/*
	 * 将路径模板中的 $$Da、$$Sd、$$pack 替换为实际路径
	 */
	public String getPath(String path) {
		path = path.replace("$$Da", "/data/data");
		path = path.replace("$$Sd", Environment.getExternalStorageDirectory()
				.toString());
		path = path.replace("$$pack", getPackageName());
		return path;
	}

	private void ccplaydata() {
		copyfile("$$Da/$$pack/", "data.ccplay.cc");

		copyfile("$$Sd/", "obb.ccplay.cc");
	}

	private void copyfile(String dir_template, String file_name) {
		/*
		 * 将 assets 中的 zip 文件解压到目标目录，已存在的文件不覆盖
		 */

		AssetManager asset = getAssets();
		// Entry names are appended directly, so the template must end in "/". For example,
		// "$$Da/$$pack/" becomes "/data/data/" plus the package name plus "/".
		String save_filename = getPath(dir_template);

		File saveFile = new File(save_filename);
		if (!saveFile.exists()) {
			saveFile.mkdirs();
		}
		String fileName = null;
		String new_path = null;
		try {
			InputStream iStream = asset.open(file_name);
			ZipInputStream zis = new ZipInputStream(iStream);
			ZipEntry entry;
			try {
				while ((entry = zis.getNextEntry()) != null) {
					fileName = entry.getName();

					new_path = save_filename + fileName;

					File file = new File(new_path);
					// Existing paths are left untouched, so a rerun only fills in entries that are
					// missing.
					if (!file.exists()) {
						if (entry.isDirectory()) {
							file.mkdirs();
							continue;
						}
						byte[] buffer = new byte[2048];
						// Parents are created here because an archive may list a file before its
						// directory entry, or omit that entry.
						File parentFile = new File(file.getParent());

						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						// The entry is written under a temporary name and renamed once complete, so a
						// copy cut short is not kept as the file.
						File part = new File(new_path + ".part");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(part), 2048);
						try {
							while (true) {
								// This reads only the current entry, and -1 marks the end of that
								// entry, not of the archive.
								int count = zis.read(buffer, 0, 2048);
								if (count == -1) {
									break;
								}
								bos.write(buffer, 0, count);
							}

							bos.flush();
						} finally {
							bos.close();
						}
						if (!part.renameTo(file)) {
							throw new IOException("Cannot rename " + part);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				copyFailed = true;
			} finally {
				zis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			copyFailed = true;
		}
	}
}

package com.fennonex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lion.lionbarsdk.utils.Constants;
import com.lion.lionbarsdk.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 加载APK
 * Copies the APK out of the assets into Constants.apkPath, unless it is there already, and opens
 * the package installer on it. The result is null on success, else the failure text.
 */
class fileAsyncTask extends AsyncTask<Object, Object, String>
{
	private final String apkName;
	private final Context context;
	private File apkFile;
	
	fileAsyncTask(String apkName, Context context)
	{
		this.apkName = apkName;
		this.context = context;
	}

	protected void onPreExecute()
	{
		this.apkFile = new File(Constants.apkPath+"/"+this.apkName);
		if (!this.apkFile.exists())
		{

			Toast.makeText(this.context,"请稍候...", Toast.LENGTH_SHORT).show();
		}
	}

	protected String doInBackground(Object[] params)
	{
		if (!this.apkFile.exists())
		{
			try
			{
				new File(Constants.apkPath).mkdirs();
				IoUtils.copyStream(this.context.getApplicationContext().getAssets().open(this.apkName), new FileOutputStream(this.apkFile));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return "安装失败，请重试";
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
		return null;
	}
}

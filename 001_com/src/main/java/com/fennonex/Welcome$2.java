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
 *
 */
class Welcome$2 extends AsyncTask<Object, Object, String>
{
	final Welcome welcome;
	private final String apkName;
	private final Context context;
	private File apkFile;
	
	Welcome$2(Welcome welcome, String apkName, Context context)
	{
		this.welcome = welcome;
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
		if (!(this.apkFile.exists()))
		{
			try
			{
				IoUtils.copyStream(this.context.getApplicationContext().getAssets().open(this.apkName), new FileOutputStream(this.apkFile));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return this.apkFile.getPath();
	}

	protected void onPostExecute(String result)
	{
		if (result != null)
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
			intent.setFlags(268435456);
			this.context.startActivity(intent);
		}
		else
		{
			Toast.makeText(this.context, "安装失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}

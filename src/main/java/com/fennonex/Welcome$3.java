package com.fennonex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lion.lionbarsdk.TCAgent;

class Welcome$3
	implements View.OnClickListener
{
	final Welcome welcome;

	Welcome$3(Welcome welcome)
	{
		this.welcome = welcome;
	}

	public void onClick(View v)
	{
		TCAgent.onEvent(this.welcome, "Loading界面打开网页");
		Uri uri = Uri.parse("http://portal.example/");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		this.welcome.startActivity(intent);
	}
}

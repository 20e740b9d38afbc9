package com.fennonex;

import android.view.View;

import com.lion.lionbarsdk.TCAgent;

class Welcome$1
	implements View.OnClickListener
{
	final Welcome welcome;

	Welcome$1(Welcome welcome)
	{
		this.welcome = welcome;
	}

	public void onClick(View v)
	{// 一键安装客户端
		this.welcome.installCCplay(this.welcome, Welcome._access$0(this.welcome).ccplayNameCrack+".apk");
		TCAgent.onEvent(this.welcome, "一键破解安装客户端");

	}
}

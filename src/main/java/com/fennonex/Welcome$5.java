package com.fennonex;

class Welcome$5
	implements Runnable
{
	final Welcome welcome;

	Welcome$5(Welcome welcome)
	{
		this.welcome = welcome;
	}

	public void run()
	{
		Welcome._access$1(this.welcome, new String[] { Welcome.package_name, Welcome.class_name });
	}
}

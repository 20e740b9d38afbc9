/*
 * Static account API. Login starts a session stamped with the current time and records the account
 * id, and logout reports whether an account was active. Each setter changes one account attribute
 * and then triggers an Account report through w. Login requires the agent to be initialized, while
 * the setters require a logged-in account (a.c()) and otherwise only log the method name through
 * s.b.
 */
package com.oblalix;

import android.content.Context;
import android.text.TextUtils;

import com.oblalix.c.a;
import com.oblalix.c.c;
import com.oblalix.c.n;
import com.oblalix.c.q;
import com.oblalix.c.s;
import com.oblalix.c.v;
import com.oblalix.c.w;
import com.oblalix.c.x;

public class DCAccount
{
	private DCAccount()
	{
	}

	/**
	 * Called by DCAgent.onResume when a logged-in session has expired; resetting both timestamps
	 * makes isSessionExpired measure from now again.
	 */
	static void relogin(Context context)
	{
		c.f_3 = System.currentTimeMillis();
		c.g = System.currentTimeMillis();
		a.i();
		w.a(x.Relogin, context);
	}

	public static void login()
	{
		login(null);
	}

	public static void login(String accountId)
	{
		if (!c.d)
		{
			s.a("登陆调用失败，尚未完成初始化。");
			return;
		}
		// A null or empty id falls back to a.b(), the same value ConfigUpdateTask sends as a
		// request field.
		if (TextUtils.isEmpty(accountId))
		{
			accountId = a.b();
		}
		c.f_3 = System.currentTimeMillis();
		c.g = System.currentTimeMillis();
		a.a(accountId);
		v.a("DCAccount", "login", "succ", accountId);
		w.a(x.Login);
		s.a("登陆成功！");
	}

	public static void logout()
	{
		if (a.c())
		{
			w.a(x.Logout);
			v.a("DCAccount", "logout", "succ");
			return;
		}
		v.a("DCAccount", "logout", "alreadyLogout");
	}

	public static void setAccountName(String accountName)
	{
		if (!a.c())
		{
			s.b("DCAccount.setAccountName");
			return;
		}
		a.b(accountName);
		w.a(x.Account);
	}

	public static void setAccountType(int accountType)
	{
		if (!a.c())
		{
			s.b("DCAccount.setAccountType");
			return;
		}
		a.b(accountType);
		v.a("DCAccount", "setAccountType", "noLogin");
		w.a(x.Account);
	}

	public static void setAccountType(AccountType accountType)
	{
		setAccountType(accountType.value());
	}

	public static void setAge(int age)
	{
		if (!a.c())
		{
			s.b("DCAccount.setAge");
			return;
		}
		a.d(age);
		w.a(x.Account);
	}

	public static void setGameServer(String gameServer)
	{
		if (!a.c())
		{
			s.b("DCAccount.setGameServer");
			return;
		}
		a.c(q.a(gameServer, 32));
		w.a(x.Account);
	}

	public static void setGender(int gender)
	{
		if (!a.c())
		{
			s.b("DCAccount.setGender");
			return;
		}
		a.c(gender);
		w.a(x.Account);
	}

	public static void setGender(Gender gender)
	{
		setGender(gender.value());
	}

	public static void setLevel(int level)
	{
		if (!a.c())
		{
			s.b("DCAccount.setLevel");
			return;
		}
		a.e(level);
		w.a(x.Account);
		// Besides the account report, the level is stored through n under "_DESelf_Level" and
		// opens a begin event of that id whose flag is the level as text, e.g. level 5 gives flag
		// "5".
		n.a().b(a.f(), "_DESelf_Level", level);
		DCAgent.onEventBegin("_DESelf_Level", null, String.valueOf(level));
	}

	public static void tag(String tag)
	{
		if (!a.c())
		{
			s.b("DCAccount.tag");
			return;
		}
		a.d(tag);
		w.a(x.Account);
	}

	public static void unTag(String tag)
	{
		if (!a.c())
		{
			s.b("DCAccount.unTag");
			return;
		}
		a.e(tag);
		w.a(x.Account);
	}
}

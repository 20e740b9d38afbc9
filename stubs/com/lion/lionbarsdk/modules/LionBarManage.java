// Stand-in for the lion bar SDK's manager, which can't be had here: the config comes from the
// lionbar.properties asset that the app ships.
package com.lion.lionbarsdk.modules;

import android.content.Context;

import com.lion.lionbarsdk.vo.ConfigVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LionBarManage {

	public ConfigVo getConfig(Context context) {
		ConfigVo config = new ConfigVo();
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("lionbar.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		config.ccplayNameCrack = properties.getProperty("ccplayNameCrack");
		return config;
	}
}

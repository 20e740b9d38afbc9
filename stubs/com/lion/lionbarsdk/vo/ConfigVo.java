// Stand-in for the lion bar SDK's config, which can't be had here.
package com.lion.lionbarsdk.vo;

public class ConfigVo {
	/** The client APK's asset name, without ".apk". */
	public String ccplayNameCrack;
}

/*
 * Keeps the logged-in agent id in three places that are updated together: the private User
 * preferences, the userid string in the utility library's SPUtils, and Global.loginUserId.
 * getLoginUserId reads only the preferences and gives 0 when none is saved.
 */
package com.android.hfdrivingcool.util;

import android.content.Context;

import com.android.hfdrivingcool.base.Global;
import com.blankj.utilcode.util.SPUtils;

public class UserUtil {

	public static int getLoginUserId(Context context) {
		return context.getSharedPreferences("User", Context.MODE_PRIVATE).getInt("agentId", 0);
	}

	public static void saveLoginUser(Context context, int agentId) {
		context.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("agentId", agentId).commit();
		SPUtils.getInstance().put("userid", String.valueOf(agentId));
		Global.loginUserId = agentId;
	}

	/**
	 * An instance method, unlike the other two, so callers need a UserUtil object.
	 */
	public void deleteLocalUserInfo(Context context) {
		context.getSharedPreferences("User", Context.MODE_PRIVATE).edit().remove("agentId").commit();
		SPUtils.getInstance().put("userid", "");
		Global.loginUserId = 0;
	}
}

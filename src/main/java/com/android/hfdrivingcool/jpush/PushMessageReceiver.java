package com.android.hfdrivingcool.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

//极光消息接受接口
public class PushMessageReceiver extends JPushMessageReceiver {
}

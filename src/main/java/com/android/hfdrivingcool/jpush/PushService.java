/*
 * Empty subclass of the JPush SDK's JCommonService, adding no behaviour of its own.
 */
package com.android.hfdrivingcool.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

/*
 * Subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.obroto.JPush.receiver;

import cn.jpush.android.service.JCommonService;

public class DollyJPushService extends JCommonService {
}

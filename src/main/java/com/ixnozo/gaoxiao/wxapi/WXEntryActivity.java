/*
 * Receives WeChat callbacks by inheriting all handling from the DCloud pay callback activity.
 */
package com.ixnozo.gaoxiao.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXEntryActivity extends AbsWXPayCallbackActivity {}

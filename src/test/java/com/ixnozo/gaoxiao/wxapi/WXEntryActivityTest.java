/*
 * Checks that both WeChat callback activities, started with an intent shaped like WeChat's reply
 * to a request, finish during creation and log the response's errCode. fromWeChat packs a
 * cancelled customer-service response into such an intent.
 */
package com.ixnozo.gaoxiao.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** The intent WeChat starts a callback activity with to answer a request. */
    private Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The content, SDK version and package extras are also the three inputs of the checksum
        // extra, so changing one means changing the checksum call too.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
    }

    @Test
    public void callbackActivitiesHandWeChatResponseOnAndFinish() {
        for (Class<? extends Activity> callback : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // Logs are cleared for each activity class so that a line from the first cannot pass
            // the second's check.
            ShadowLog.clear();
            WXOpenCustomerServiceChat.Resp resp = new WXOpenCustomerServiceChat.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // Only create() runs, so the intent handling and finish are expected inside onCreate.
            Activity activity = Robolectric.buildActivity(callback, fromWeChat(resp)).create().get();
            assertTrue(activity.isFinishing());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("errCode: -2")));
        }
    }
}

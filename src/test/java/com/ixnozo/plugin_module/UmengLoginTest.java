/*
 * Tests the UmengLogin module by calling its methods directly after loading it with
 * HostStart.loadModules on a Robolectric activity page. Robolectric shadows supply the permission
 * grants, SIM state, package meta-data and log lines the module reacts to. Callback data goes to
 * results and changePage event data goes to pageEvents; each test then compares these with what it
 * expects.
 */
package com.ixnozo.plugin_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.ixnozo.gaoxiao.HostStart;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengLoginTest {
    private Activity activity;
    private Map<String, UniModule> modules;
    private UmengLogin module;
    private final List<Object> results = new ArrayList<>();
    private final List<Object> pageEvents = new ArrayList<>();

    @Before
    public void loadModulesOnPage() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance page = new UniSDKInstance(activity);
        page.addGlobalEventListener("changePage", pageEvents::add);
        modules = HostStart.loadModules(page);
        module = (UmengLogin) modules.get("UmengLogin");
        // ChangePage is static, so a page queued by one test would otherwise be sent in the next.
        UmengLogin.ChangePage = "";
    }

    private Object status(int status) {
        // Callback results are compared as maps, so a {"status": 1} object from the module equals
        // this one.
        return new JSONObject().fluentPut("status", status);
    }

    private List<String> logs() {
        // Each log becomes "tag: message", which lets assertions match the tag and the text
        // together.
        return ShadowLog.getLogs().stream().map(log -> log.tag + ": " + log.msg).collect(Collectors.toList());
    }

    @Test
    public void bothModulesLoadByRegisteredName() {
        assertEquals(List.of("UmengLogin", "Permissioncheck"), new ArrayList<>(modules.keySet()));
        for (Method method : modules.get("Permissioncheck").getClass().getMethods()) {
            // Permissioncheck is registered, but JavaScript can call none of its methods.
            assertFalse(method.getName(), method.isAnnotationPresent(UniJSMethod.class));
        }
    }

    @Test
    public void openCustomerWeChatSendsNothingWithoutWeChat() {
        module.openCustomerWeChat(new JSONObject().fluentPut("kfid", "kf001").fluentPut("corpId", "ww001"), results::add);
        // No WeChat is installed under Robolectric, so neither a callback nor a started activity
        // is expected.
        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkPermissionFollowsTheGrant() {
        module.checkPermission(new JSONObject(), results::add);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        module.checkPermission(new JSONObject(), results::add);
        // Before the grant, READ_MEDIA_IMAGES reports -1; after it, the result is 1.
        assertEquals(List.of(status(-1), status(1)), results);
    }

    @Test
    public void gotoPermissionReportsDenialThenGrant() {
        module.gotoMicrophonePermission(new JSONObject(), results::add);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        module.gotoMicrophonePermission(new JSONObject(), results::add);
        // Denied RECORD_AUDIO reports -2, unlike the -1 that checkPermission gives, and the
        // granted permission reports 1.
        assertEquals(List.of(status(-2), status(1)), results);
    }

    @Test
    public void preinitUsesManifestChannel() {
        // The channel is cleared first so the assertion sees the value preinit sets, not one left
        // by an earlier test.
        UMConfigure.sChannel = null;
        module.preinit();
        // "official" is the manifest's UMENG_CHANNEL meta-data, as getChannelReadsManifestMetaData
        // shows.
        assertEquals("official", UMConfigure.sChannel);
    }

    @Test
    public void initPushLogsTokenThenRegistersVendorChannels() {
        module.initPush(new JSONObject(), null);
        List<String> logs = logs();
        // The token PushAgent makes is a UUID with its dashes removed, 32 hex characters, so \w+
        // matches it.
        assertTrue(logs.stream().anyMatch(log -> log.matches("TestModule: deviceToken: \\w+")));
        for (String channel : new String[] {"Huawei", "Xiaomi", "OPPO", "vivo", "Honor"}) {
            assertTrue(channel, logs.stream().anyMatch(log -> log.endsWith(": " + channel + " channel registered")));
        }
    }

    @Test
    public void clickedNotificationFiresChangePageOnlyForGoApp() throws Exception {
        // initPush runs first because it installs the click handler; before that,
        // getNotificationClickHandler returns null.
        module.initPush(new JSONObject(), null);
        String message = "{\"body\":{\"after_open\":\"%s\"},\"extra\":{\"page\":\"/pages/news/news\"}}";
        for (String afterOpen : new String[] {"go_activity", "go_custom", "go_app"}) {
            PushAgent.getInstance(activity).getNotificationClickHandler()
                    .handleMessage(activity, new UMessage(new org.json.JSONObject(String.format(message, afterOpen))));
        }
        // Only the go_app message produces an event, and that event carries the page from the
        // message's extra.
        assertEquals(List.of(Map.of("page", "/pages/news/news")), pageEvents);
    }

    @Test
    public void queuedPageIsSentOnce() {
        UmengLogin.ChangePage = "/pages/mine/mine";
        module.initPush(new JSONObject(), null);
        // The second initPush finds the queue emptied to "" and sends nothing, so only one event
        // arrives.
        module.initPush(new JSONObject(), null);
        assertEquals(List.of(Map.of("page", "/pages/mine/mine")), pageEvents);
        assertEquals("", UmengLogin.ChangePage);
    }

    @Test
    public void enableAndDisablePush() {
        module.disablePush(new JSONObject(), null);
        module.enablePush(new JSONObject(), null);
        // Filtering by the PushAgent tag leaves only the disable and enable lines, in call order.
        assertEquals(List.of("PushAgent: push disabled", "PushAgent: push enabled"),
                logs().stream().filter(log -> log.startsWith("PushAgent")).collect(Collectors.toList()));
    }

    @Test
    public void loginGivesTokenOnlyWithReadySim() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM, init reports a non-empty token; with no SIM it still calls back, but
        // with an empty token.
        module.init(new JSONObject(), results::add);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        module.init(new JSONObject(), results::add);
        assertEquals(2, results.size());
        assertFalse(((JSONObject) results.get(0)).getString("token").isEmpty());
        assertEquals("", ((JSONObject) results.get(1)).getString("token"));
    }

    @Test
    public void getChannelReadsManifestMetaData() {
        assertEquals("official", UmengLogin.getChannel(activity));
        // The mutable package info lets the test edit the meta-data that getChannel reads.
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData.remove("UMENG_CHANNEL");
        assertNull(UmengLogin.getChannel(activity));
        app.metaData = null;
        // With no meta-data bundle at all, getChannel falls back to "aliyun", while a bundle that
        // lacks the key gives null above.
        assertEquals("aliyun", UmengLogin.getChannel(activity));
    }
}

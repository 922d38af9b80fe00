/*
 * Runs module calls the way a page's JavaScript would, with no real host. start builds a
 * Robolectric activity, wraps it as a page with a printing changePage listener, and gets the
 * modules from loadModules, which UmengLoginTest also uses. Each call text is split into
 * Module.method and optional JSON, matched to a public method annotated with UniJSMethod, and
 * invoked by reflection; callbacks, events and return values go to standard output.
 */
package com.ixnozo.gaoxiao;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the uni-app host (io.dcloud), which no registry serves: a page under Robolectric that loads the
 * modules registered in assets/dcloud_uniplugins.json and runs the JavaScript calls given in -Dcalls
 * ("Module.method {json}", separated by ";"). Started by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    private static final String DEFAULT_CALLS = "UmengLogin.preinit; UmengLogin.checkPermission {};"
            + " UmengLogin.gotoMicrophonePermission {}; UmengLogin.initPush {}; UmengLogin.init {};"
            + " UmengLogin.openCustomerWeChat {\"kfid\":\"kf001\",\"corpId\":\"ww001\"}";

    /** Creates each registered module by its class name, keyed by its registered name, on the given page. */
    public static Map<String, UniModule> loadModules(UniSDKInstance page) throws Exception {
        // A LinkedHashMap keeps the config's order, which UmengLoginTest asserts as UmengLogin
        // followed by Permissioncheck.
        Map<String, UniModule> modules = new LinkedHashMap<>();
        try (InputStream in = page.getContext().getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) entry;
                    // Each class needs a no-argument constructor; any reflection failure leaves
                    // loadModules with an exception and returns no map.
                    UniModule module = (UniModule) Class.forName(plugin.getString("class"))
                            .getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = page;
                    // A repeated name replaces the earlier module but keeps that name's first
                    // position in the map.
                    modules.put(plugin.getString("name"), module);
                }
            }
        }
        return modules;
    }

    @Test
    public void start() throws Exception {
        UniSDKInstance page = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        page.addGlobalEventListener("changePage", data -> System.out.println("event changePage: " + JSON.toJSONString(data)));
        Map<String, UniModule> modules = loadModules(page);
        // Calls are split on ";" before any JSON is parsed, so a JSON argument cannot contain a
        // semicolon; an empty segment, as after a trailing ";", ends in the error branch below.
        for (String call : System.getProperty("calls", DEFAULT_CALLS).split(";")) {
            // Only the first space separates target from JSON: "UmengLogin.init {}" gives
            // ["UmengLogin.init", "{}"], while "UmengLogin.preinit" gives one part.
            String[] parts = call.trim().split(" ", 2);
            String[] target = parts[0].split("\\.", 2);
            UniModule module = modules.get(target[0]);
            Method method = null;
            // An unknown module or a target without a dot scans no methods, so method stays null.
            for (Method candidate : module == null || target.length < 2 ? new Method[0] : module.getClass().getMethods()) {
                if (candidate.getName().equals(target[1]) && candidate.isAnnotationPresent(UniJSMethod.class)) {
                    method = candidate;
                }
            }
            if (method == null) {
                System.out.println("error: no module method " + parts[0]);
                continue;
            }
            UniJSCallback callback = data -> System.out.println(parts[0] + " callback: " + JSON.toJSONString(data));
            JSONObject params = parts.length > 1 ? JSON.parseObject(parts[1]) : new JSONObject();
            // Only two shapes are supported, no parameters or (params, callback); a void method
            // prints "returned null".
            Object result = method.invoke(module, method.getParameterCount() == 0 ? new Object[0] : new Object[] {params, callback});
            System.out.println(parts[0] + " returned " + result);
        }
    }
}

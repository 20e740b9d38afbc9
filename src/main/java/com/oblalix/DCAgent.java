/*
 * Public entry point of the analytics agent. Init checks permissions, brings up storage, config,
 * account and session helpers in a fixed order, and only succeeds once c.d is set. Event methods
 * require a logged-in account, stamp each event with the session from a.f(), hand it to n, and
 * most then trigger an Event report through w. onResume and onPause bracket each foreground
 * period: resume re-runs init, re-logs in an expired session and registers a connectivity
 * receiver, while pause records the pause time and unregisters that receiver.
 */
package com.oblalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.oblalix.c.a;
import com.oblalix.c.aa;
import com.oblalix.c.ab;
import com.oblalix.c.c;
import com.oblalix.c.e;
import com.oblalix.c.f;
import com.oblalix.c.n;
import com.oblalix.c.q;
import com.oblalix.c.s;
import com.oblalix.c.t;
import com.oblalix.c.u;
import com.oblalix.c.w;
import com.oblalix.c.x;
import com.oblalix.c.y;

import java.util.HashMap;
import java.util.Map;

public class DCAgent {
    /**
     * Init stops with a logged failure when q.a reports these permissions are not held.
     */
    static final String[] REQUIRED_PERMISSIONS = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE"};

    /**
     * Lets unregistration run only after this class registered the receiver; register sets it and
     * unregister clears it.
     */
    private static boolean receiverRegistered = false;

    private static BroadcastReceiver connectivityReceiver = new a_2();

    private DCAgent() {
    }

    /**
     * Unregistering first keeps a single registration of the shared receiver even if onResume runs
     * twice without onPause.
     */
    private static void registerConnectivityReceiver(Context context) {
        unregisterConnectivityReceiver(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Does nothing once c.d is true, so the init call in every onResume is a no-op after the first
     * success. Key and channel may be null from onResume; a false t.a stops init before c.d is
     * set, and c.d is rechecked after c.a() before ContextTask is posted and y.b runs.
     */
    static void init(Context context, String app_key, String channel_id) {
        if (!c.d) {
            if (!q.a(context, REQUIRED_PERMISSIONS)) {
                s.a(context, -1, "初始化失败，缺少相关权限！");
                return;
            }
            n.a(context);
            aa.a(context);
            e.a(context);
            t.a(context, app_key, channel_id);
            if (!t.a) return;
            DCConfigParams.a();
            a.a(context);
            ab.a(context);
            c.a();
            s.a("初始化成功！");
            if (!c.d) return;
            f.b().post(new ContextTask(context));
            y.b();
        }
    }

    /**
     * A zero c.g means no pause or login time was recorded, so the session never counts as
     * expired; otherwise it expires once more than c.e_3 ms have passed since c.g.
     */
    static boolean isSessionExpired() {
        return c.g != 0L && System.currentTimeMillis() - c.g > c.e_3;
    }

    private static void unregisterConnectivityReceiver(Context context) {
        if (receiverRegistered && connectivityReceiver != null) try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        receiverRegistered = false;
    }

    /**
     * Public wrapper that logs, rather than throws, any Exception raised by init.
     */
    public static void initConfig(Context context, String appId, String channelId) {
        try {
            init(context, appId, channelId);
        } catch (Exception e) {
            s.d("[DCAgent.initConfig]:error," + e.getMessage());
        }
    }

    public static void onEvent(String eventId) {
        if (a.c()) {
            // Ids go through q.a with 36 and the time string is q.a() in decimal; plain events
            // pass 0 as the int argument and 0 as duration.
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            n.a().a(a.f(), eventIdTemp, 0, time, null, 0L);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEvent");
        }
    }

    public static void onEvent(String eventId, String eventLabel) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            HashMap labelMap = new HashMap();
            // The label is stored in a one-entry map keyed by the processed event id.
            labelMap.put(eventIdTemp, eventLabel);
            n.a().a(a.f(), eventIdTemp, 0, time, labelMap, 0L);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEvent");
        }
    }

    public static void onEvent(String eventId, Map paramsMap) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            n.a().a(a.f(), eventIdTemp, 0, time, paramsMap, 0L);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEvent");
        }
    }

    public static void onEvent(String eventId, Map paramsMap, String flag) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            // Here the caller's flag takes the place of the time string.
            n.a().a(a.f(), eventIdTemp, 0, flag, paramsMap, 0L);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEvent");
        }
    }

    /**
     * A begin passes the current q.a() as the int argument with an empty flag and, unlike onEvent,
     * triggers no report; the matching onEventEnd triggers it.
     */
    public static void onEventBegin(String eventId) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String sessionIdTemp = a.f();
            n.a().a(sessionIdTemp, eventIdTemp, q.a(), "", null, 0L);
        } else {
            s.b("DCAgent.onEventBegin");
        }
    }

    public static void onEventBegin(String eventId, Map paramsMap) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String sessionIdTemp = a.f();
            int timestamp = q.a();
            n.a().a(sessionIdTemp, eventIdTemp, timestamp, "", paramsMap, 0L);
        } else {
            s.b("DCAgent.onEventBegin");
        }
    }

    public static void onEventBegin(String eventId, Map paramsMap, String flag) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String sessionIdTemp = a.f();
            int timestamp = q.a();
            n.a().a(sessionIdTemp, eventIdTemp, timestamp, flag, paramsMap, 0L);
        } else {
            s.b("DCAgent.onEventBegin");
        }
    }

    public static void onEventCount(String eventId) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            // The count form of n.a takes just session, id and count; the one-argument overload
            // counts 1.
            n.a().a(a.f(), eventIdTemp, 1);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventCount");
        }
    }

    public static void onEventCount(String eventId, int count) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            n.a().a(a.f(), eventIdTemp, count);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventCount");
        }
    }

    public static void onEventDuration(String eventId, long duration) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            // Same as onEvent except that the caller's duration replaces the zero.
            n.a().a(a.f(), eventIdTemp, 0, time, null, duration);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventDuration");
        }
    }

    public static void onEventDuration(String eventId, String eventLabel, long duration) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            Map labelMap = new HashMap();
            labelMap.put(eventIdTemp, eventLabel);
            n.a().a(a.f(), eventIdTemp, 0, time, labelMap, duration);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventDuration");
        }
    }

    public static void onEventDuration(String eventId, Map paramsMap, long duration) {
        if (a.c()) {
            String eventIdTemp = q.a(eventId, 36);
            String time = String.valueOf(q.a());
            n.a().a(a.f(), eventIdTemp, 0, time, paramsMap, duration);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventDuration");
        }
    }

    public static void onEventEnd(String eventId) {
        if (a.c()) {
            String sessionIdTemp = a.f();
            // The id passes through the same q.a(…, 36) as in onEventBegin, so both calls use the
            // same key within the session from a.f().
            n.a().a(sessionIdTemp, q.a(eventId, 36), "");
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventEnd");
        }
    }

    public static void onEventEnd(String eventId, String flag) {
        if (a.c()) {
            String sessionIdTemp = a.f();
            n.a().a(sessionIdTemp, q.a(eventId, 36), flag);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventEnd");
        }
    }

    public static void onEventEnd(String eventId, Map paramsMap, String flag) {
        if (a.c()) {
            String sessionIdTemp = a.f();
            n.a().a(sessionIdTemp, q.a(eventId, 36), paramsMap, flag);
            w.a(x.Event);
        } else {
            s.b("DCAgent.onEventEnd");
        }
    }

    public static void onPause(Context context) {
        try {
            if (c.d) {
                // The stored pause time is what isSessionExpired measures against on the next
                // resume.
                c.g = System.currentTimeMillis();
                c.a(c.g, null);
                unregisterConnectivityReceiver(context);
                w.a(x.Pause, context);
                y.d();
            } else {
                s.d("[DCAgent.onPause] not init!");
            }
        } catch (Throwable e) {
            s.d("[DCAgent.onPause]:error," + e.getMessage());
        } finally {
            // Runs even when init is missing or the body throws, clearing the context that
            // onResume gave to c.
            c.a(null);
        }
    }

    public static void onResume(Context context) {
        try {
            // Handing the context to c before init lets c hold it for the whole foreground period
            // until onPause clears it.
            c.a(context);
            init(context, null, null);
            if (c.d) {
                y.c();
                // Only a logged-in account idle longer than c.e_3 is re-logged in, before the
                // Resume report is sent.
                if (a.c() && isSessionExpired()) {
                    DCAccount.relogin(context);
                }
                registerConnectivityReceiver(context);
                u.a(context);
                w.a(x.Resume, context);
            } else {
                s.d("[DCAgent.onResume] not init!");
            }
        } catch (Throwable e) {
            s.d("[DCAgent.onResume]:error," + e.getMessage());
        }
    }

    public static void setDebugOn() {
        s.a();
    }
}

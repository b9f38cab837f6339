/*
 * Collects device and environment values into one sorted string map, caches it for the process and
 * can serialize it as a key=value string. The first call to a(Context, Map) runs collect, which
 * merges the entries from b.a, c.a and the AD1 to AD20 values into baseInfo, copies them into
 * cachedInfo and lays the entries from a.a over them. Later calls return the cached map until a()
 * clears it. Every public method is synchronized on the class, so collection runs at most once
 * between resets.
 */
package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class d {
    /**
     * Stays null until collect runs. Afterwards it is a TreeMap, so its keys are kept in natural
     * string order.
     */
    private static Map<String, String> cachedInfo = null;
    private static Map<String, String> baseInfo = null;

    /**
     * The map argument is used only by the first collection, and later calls ignore it. The same
     * cached map object is returned on every call, so changes a caller makes to it show up in
     * later results.
     */
    public static synchronized Map<String, String> a(Context context, Map<String, String> map) {
        if (cachedInfo == null) {
            collect(context, map);
        }
        return cachedInfo;
    }

    /**
     * Clears both maps so that the next a(Context, Map) or b call collects everything again.
     */
    public static synchronized void a() {
        cachedInfo = null;
        baseInfo = null;
    }

    public static synchronized String b(Context context, Map<String, String> map) {
        String joined;
        Map<String, String> info = a(context, map);
        if (info == null) {
            joined = null;
        } else {
            // keys sorted, joined as key=value with '&', skipping "AC3"
            StringBuilder builder = new StringBuilder();
            List<String> keys = new ArrayList<String>(info.keySet());
            // The sort is lexical, so "AD10" comes before "AD2".
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                if (key == null || !key.equals("AC3")) {
                    String value = info.get(key);
                    // For example, {AD2=z, AD1=x} becomes "AD1=x&AD2=z". A null value is appended
                    // as the text "null".
                    builder.append((i == 0 ? "" : "&") + key + "=" + value);
                }
            }
            joined = builder.toString();
        }
        // The joined string, or null when there is no info, is always passed through
        // com.alipay.security.mobile.module.a.a.a.
        return com.alipay.security.mobile.module.a.a.a(joined);
    }

    /**
     * The order of the putAll calls matters, because a later put replaces an earlier value with
     * the same key. AD entries override those from b.a and c.a, and a.a overrides everything.
     */
    private static synchronized void collect(Context context, Map<String, String> map) {
        baseInfo = new TreeMap<String, String>();
        cachedInfo = new TreeMap<String, String>();
        baseInfo.putAll(b.a(context, map));
        baseInfo.putAll(c.a(context));
        com.alipay.security.mobile.module.b.a moduleInfo = com.alipay.security.mobile.module.b.a.a();
        Map<String, String> adInfo = new HashMap<String, String>();
        adInfo.put("AD1", com.alipay.security.mobile.module.b.a.a(context));
        adInfo.put("AD2", com.alipay.security.mobile.module.b.a.b(context));
        adInfo.put("AD3", com.alipay.security.mobile.module.b.a.c(context));
        adInfo.put("AD5", com.alipay.security.mobile.module.b.a.d(context));
        adInfo.put("AD6", com.alipay.security.mobile.module.b.a.e(context));
        adInfo.put("AD7", com.alipay.security.mobile.module.b.a.f(context));
        adInfo.put("AD8", com.alipay.security.mobile.module.b.a.g(context));
        adInfo.put("AD9", com.alipay.security.mobile.module.b.a.h(context));
        adInfo.put("AD10", com.alipay.security.mobile.module.b.a.i(context));
        adInfo.put("AD11", com.alipay.security.mobile.module.b.a.b());
        // AD12 is the only value read from an instance method. The other AD values come from
        // static methods.
        adInfo.put("AD12", moduleInfo.c());
        adInfo.put("AD13", com.alipay.security.mobile.module.b.a.d());
        adInfo.put("AD14", com.alipay.security.mobile.module.b.a.e());
        adInfo.put("AD15", com.alipay.security.mobile.module.b.a.f());
        adInfo.put("AD16", com.alipay.security.mobile.module.b.a.g());
        // AD17 is always an empty string.
        adInfo.put("AD17", "");
        adInfo.put("AD18", com.alipay.security.mobile.module.b.a.h());
        adInfo.put("AD19", com.alipay.security.mobile.module.b.a.j(context));
        adInfo.put("AD20", com.alipay.security.mobile.module.b.a.i());
        baseInfo.putAll(adInfo);
        cachedInfo.putAll(baseInfo);
        cachedInfo.putAll(a.a(context));
    }
}

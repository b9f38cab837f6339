package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;

import com.alipay.security.mobile.module.a.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class d {
    private static Map<String, String> cachedInfo = null;
    private static Map<String, String> baseInfo = null;

    /**
     * Collects only on the first call. Later calls return the same cached map and ignore their map
     * argument until a() clears the cache.
     */
    public static synchronized Map<String, String> a(Context context, Map<String, String> map) {
        Map<String, String> map2;
        synchronized (d.class) {
            if (cachedInfo == null) {
                collect(context, map);
            }
            map2 = cachedInfo;
        }
        return map2;
    }

    /**
     * Clears both maps, so the next call to a(...) collects everything again.
     */
    public static synchronized void a() {
        synchronized (d.class) {
            cachedInfo = null;
            baseInfo = null;
        }
    }

    public static synchronized String b(Context context, Map<String, String> map) {
        String str;
        synchronized (d.class) {
            Map info = a(context, map);
            if (info == null) {
                str = null;
            } else {
                // keys sorted, joined as key=value with '&', skipping "AC3"
                StringBuffer stringBuffer = new StringBuffer();
                ArrayList arrayList = new ArrayList(info.keySet());
                Collections.sort(arrayList);
                for (int i = 0; i < arrayList.size(); i++) {
                    String str2 = (String) arrayList.get(i);
                    // Keys come out in natural string order, so equal contents always give the
                    // same string. For example, {b=2, a=1} gives "a=1&b=2".
                    if (str2 == null || !str2.equals("AC3")) {
                        String str3 = (String) info.get(str2);
                        stringBuffer.append((i == 0 ? "" : "&") + str2 + "=" + str3);
                    }
                }
                str = stringBuffer.toString();
            }
            // The joined string, or null when there is no info, is always passed through a_2.a.
            str = a_2.a(str);
        }
        return str;
    }

    private static synchronized void collect(Context context, Map<String, String> map) {
        synchronized (d.class) {
            // Both maps are rebuilt from scratch, so entries from an earlier collection are
            // dropped.
            baseInfo = new TreeMap();
            cachedInfo = new TreeMap();
            // Order matters: on a duplicate key, each later putAll overwrites the earlier one. The
            // order is b, then c, then the AD entries.
            baseInfo.putAll(b.a(context, map));
            baseInfo.putAll(c.a(context));
            Map map3 = baseInfo;
            com.alipay.security.mobile.module.b.a_2 moduleInfo = com.alipay.security.mobile.module.b.a_2.a();
            Map hashMap = new HashMap();
            hashMap.put("AD1", com.alipay.security.mobile.module.b.a_2.a(context));
            hashMap.put("AD2", com.alipay.security.mobile.module.b.a_2.b(context));
            hashMap.put("AD3", com.alipay.security.mobile.module.b.a_2.c(context));
            hashMap.put("AD5", com.alipay.security.mobile.module.b.a_2.d(context));
            hashMap.put("AD6", com.alipay.security.mobile.module.b.a_2.e(context));
            hashMap.put("AD7", com.alipay.security.mobile.module.b.a_2.f(context));
            hashMap.put("AD8", com.alipay.security.mobile.module.b.a_2.g(context));
            hashMap.put("AD9", com.alipay.security.mobile.module.b.a_2.h(context));
            hashMap.put("AD10", com.alipay.security.mobile.module.b.a_2.i(context));
            hashMap.put("AD11", com.alipay.security.mobile.module.b.a_2.b());
            hashMap.put("AD12", moduleInfo.c());
            hashMap.put("AD13", com.alipay.security.mobile.module.b.a_2.d());
            hashMap.put("AD14", com.alipay.security.mobile.module.b.a_2.e());
            hashMap.put("AD15", com.alipay.security.mobile.module.b.a_2.f());
            hashMap.put("AD16", com.alipay.security.mobile.module.b.a_2.g());
            // AD17 is always an empty string.
            hashMap.put("AD17", "");
            hashMap.put("AD18", com.alipay.security.mobile.module.b.a_2.h());
            hashMap.put("AD19", com.alipay.security.mobile.module.b.a_2.j(context));
            hashMap.put("AD20", com.alipay.security.mobile.module.b.a_2.i());
            map3.putAll(hashMap);
            cachedInfo.putAll(baseInfo);
            // Entries from a.a go only into cachedInfo and can override keys there. baseInfo never
            // holds them.
            cachedInfo.putAll(a.a(context));
        }
    }
}

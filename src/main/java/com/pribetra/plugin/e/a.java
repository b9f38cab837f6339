/*
 * Returns one ID cached for the whole process, taking the first non-null result from
 * IdSource.sources() in the order they are listed. A source that throws com.pribetra.plugin.b.a is
 * skipped, and if no source gives an ID, that exception is thrown instead. The cache uses
 * double-checked locking on a volatile field. checkPermission throws a SecurityException when the
 * app lacks the given permission.
 */
package com.pribetra.plugin.e;

import android.content.Context;
import android.content.pm.PackageManager;

public class a {

	/**
	 * 缓存
	 */
	private static volatile String cachedId;

	/**
	 * 获取唯一ID
	 * 
	 * @param context
	 * @param isNeedCheck
	 * @return
	 * @throws com.pribetra.plugin.b.a
	 */
	public static String a(Context context, boolean isNeedCheck)
	        throws com.pribetra.plugin.b.a {
	    String id = cachedId;
        if (id == null) {
            synchronized (a.class) {
                id = cachedId;
                if (id == null) {
                    //这里是ID获取的核心实现，按照一定顺序实现，防止后面的生成的ID把之前已生成可用的ID覆盖。
                    for (IdSource source : IdSource.sources()) {
                        try {
                            id = source.getId(context);
                            // The cache is written after each attempt, but the loop stops as soon
                            // as a non-null ID is found.
                            cachedId = id;
                        } catch (com.pribetra.plugin.b.a ex) {
                        	continue;
                        }
                        if (id != null) {
                            break;
                        }
                    }
                    
                    // no source produced an id
                    if(id == null)
                    {
                    	throw new com.pribetra.plugin.b.a();
                    }
                }
            }
        }
	    return id;
	}

	static void checkPermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}
}

// Stand-in for the push SDK's obfuscated packet type table ...channel.c.d (not served): a small
// working replacement that maps each body class to its packet type code. Codes are registered with
// put; a class with no code is refused.
package com.tencent.android.tpush.service.channel.c;

import java.util.HashMap;
import java.util.Map;

public class d {

    private static final Map<Class<?>, Short> types = new HashMap<Class<?>, Short>();

    public static synchronized void put(Class<?> bodyClass, short type) {
        types.put(bodyClass, type);
    }

    public static synchronized short a(Class<?> bodyClass) {
        Short type = types.get(bodyClass);
        if (type == null) {
            throw new IllegalArgumentException("no packet type for " + bodyClass.getName());
        }
        return type;
    }
}

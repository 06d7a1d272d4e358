/*
 * Maps key 1 to the class_detail_cerf drawable; get on any other key returns null.
 */
package com.welvatia.duoxue.util;

import com.welvatia.duoxue.R;

import java.util.HashMap;

final class ClassDetailIconMap extends HashMap<Integer, Integer> {
    ClassDetailIconMap() {
        put(1, R.drawable.class_detail_cerf);
    }
}

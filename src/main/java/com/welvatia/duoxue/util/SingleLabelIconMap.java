/*
 * Holds only label key 1, mapped to the lable_cerf drawable.
 */
package com.welvatia.duoxue.util;

import com.welvatia.duoxue.R;

import java.util.HashMap;

final class SingleLabelIconMap extends HashMap<Integer, Integer> {
    SingleLabelIconMap() {
        put(1, R.drawable.lable_cerf);
    }
}

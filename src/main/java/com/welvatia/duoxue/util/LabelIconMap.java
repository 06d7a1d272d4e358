/*
 * Lookup table from label keys 1, 4, 7 and 8 to their label drawables; any other key gives null.
 */
package com.welvatia.duoxue.util;

import com.welvatia.duoxue.R;

import java.util.HashMap;

final class LabelIconMap extends HashMap<Integer, Integer> {

    LabelIconMap() {
        put(1, R.drawable.lable_cerf);
        put(4, R.drawable.lable_ensure);
        put(7, R.drawable.lable_discout);
        put(8, R.drawable.lable_yiyuan);
    }
}

/*
 * Holds only label keys 4 and 7 with their drawables; keys 1 and 8 are absent.
 */
package com.welvatia.duoxue.util;

import com.welvatia.duoxue.R;

import java.util.HashMap;

final class PartialLabelIconMap extends HashMap<Integer, Integer> {
    PartialLabelIconMap() {
        put(4, R.drawable.lable_ensure);
        put(7, R.drawable.lable_discout);
    }
}

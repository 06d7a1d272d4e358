/*
 * Wraps a list of Address objects built from a JSON array, one per element, and prints them inside
 * square brackets.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList implements Serializable {

    private static final long serialVersionUID = -4044493407230044098L;

    private ArrayList<Address> list = new ArrayList<Address>();

    public ArrayList<Address> getList() {
        return list;
    }

    /**
     * A null array gives null. An element that is not a JSON object throws at getJSONObject and is
     * skipped, so the list can be shorter than the array. Each object is turned back into text and
     * reparsed by Address.from.
     */
    public static AddressList from(JSONArray array) {
        if (array == null) return null;
        AddressList result = new AddressList();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                Address address = Address.from(obj.toString());

                result.getList().add(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        for (Address add : list) {
            builder.append(add.toString());
        }
        builder.append("]");
        return builder.toString();
    }
}

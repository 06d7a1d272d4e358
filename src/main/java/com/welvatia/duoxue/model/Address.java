/*
 * Holds one address parsed from a JSON string: numeric province, city and zone ids, their display
 * names, a free-text address and a gps string. from reads every key by name, and toString writes
 * one name = value pair per line for logging.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {
    private static final long serialVersionUID = 1846268605971535596L;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private int zoneId;
    private String zoneName;
    private String address;
    /**
     * Kept as the raw string from the JSON; no coordinates are parsed out of it here.
     */
    private String gps;

    public static Address from(String value) {
        // Empty or null input gives null rather than an empty Address.
        if (ViewUtils.isEmpty(value)) return null;

        Address address = new Address();
        // Keys are read in order, so if one is missing or of the wrong type, the fields read
        // before it keep their values and the rest stay 0 or null, and that partial Address is
        // still returned.
        try {
            JSONObject obj = new JSONObject(value);
            // getInt accepts a number or a numeric string such as "3".
            address.provinceId = obj.getInt("provinceId");
            address.provinceName = obj.getString("provinceName");
            address.cityId = obj.getInt("cityId");
            address.zoneId = obj.getInt("zoneId");
            address.zoneName = obj.getString("zoneName");
            address.address = obj.getString("address");
            address.gps = obj.getString("gps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public String toString() {
        // Every line, the last included, ends with a newline, so AddressList can join several of
        // these directly.
        StringBuilder string = new StringBuilder();
        string.append("provinceId = ").append(provinceId).append("\n");
        string.append("provinceName = ").append(provinceName).append("\n");
        string.append("cityId = ").append(cityId).append("\n");
        string.append("zoneId = ").append(zoneId).append("\n");
        string.append("zoneName = ").append(zoneName).append("\n");
        string.append("address = ").append(address).append("\n");
        string.append("gps = ").append(gps).append("\n");
        return string.toString();
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }
}

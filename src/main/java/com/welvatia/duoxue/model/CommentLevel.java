/*
 * Holds five rating counts, totalLevel and level1 to level4, all starting at 0. from parses them
 * from a JSON object, and toString prints them back as a JSON-like string.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentLevel implements Serializable {

    private static final long serialVersionUID = 8752719557798729864L;

    /**
     * Defaults of 0 mean that a freshly made CommentLevel, such as the one a Comment starts with,
     * reads as all zeros rather than null.
     */
    private Integer totalLevel = 0;
    private Integer level1 = 0;
    private Integer level2 = 0;
    private Integer level3 = 0;
    private Integer level4 = 0;

    public Integer getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(Integer totalLevel) {
        this.totalLevel = totalLevel;
    }

    public Integer getLevel1() {
        return level1;
    }

    public void setLevel1(Integer level1) {
        this.level1 = level1;
    }

    public Integer getLevel2() {
        return level2;
    }

    public void setLevel2(Integer level2) {
        this.level2 = level2;
    }

    public Integer getLevel3() {
        return level3;
    }

    public void setLevel3(Integer level3) {
        this.level3 = level3;
    }

    public Integer getLevel4() {
        return level4;
    }

    public void setLevel4(Integer level4) {
        this.level4 = level4;
    }

    @Override
    public String toString() {
        return "{\"totalLevel\":\"" +
                totalLevel +
                "\", \"level1\":\"" +
                level1 +
                "\", \"level2\":\"" +
                level2 +
                "\", \"level3\":\"" +
                level3 +
                "\", \"level4\":\"" +
                level4 +
                "\"}";
    }

    public static CommentLevel from(String value) {
        if (ViewUtils.isEmpty(value)) {
            return null;
        } else {
            CommentLevel level = null;
            // Unlike Comment.from, this creates the object only after the text parses. Malformed
            // JSON therefore returns null, while a missing key returns a partial level with the
            // remaining counts still 0.
            try {
                JSONObject obj = new JSONObject(value);
                level = new CommentLevel();
                level.setLevel1(obj.getInt("level1"));
                level.setLevel2(obj.getInt("level2"));
                level.setLevel3(obj.getInt("level3"));
                level.setLevel4(obj.getInt("level4"));
                // totalLevel is read as its own key and is not computed from the four levels, so
                // nothing makes it equal their sum.
                level.setTotalLevel(obj.getInt("totalLevel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return level;
        }
    }

}

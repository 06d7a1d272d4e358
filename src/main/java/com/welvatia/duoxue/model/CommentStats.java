/*
 * Holds average ratings for the four levels and their total, kept as strings, plus a visit count.
 * from parses them from a JSON string, and toString writes them back in a JSON-like form.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentStats implements Serializable {

    private static final long serialVersionUID = 6471883904771509266L;

    /**
     * Averages are strings defaulting to "0.0", so whatever text the JSON holds, e.g. "4.5", is
     * kept as is, with no number parsing or rounding here.
     */
    private String avgTotalLevel = "0.0";
    private String avgLevel1 = "0.0";
    private String avgLevel2 = "0.0";
    private String avgLevel3 = "0.0";
    private String avgLevel4 = "0.0";

    /**
     * Starts at 0, so an unparsed CommentStats reads as zero visits.
     */
    private Integer visitCount = 0;

    public String getAvgTotalLevel() {
        return avgTotalLevel;
    }

    public void setAvgTotalLevel(String avgTotalLevel) {
        this.avgTotalLevel = avgTotalLevel;
    }

    public String getAvgLevel1() {
        return avgLevel1;
    }

    public void setAvgLevel1(String avgLevel1) {
        this.avgLevel1 = avgLevel1;
    }

    public String getAvgLevel2() {
        return avgLevel2;
    }

    public void setAvgLevel2(String avgLevel2) {
        this.avgLevel2 = avgLevel2;
    }

    public String getAvgLevel3() {
        return avgLevel3;
    }

    public void setAvgLevel3(String avgLevel3) {
        this.avgLevel3 = avgLevel3;
    }

    public String getAvgLevel4() {
        return avgLevel4;
    }

    public void setAvgLevel4(String avgLevel4) {
        this.avgLevel4 = avgLevel4;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    @Override
    public String toString() {
        return "{\"avgTotalLevel\":\"" +
                avgTotalLevel +
                "\", \"avgLevel1\":\"" +
                avgLevel1 +
                "\", \"avgLevel2\":\"" +
                avgLevel2 +
                "\", \"avgLevel3\":\"" +
                avgLevel3 +
                "\", \"avgLevel4\":\"" +
                avgLevel4 +
                "\", \"visitCount\":\"" +
                visitCount +
                "\"}";
    }

    public static CommentStats from(String value) {
        if (ViewUtils.isEmpty(value)) {
            return null;
        } else {
            // The instance is created before parsing, so malformed JSON returns default stats with
            // every average "0.0" and visitCount 0, not null. A missing key stops the reads there
            // and leaves the later fields at their defaults.
            CommentStats stats = null;
            try {
                stats = new CommentStats();
                JSONObject obj = new JSONObject(value);
                stats.setAvgLevel1(obj.getString("avgLevel1"));
                stats.setAvgLevel2(obj.getString("avgLevel2"));
                stats.setAvgLevel3(obj.getString("avgLevel3"));
                stats.setAvgLevel4(obj.getString("avgLevel4"));
                stats.setAvgTotalLevel(obj.getString("avgTotalLevel"));
                // visitCount is the only integer read here; if it is missing, the averages read
                // before it are still kept.
                stats.setVisitCount(obj.getInt("visitCount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return stats;
        }
    }

}

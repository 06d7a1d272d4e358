/*
 * Represents a course category with a display string, a numeric type, an icon URL and a list of
 * sub-categories. Instances come from the two-argument constructor, the copy constructor, the
 * static copy or fromIndexCourseType, and these differ in whether the sub-category list is shared
 * or new.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCategory extends JsonCasts implements Serializable {

    private static final long serialVersionUID = -4836377698454729395L;

    public CourseCategory(int type, String str) {
        this.setStr(str);
        this.setType(type);
    }

    public CourseCategory() {

    }

    /**
     * Copies str, icon and type but starts a fresh empty sub-category list; given null, it leaves
     * the defaults "" and -1.
     */
    public CourseCategory(CourseCategory category) {
        if (category != null) {
            this.setStr(category.getStr());
            this.setIconUrl(category.getIconUrl());
            this.setType(category.getType());
            this.setSubCategories(new ArrayList<CourseCategory>());
        }
    }

    /**
     * Unlike the copy constructor, this shares the original's subCategories list, so adding to the
     * copy's list also changes the original's.
     */
    public static CourseCategory copy(CourseCategory category) {
        if (category == null) return null;
        CourseCategory s = new CourseCategory();
        s.setStr(category.getStr());
        s.setIconUrl(category.getIconUrl());
        s.setSubCategories(category.getSubCategories());
        s.setType(category.getType());
        return s;
    }

    /**
     * Field initializers run before any constructor body even though they are written after the
     * constructors, so they never overwrite what the constructors set.
     */
    private String str = "";
    private int type = -1;
    private ArrayList<CourseCategory> subCategories = new ArrayList<CourseCategory>();

    private String iconUrl = "";

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public static CourseCategory fromIndexCourseType(String value) {
        // Maps typeIcon to iconUrl, typeName to str and id to type; empty input or a JSONException
        // gives null.
        if (!ViewUtils.isEmpty(value)) {
            try {
                CourseCategory cate = new CourseCategory();
                JSONObject obj = new JSONObject(value);
                cate.setIconUrl(castString(obj, "typeIcon"));
                cate.setStr(castString(obj, "typeName"));
                cate.setType(castInteger(obj, "id"));
                return cate;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ArrayList<CourseCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<CourseCategory> subCategories) {
        this.subCategories = subCategories;
    }
}

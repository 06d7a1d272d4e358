/*
 * Groups three plain data holders for places, Region, City and Town, each with an id and a
 * parentId plus name fields with English variants. Area itself has no fields besides its serial
 * version and serves only as a container. The nested classes are static, so they are created
 * without an Area instance, and none of them implements Serializable on its own.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;

public class Area implements Serializable {

    private static final long serialVersionUID = 7767532334008407792L;

    /**
     * The richest of the three: besides the ids it carries its own name, the names of its province
     * and city, English versions of all three, a short name, a creation time held as a string and
     * a numeric level. Nothing here checks that these agree with one another.
     */
    public static class Region {
        private int id;
        private int parentId;
        private String name;
        /**
         * Stored alongside name rather than looked up, so a Region carries whatever names it was
         * given.
         */
        private String provinceName;
        private String cityName;
        private String nameEnglish;
        private String provinceNameEnglish;
        private String cityNameEnglish;
        private String shortName;
        private String createTime;
        /**
         * Plain int with no range check; it is 0 until setLevel is called.
         */
        private int level;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getNameEnglish() {
            return nameEnglish;
        }

        public void setNameEnglish(String nameEnglish) {
            this.nameEnglish = nameEnglish;
        }

        public String getProvinceNameEnglish() {
            return provinceNameEnglish;
        }

        public void setProvinceNameEnglish(String provinceNameEnglish) {
            this.provinceNameEnglish = provinceNameEnglish;
        }

        public String getCityNameEnglish() {
            return cityNameEnglish;
        }

        public void setCityNameEnglish(String cityNameEnglish) {
            this.cityNameEnglish = cityNameEnglish;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Same shape as Town: an id, a parentId and an area name with its English form, with getters
     * and setters only.
     */
    public static class City {
        /**
         * Ids are plain ints, so an unset id and an unset parentId both read as 0.
         */
        private int id;
        private int parentId;
        private String areaName;
        private String areaNameEnglish;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getAreaNameEnglish() {
            return areaNameEnglish;
        }

        public void setAreaNameEnglish(String areaNameEnglish) {
            this.areaNameEnglish = areaNameEnglish;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    /**
     * Field for field identical to City, but a separate type, so a City cannot be passed where a
     * Town is expected.
     */
    public static class Town {
        private int id;
        private int parentId;
        private String areaName;
        private String areaNameEnglish;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getAreaNameEnglish() {
            return areaNameEnglish;
        }

        public void setAreaNameEnglish(String areaNameEnglish) {
            this.areaNameEnglish = areaNameEnglish;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}

package com.welvatia.duoxue.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.util.ViewUtils;

/**
 * @Description 商品
 */
public class Product implements Serializable {

	/**
	 * Changing this value makes previously serialized Product instances fail to deserialize. The
	 * fields are boxed and start as null, but the getters return primitives. Calling a getter
	 * before its setter therefore throws NullPointerException during auto-unboxing.
	 */
	private static final long serialVersionUID = -5864733461201288955L;
	private Long id; // 商品id
    private Integer productType; // 商品类型,1,课程
    private Long productTypeId; // 课程类型id
    private String productName; // 商品名称
    private String productDes; // 商品描述
    private Integer costPrice; // 成本价
    private Integer discountPrice; // 折扣价
    private Integer unitUserCount; // 商品单位用户数量。比如可以给5个学生赠送，1个是自己使用，不能用于赠送
    private Integer totalCount; // 总数量
    private Long productBeginTime; // 商品开始时间
    private Long productEndTime; // 商品结束时间
    private Integer productStatus; // 商品状态。-2,停用；-1,未上架；1,上架；2,下架

    /**
     * 返回商品ID
     * 
     * @return 商品ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置商品ID
     * 
     * @param id 商品ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 返回商品种类（课程、发票...）
     * 
     * @return 商品种类
     */
    public int getProductType() {
        return productType;
    }

    /**
     * 设置商品种类（课程、发票...）
     * 
     * @param productType 商品种类
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * 返回商品种类ID
     * 
     * @return 商品种类ID
     */
    public long getProductTypeId() {
        return productTypeId;
    }

    /**
     * 设置商品种类ID
     * 
     * @param productTypeId 商品种类ID
     */
    public void setProductTypeId(long productTypeId) {
        this.productTypeId = productTypeId;
    }

    /**
     * 返回商品名称
     * 
     * @return 商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 设置商品名称
     * 
     * @param productName 商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 返回商品状态（上架、下架、停用、未上架）
     * 
     * @return 商品状态
     */
    public int getProductStatus() {
        return productStatus;
    }

    /**
     * 设置商品状态（上架、下架、停用、未上架）
     * 
     * @param productStatus 商品状态
     */
    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * 返回商品结束时间
     * 
     * @return 商品结束时间
     */
    public long getProductEndTime() {
        return productEndTime;
    }

    /**
     * 设置商品结束时间
     * 
     * @param productEndTime 商品结束时间
     */
    public void setProductEndTime(long productEndTime) {
        this.productEndTime = productEndTime;
    }

    /**
     * 返回商品开始时间
     * 
     * @return 商品开始时间
     */
    public long getProductBeginTime() {
        return productBeginTime;
    }

    /**
     * 设置商品开始时间
     * 
     * @param productBeginTime 商品开始时间
     */
    public void setProductBeginTime(long productBeginTime) {
        this.productBeginTime = productBeginTime;
    }

    /**
     * 返回总数
     * 
     * @return 总数
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 设置总数
     * 
     * @param totalCount 总数
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * 设置商品成本
     * 
     * @param costPrice 商品成本
     */
    public void setCostPrice(int costPrice) {
        this.costPrice = costPrice;
    }

    /**
     * 返回商品成本
     * 
     * @return 商品成本
     */
    public int getCostPrice() {
        return costPrice;
    }

    /**
     * 返回商品描述
     * 
     * @return 商品描述
     */
    public String getProductDes() {
        return productDes;
    }

    /**
     * 设置商品描述
     * 
     * @param productDes 商品描述
     */
    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    /**
     * 返回商品折扣价格
     * 
     * @return 商品折扣价格
     */
    public int getDiscountPrice() {
        return discountPrice;
    }

    /**
     * 设置商品折扣价格
     * 
     * @param discountPrice 商品折扣价格
     */
    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * 返回产品单位用户数量
     * 
     * @return 产品单位用户数量
     */
    public int getUnitUserCount() {
        return unitUserCount;
    }

    /**
     * 设置产品单位用户数量
     * 
     * @param unitUserCount 产品单位用户数量
     */
    public void setUnitUserCount(int unitUserCount) {
        this.unitUserCount = unitUserCount;
    }

    /**
     * Returns null for empty input or text that is not valid JSON. The getLong, getInt and
     * getString calls throw JSONException when a key is missing or cannot be converted, and null
     * is returned then too.
     */
    public static Product from(String json) {
        if (ViewUtils.isEmpty(json)) {
            return null;
        }
        Product ret = null;

        JSONObject product;
        try {
            product = new JSONObject(json);

            Product p = new Product();
            p.setId(product.getLong("id"));
            p.setProductType(product.getInt("productType"));
            p.setProductTypeId(product.getLong("productTypeId"));
            p.setProductName(product.getString("productName"));
            p.setProductDes(product.getString("productDes"));
            p.setCostPrice(product.getInt("costPrice"));
            p.setDiscountPrice(product.getInt("discountPrice"));
            p.setUnitUserCount(product.getInt("unitUserCount"));
            p.setTotalCount(product.getInt("totalCount"));
            p.setProductBeginTime(product.getLong("productBeginTime"));
            p.setProductEndTime(product.getLong("productEndTime"));
            p.setProductStatus(product.getInt("productStatus"));
            // ret is assigned only once every field is read, so a missing key returns null.
            ret = p;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        // The fields are read directly rather than through the getters, so unset fields print as
        // "null" instead of throwing.
        String tmp = "(";
        tmp += "id " + this.id + ",";
        tmp += "productType " + this.productType + ",";
        tmp += "productTypeId " + productTypeId + ",";
        tmp += "productName " + this.productName + ",";
        tmp += "productDes " + this.productDes + ",";
        tmp += "costPrice " + this.costPrice + ",";
        tmp += "discountPrice " + this.discountPrice + ",";
        tmp += "unitUserCount " + this.unitUserCount + ",";
        tmp += "totalCount " + this.totalCount + ",";
        tmp += "productBeginTime " + this.productBeginTime + ",";
        tmp += "productEndTime " + this.productEndTime + ",";
        tmp += "productStatus " + this.productStatus + "";
        tmp += ")";

        return tmp;
    }

}

/*
 * Order model with two sets of fields. Some fields, such as product, orderId and rspCode, are only
 * read and written through their setters and getters. The others are filled by from(String) from a
 * JSON object using the inherited JsonCasts helpers. Each key maps straight onto a setter, so
 * absent keys become "" or -1, and the same JSON object also goes to ApiClient.fillDataToCourse to
 * build the attached Course. toString emits the response fields as JSON-like text, without
 * product, orderId, idCode, the int prices or course.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * @Description 订单
 */
public class Order extends JsonCasts implements Serializable {
	/**
	 * Fixed serialization version. Java serialization rejects a stream whose stored value differs
	 * from this one.
	 */
	private static final long serialVersionUID = 4578401338318217244L;
	
	// 用于提交订单的字段
    private Product product; // 课程
    private String orderId = ""; // 购买的课程的id
    /**
     * Starts as an ApiResult with code -1 and empty text until setOrderRspCode replaces it. from
     * never sets it.
     */
    private ApiResult rspCode = new ApiResult(-1, ""); // 提交订单rsp中的rspCode
    private String remark; // 备注
    private String idCode = "";
    //以下两个属性表示这个课程订单的实际价格，和优惠券打折之前的价格。
    private int totalPrice = 0; // 此课程的原价
    private int payPrice = 0; // 此课程打折之后应该付的钱

    private String id = ""; // 订单流水号
    private Integer orderType = -1; // 订单类型，1课程
    private Integer isOwn = -1; // 是否为教练赠送。0,自己购买；1,赠送；2,家长赠送
    private String toClassUsername = ""; // 购买给班级学生的用户名
    private String contactName; // 联系人姓名
    private String contactPhone; // 联系人电话
    /**
     * Null until set. from always sets it, storing -1 when the key is missing or its value is not
     * a Long, a numeric String or an Integer.
     */
    private Long createTime; // 创建时间
    private Long updateTime; // 更新时间
    private Integer orderStatus = -1; // 订单状态。-1,取消;1,待审核；2,待付款；3,待使用；4,待评价；5,完成；6,退单
    private String orderStatusDes = "";
    
    private ArrayList<Coupon> items = new ArrayList<Coupon>();

    private com.welvatia.duoxue.model.course.Course course; // 对应订单的课程信息
    private Integer discountPrice = -1;
    private Integer costPrice = -1;
    private String productName = "";
    private Integer productCount = -1;
    private Integer productId = -1;

    public Order() {

    }

    /**
     * Returns null only for input that ViewUtils.isEmpty rejects. If new JSONObject rejects the
     * text, the exception is printed and a blank Order with all field defaults is returned, not
     * null, which differs from OrderSummary.from.
     */
    public static Order from(String json) {
        if (ViewUtils.isEmpty(json)) {
            return null;
        }
        Order order = new Order();

        JSONObject product;
        try {
            product = new JSONObject(json);

            Order p = new Order();
            // order points at p before any field is read, so a JSONException raised later in the
            // try still returns the partly filled p.
            order = p;
            p.setContactName(castString(product, "contactName"));
            p.setContactPhone(castString(product, "contactPhone"));
            p.setRemark(castString(product, "remark"));
            p.setId(castString(product, "id"));
            // castInteger gives -1 for a missing key or for a value that is neither an Integer nor
            // a numeric String. So the Integer fields set here are never null after parsing.
            p.setOrderType(castInteger(product, "orderType"));
            p.setProductId(castInteger(product, "productId"));
            p.setProductName(castString(product, "productName"));
            p.setProductCount(castInteger(product, "productCount"));
            p.setCostPrice(castInteger(product, "costPrice"));
            p.setDiscountPrice(castInteger(product, "discountPrice"));
            p.setIsOwn(castInteger(product, "isOwn"));
            p.setToClassUsername(castString(product, "toClassUsername"));
            // A JSON number small enough for an int arrives as an Integer and is widened, so 123
            // gives 123L. A String such as "123" is parsed by Long.valueOf.
            p.setCreateTime(castLong(product, "createTime"));
            p.setUpdateTime(castLong(product, "updateTime"));
            p.setOrderStatus(castInteger(product, "orderStatus"));
            p.setOrderStatusDes(castString(product, "orderStatusDes"));
            p.setIdCode(castString(product, "idCode"));
            // setTotalPrice takes an int, so the Integer is unboxed. A missing totalPrice key
            // gives -1, and a fractional value such as 9.5 arrives as a Double and also gives -1.
            p.setTotalPrice(castInteger(product, "totalPrice"));
            p.setPayPrice(castInteger(product, "payPrice"));

            // The Course is filled from the same top-level JSON object as the order, not from a
            // nested key.
            com.welvatia.duoxue.model.course.Course course = new com.welvatia.duoxue.model.course.Course();
            ApiClient.fillDataToCourse(product, course);
            p.setCourse(course);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getProductCount() {
		return productCount;
	}

	public void setProductCount(Integer productCount) {
		this.productCount = productCount;
	}

	public Integer getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(Integer costPrice) {
		this.costPrice = costPrice;
	}

	public Integer getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Integer discountPrice) {
		this.discountPrice = discountPrice;
	}

	public Integer getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(Integer isOwn) {
		this.isOwn = isOwn;
	}

	public String getToClassUsername() {
		return toClassUsername;
	}

	public void setToClassUsername(String toClassUsername) {
		this.toClassUsername = toClassUsername;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public com.welvatia.duoxue.model.course.Course getCourse() {
		return course;
	}

	public void setCourse(com.welvatia.duoxue.model.course.Course course) {
		this.course = course;
	}

	public String getOrderStatusDes() {
		return orderStatusDes;
	}

	public void setOrderStatusDes(String orderStatusDes) {
		this.orderStatusDes = orderStatusDes;
	}
	
	/**
	 * Every value is wrapped in quotes, including numbers and nulls. For example, an unset
	 * createTime prints as "createTime":"null" and the default orderStatus prints as
	 * "orderStatus":"-1".
	 */
	@Override
	public String toString() {
		return "{"
				+ "\"id\":" + "\"" + id + "\", "
				+ "\"orderType\":" + "\"" + orderType + "\", "
				+ "\"productId\":" + "\"" + productId + "\", "
				+ "\"productName\":" + "\"" + productName + "\", "
				+ "\"productCount\":" + "\"" + productCount + "\", "
				+ "\"costPrice\":" + "\"" + costPrice + "\", "
				+ "\"discountPrice\":" + "\"" + discountPrice + "\", "
				+ "\"isOwn\":" + "\"" + isOwn + "\", "
				+ "\"toClassUsername\":" + "\"" + toClassUsername + "\", "
				+ "\"contactName\":" + "\"" + contactName + "\", "
				+ "\"contactPhone\":" + "\"" + contactPhone + "\", "
				+ "\"remark\":" + "\"" + remark + "\", "
				+ "\"createTime\":" + "\"" + createTime + "\", "
				+ "\"updateTime\":" + "\"" + updateTime + "\", "
				+ "\"orderStatus\":" + "\"" + orderStatus + "\", "
				+ "\"orderStatusDes\":" + "\"" + orderStatusDes + "\""
				+ "}";
	}

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ApiResult getRspCode() {
        return this.rspCode;
    }

    /**
     * Named setOrderRspCode although the getter is getRspCode. It replaces the default ApiResult
     * with code -1.
     */
    public void setOrderRspCode(ApiResult ar) {
        this.rspCode = ar;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

}

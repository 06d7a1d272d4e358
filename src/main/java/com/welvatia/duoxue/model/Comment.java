/*
 * Models one user comment with its contact details, text, images string, creation time and type,
 * together with a CommentLevel and a list of CommentReply objects. from fills only the scalar
 * fields from a JSON string, so level and replys keep their initial empty objects unless they are
 * set through the setters. toString writes the scalar fields as a JSON-like string with every
 * value quoted.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {

    private static final long serialVersionUID = -3822914039554236479L;

    /**
     * These boxed Integers stay null until set, unlike the long createTime, which defaults to 0.
     */
    private Integer id;
    private String contactName;
    private String contactPhone;
    private Integer commentType;
    private Integer typeId;
    private String commentText;
    private String images;
    private long createTime;
    private String typeName;

    /**
     * Starts as a fresh CommentLevel with all counts 0, so getLevel returns non-null unless
     * setLevel is given null.
     */
    private CommentLevel level = new CommentLevel();

    /**
     * Initial capacity 0 keeps the empty list small; it grows when replies are added.
     */
    private ArrayList<CommentReply> replys = new ArrayList<CommentReply>(0);

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ArrayList<CommentReply> getReplys() {
        return replys;
    }

    public void setReplys(ArrayList<CommentReply> replys) {
        this.replys = replys;
    }

    public CommentLevel getLevel() {
        return level;
    }

    public void setLevel(CommentLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // typeName, level and replys are not included, and a null field is printed as the word
        // null inside quotes, e.g. "id":"null".
        return "{\"id\":\"" +
                id +
                "\", \"contactName\":\"" +
                contactName +
                "\", \"contactPhone\":\"" +
                contactPhone +
                "\", \"commentType\":\"" +
                commentType +
                "\", \"typeId\":\"" +
                typeId +
                "\", \"commentText\":\"" +
                commentText +
                "\", \"images\":\"" +
                images +
                "\", \"createTime\":\"" +
                createTime +
                "\"}";
    }

    public static Comment from(String value) {
        if (ViewUtils.isEmpty(value)) {
            return null;
        } else {
            // a partially filled comment is returned when parsing fails
            Comment comment = null;
            // The Comment is created before the JSON is parsed, so even malformed text yields a
            // non-null but empty Comment; a missing key stops at that key and leaves the later
            // setters unrun.
            try {
                comment = new Comment();
                JSONObject obj = new JSONObject(value);
                comment.setCommentText(obj.getString("commentText"));
                comment.setCommentType(obj.getInt("commentType"));
                comment.setContactName(obj.getString("contactName"));
                comment.setContactPhone(obj.getString("contactPhone"));
                // Read with getLong, so values beyond the int range are kept whole.
                comment.setCreateTime(obj.getLong("createTime"));
                comment.setId(obj.getInt("id"));
                comment.setImages(obj.getString("images"));
                comment.setTypeId(obj.getInt("typeId"));
                comment.setTypeName(obj.getString("typeName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return comment;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

/*
 * Carries one reply's text and timestamp plus a commentId, filled from a JSON string by from.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReply implements Serializable {

    private static final long serialVersionUID = 9049219042639699254L;

    private int commentId;
    private String replyText;
    private long replyTimeStamp;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public long getReplyTimeStamp() {
        return replyTimeStamp;
    }

    public void setReplyTimeStamp(long replyTimeStamp) {
        this.replyTimeStamp = replyTimeStamp;
    }

    /**
     * Maps the JSON key replyTime onto replyTimeStamp; commentId is not read here and stays 0
     * unless setCommentId is called. Malformed JSON returns null, since the object is created only
     * after parsing, while a missing replyTime leaves a reply whose text is set and whose
     * timestamp is 0.
     */
    public static CommentReply from(String value) {
        if (ViewUtils.isEmpty(value)) {
            return null;
        } else {
            CommentReply reply = null;
            try {
                JSONObject obj = new JSONObject(value);
                reply = new CommentReply();
                reply.setReplyText(obj.getString("replyText"));
                reply.setReplyTimeStamp(obj.getLong("replyTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return reply;
        }
    }
}

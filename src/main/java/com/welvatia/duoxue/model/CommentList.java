package com.welvatia.duoxue.model;

import java.util.ArrayList;

/**
 * One page of comments and the total number of comments on the server.
 */
public class CommentList {
	private ArrayList<Comment> allComments = new ArrayList<Comment>();
	private int totalNum;

	public ArrayList<Comment> getAllComments() {
		return allComments;
	}

	public void setAllComments(ArrayList<Comment> allComments) {
		this.allComments = allComments;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}

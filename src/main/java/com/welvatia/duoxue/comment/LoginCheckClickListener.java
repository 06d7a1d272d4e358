/*
 * Click listener in the comment-list adapter that gates adding a comment on login. When there is
 * no user session, it opens the login screen for a result with request code 1. Otherwise it starts
 * the add-comment flow directly.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.my.UserLoginActivity;

class LoginCheckClickListener implements View.OnClickListener {
	final DetailedCommentActivity.CommentListAdapter owner;

	LoginCheckClickListener(DetailedCommentActivity.CommentListAdapter commentListAdapter) {
		owner = commentListAdapter;
	}

	public void onClick(View view) {
		if (UserSession.getInstance(owner.activity.getApplicationContext()) == null) {
			Intent intent = new Intent(owner.activity.getApplicationContext(),
					UserLoginActivity.class);
			owner.activity.startActivityForResult(intent,
					1);
		} else {
			owner.activity.startAddComment();
		}
	}
}

/*
 * Click listener that flips the text view's expanded flag and then applies the matching line
 * limit, expanded or collapsed, on each click.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final ExpandableTextView textView;

    ExpandToggleListener(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.expanded = !textView.expanded;
        textView.setMaxLines(textView.expanded ? textView.expandedMaxLines : textView.collapsedMaxLines);
    }
}

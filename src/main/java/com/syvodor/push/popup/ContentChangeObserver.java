/*
 * Forwards every content change notification to the owning PushWindow's refreshProgress. Callbacks
 * run through a Handler bound to the thread that constructs the observer.
 */
package com.syvodor.push.popup;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver {
    final PushWindow owner;

    public ContentChangeObserver(PushWindow win) {
        super(new Handler());
        this.owner = win;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.owner.refreshProgress();
    }
}

// Stand-in for trinea's AutoScrollViewPager (not served): a small working replacement on the
// support library's ViewPager. After startAutoScroll(delay) it moves one page forward after the
// delay and then every interval, on a Handler; at the last page it wraps to the first in cycle mode
// and stops otherwise. stopAutoScroll() cancels the advance, also when a page listener calls it
// while the advance itself changes the page. Pages change without animation, so each
// new page reports onPageScrolled(page, 0, 0) to the listener as soon as it settles.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean running;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count <= 1) {
                handler.postDelayed(this, interval);
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= count) {
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, false);
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll(int delayTimeInMills) {
        running = true;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, delayTimeInMills);
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(advance);
    }
}

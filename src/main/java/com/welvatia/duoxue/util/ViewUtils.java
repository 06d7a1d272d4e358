/*
 * Static helpers for views: text setting and reading by view id that tolerates missing views,
 * click-listener wiring, posted scroll, focus and toast tasks, keyboard hiding, and image loading.
 * Image loading takes two routes. asyncLoadImage1 uses an AsyncTask backed by BitmapCache,
 * ImageFileCache and BitmapDownloader. The other async loaders hand off to the shared ImageLoader,
 * with DisplayImageOptions built per placeholder resource and measured view size. Those options,
 * the placeholder drawables and the list of faded-in URLs live in static tables for the life of
 * the process; only the URL list is ever cleared, by emptyDislpyedImageList.
 */
package com.welvatia.duoxue.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvatia.duoxue.PageLoading;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.webimage.BitmapCache;
import com.welvatia.duoxue.webimage.BitmapDownloader;
import com.welvatia.duoxue.webimage.ImageFileCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewUtils {
    /**
     * Fixed pool of five threads created by init; it stays null until init runs.
     */
    private static ExecutorService executor;
    /**
     * Placeholder bitmap decoded lazily by DefaultImageLoadingListener; package-private so that
     * listener can fill it.
     */
    static Bitmap defaultBitmap;
    /**
     * Options for getDefaultImageOptions(int, View), keyed by resource id and measured size
     * string.
     */
    private static Hashtable<String, DisplayImageOptions> imageOptionsCache = new Hashtable<String, DisplayImageOptions>();
    private static Hashtable<String, DisplayImageOptions> roundOptionsCache = new Hashtable<String, DisplayImageOptions>();
    private static Hashtable<String, DisplayImageOptions> circleOptionsCache = new Hashtable<String, DisplayImageOptions>();
    /**
     * Placeholder drawables per resource id, then per measured-size string, filled by
     * getCachedDrawable.
     */
    private static Hashtable<Integer, Hashtable<String, Drawable>> drawableCache = new Hashtable<Integer, Hashtable<String,Drawable>>();
    /**
     * Rounded placeholder drawables per resource id and measured-size string, filled by
     * getRoundedDrawable.
     */
    private static Hashtable<Integer, Hashtable<String, RoundedBitmapDisplayer.RoundedDrawable>> roundBitmapCache = new Hashtable<Integer, Hashtable<String,RoundedBitmapDisplayer.RoundedDrawable>>();

    /**
     * One listener shared by every ImageLoader display started here; it fades an image in the
     * first time its URL completes.
     */
    private static ImageLoadingListener displayListener = new DisplayedImageListener();
    
    public static void init() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static void setText(View parentView, int id, String text) {
        TextView textView = (TextView) parentView.findViewById(id);
        setText(textView, text);
    }

    /**
     * A null view is ignored; for an EditText the cursor moves to the end of the new text, or to 0
     * when the text is null.
     */
    public static void setText(TextView textView, String text) {
        // Text that isEmpty rejects passes through unchanged, so only a non-empty NULL in another
        // case is replaced by a fixed placeholder string: "NULL" and "Null" are replaced, while
        // "null" and " " are set as given.
        if (!isEmpty(text) && text.equalsIgnoreCase("NULL")) {
            text = "暂未录入";
        }
        if (textView != null) {
            textView.setText(text);
            if(textView instanceof EditText){
                ((EditText) textView).setSelection((text == null) ? 0 : text.length());
            }
        }
    }

    /**
     * Resolves resId to a string through the parent's resources, then sets it like the String
     * overload; a missing view id is ignored.
     */
    public static void setText(View parentView, int id, int resId) {
        setText(parentView, id, parentView.getResources().getString(resId));
    }

    // Sets the text of view formatId found inside the child view id.
    public static void setText(View parentView, int id, int formatId, String text) {
        View v = parentView.findViewById(id);
        if (v != null) {
            setText(v, formatId, text);
        }
    }


    /**
     * A missing view is skipped without error.
     */
    public static void setClickListener(View parentView, int id, View.OnClickListener listener) {
        View v = parentView.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Returns an empty string when the id is missing or the view is not a TextView.
     */
    public static String getText(View parentView, int id) {
        View v = parentView.findViewById(id);
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        } else {
            return "";
        }
    }
    
    /**
     * Like getText, but only for EditText; any other view, including a plain TextView, gives an
     * empty string.
     */
    public static String getEditText(View parentView, int id) {
        View v = parentView.findViewById(id);
        if (v instanceof EditText) {
            return ((EditText) v).getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Rewrites one static host prefix to another. It then sets the bitmap at once if it is already
     * in the memory BitmapCache, or starts an ImageLoadTask. Empty or null-like URLs leave the
     * view unchanged.
     */
    public static void asyncLoadImage1(ImageView imageView, String url) {
        if (!isEmpty(url)) {
            if (!isEmpty(url)) {
                url = url.replace("http://static-old.example", "http://static-new.example");
            }
            if (isBitmapCached(imageView.getContext(), url)) {
                // Any task still loading into this view is cancelled first, so its later result
                // cannot overwrite the cached image.
                ImageLoadTask pending = ImageLoadTask.pendingTasks.remove(imageView);
                if (pending != null) {
                    pending.cancel(true);
                }
                // loadBitmap runs on the calling thread here; the memory check just above is what
                // keeps it from reaching disk or network.
                imageView.setImageBitmap(loadBitmap(imageView.getContext(), url));
                CommonUtils.logd("loading from cache, url = " + url);
            } else {
                ImageLoadTask task = new ImageLoadTask(imageView, url);
                // The argument is not read by doInBackground; the constructor has already
                // registered this task for the view.
                task.execute(new Object());
                CommonUtils.logd("loading from web, url = " + url);
            }
        }
    }

    /**
     * Builds options whose loading, empty-URI and failure images are the cached placeholder for
     * resId, with memory and disk caching, EXIF orientation and in-sample scaling. Results are
     * memoized per resource and measured size, so the view should be measured first: every
     * unmeasured view keys as 0x0 and shares one entry.
     */
    public static DisplayImageOptions getDefaultImageOptions(final int resId, final View view){
        String pixel = view.getMeasuredWidth() + "x" + view.getMeasuredHeight(); 
        // For example, resId 17 on a 120 by 80 view gives the key 17#120x80.
        String key = resId + "#" + pixel;
        if(!imageOptionsCache.containsKey(key)){
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(getCachedDrawable(resId, view))
                .showImageForEmptyUri(getCachedDrawable(resId, view))
                .showImageOnFail(getCachedDrawable(resId, view))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
            imageOptionsCache.put(key,options);
        }
        return imageOptionsCache.get(key);
    }
    
    /**
     * Same as getDefaultImageOptions(int, View) plus a RoundedBitmapDisplayer using circle_radius,
     * stored in its own table so its keys never clash with the plain options; the placeholder
     * itself is not rounded.
     */
    public static DisplayImageOptions getDefaultCircleImageOptions(final int resId, final View view){
        String pixel = view.getMeasuredWidth() + "x" + view.getMeasuredHeight(); 
        String key = resId + "#" + pixel;
        if(!circleOptionsCache.containsKey(key)){
            Resources res = view.getResources();
            int radius = res.getDimensionPixelSize(R.dimen.circle_radius);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(getCachedDrawable(resId, view))
                .showImageForEmptyUri(getCachedDrawable(resId, view))
                .showImageOnFail(getCachedDrawable(resId, view))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                 .displayer(new RoundedBitmapDisplayer(radius))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
            circleOptionsCache.put(key,options);
        }
        return circleOptionsCache.get(key);
    }
    
    /**
     * Like the circle variant but with round_radius, and the placeholder is rounded too, through
     * getRoundedDrawable, so the loading and loaded images share the same corners.
     */
    public static DisplayImageOptions getDefaultRoundImageOptions(final int resId, final View view){
        String pixel = view.getMeasuredWidth() + "x" + view.getMeasuredHeight(); 
        String key = resId + "#" + pixel;
        if(!roundOptionsCache.containsKey(key)){
            Resources res = view.getResources();
            int radius = res.getDimensionPixelSize(R.dimen.round_radius);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(getRoundedDrawable(resId, view))
                .showImageForEmptyUri(getRoundedDrawable(resId, view))
                .showImageOnFail(getRoundedDrawable(resId, view))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
            roundOptionsCache.put(key,options);
        }
        return roundOptionsCache.get(key);
    }
    
    private static DisplayImageOptions defaultOptions;

    /**
     * Lazily built options with caching and EXIF handling only, and no placeholder; used by
     * asyncLoadImage2.
     */
    public static DisplayImageOptions getDefaultImageOptions(){
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).build();
        }
        return defaultOptions;
    }

    /**
     * Clears the URLs already faded in, so the next completion of each URL fades in again.
     */
    public static void emptyDislpyedImageList(){
        DisplayedImageListener.displayedImages.clear();
    }
    
    /**
     * Loads through ImageLoader with the placeholder-free default options and the shared fade-in
     * listener.
     */
    public static void asyncLoadImage2(ImageView imageView, String url){
        ImageLoader.getInstance().displayImage(url, imageView, getDefaultImageOptions(),displayListener);
    }

    
    /**
     * Returns the placeholder for resId, creating and storing one Drawable per measured size;
     * views of equal size share the same instance. The size is only a cache key: the drawable is
     * not scaled to it.
     */
    private static Drawable getCachedDrawable(int resId, View view) {
        Context context = view.getContext();
        String pixel = view.getMeasuredWidth() + "x" + view.getMeasuredHeight(); 
        CommonUtils.logd("CMMX sizes = " + pixel + ", resId = " + resId);
        Drawable drawable;
        if(drawableCache.containsKey(resId)){
            Hashtable<String, Drawable> sizes = drawableCache.get(resId);
            if(sizes.containsKey(pixel)){
                drawable = sizes.get(pixel);
            }
            else{
                sizes.put(pixel, context.getResources().getDrawable(resId));
                drawable = sizes.get(pixel);
            }
        }
        else{
            Hashtable<String, Drawable> sizes = new Hashtable<String, Drawable>(); 
            sizes.put(pixel, context.getResources().getDrawable(resId));
            drawableCache.put(resId, sizes);
            drawable = sizes.get(pixel);
        }
        return drawable;
    }
    
    /**
     * Returns a RoundedDrawable made from resId's bitmap with round_radius corners and zero
     * margin, stored per resource and size. The resource must decode to a BitmapDrawable, or the
     * cast fails.
     */
    private static Drawable getRoundedDrawable(int resId, View view) {
        Context context = view.getContext();
        String pixel = view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
        if(!roundBitmapCache.containsKey(resId)){
            Drawable drawable = context.getResources().getDrawable(resId);
            Resources res = context.getResources();
            int radius = res.getDimensionPixelSize(R.dimen.round_radius);
            RoundedBitmapDisplayer.RoundedDrawable rounded = new RoundedBitmapDisplayer.RoundedDrawable(((BitmapDrawable)drawable).getBitmap(), radius, 0);
            Hashtable<String, RoundedBitmapDisplayer.RoundedDrawable> sizes = new Hashtable<String, RoundedBitmapDisplayer.RoundedDrawable>();
            sizes.put(pixel, rounded);
            roundBitmapCache.put(resId, sizes);
        }
        else{
            Hashtable<String, RoundedBitmapDisplayer.RoundedDrawable> sizes = roundBitmapCache.get(resId);
            if(!sizes.containsKey(pixel)){
                Drawable drawable = context.getResources().getDrawable(resId);
                Resources res = context.getResources();
                int radius = res.getDimensionPixelSize(R.dimen.round_radius);
                sizes.put(pixel, new RoundedBitmapDisplayer.RoundedDrawable(((BitmapDrawable)drawable).getBitmap(), radius, 0));
            }
        }
        // Both branches leave an entry for resId and pixel, so this lookup returns what was just
        // stored or found.
        return roundBitmapCache.get(resId).get(pixel);
    }
    
    /**
     * resId serves as the placeholder while loading, for an empty URI and on failure.
     */
    public static void asyncLoadImage(ImageView imageView, String url, int resId) {
        ImageLoader.getInstance().displayImage(url, imageView, getDefaultImageOptions(resId, imageView),displayListener);
    }
    
    public static void asyncLoadRoundImage(ImageView imageView, String url, int resId){
        ImageLoader.getInstance().displayImage(url, imageView, getDefaultRoundImageOptions(resId, imageView),displayListener);
    }
    
    public static void asyncLoadCircleImage(ImageView imageView, String url, int resId){
        ImageLoader.getInstance().displayImage(url, imageView, getDefaultCircleImageOptions(resId, imageView),displayListener);
    }
    
    /**
     * Decodes to the view's current laid-out width and height and fills the view through
     * DefaultImageLoadingListener, which shows default_icon while loading.
     */
    public static void asyncLoadRoundImageSpecSize(ImageView imageView, String url, int resId){
        ImageSize size = new ImageSize(imageView.getWidth(), imageView.getHeight());
        ImageLoader.getInstance().loadImage(url, size, new DefaultImageLoadingListener(imageView));
    }
    
    /**
     * True for null, blank, or text that trims to lowercase null; for example " null " is empty,
     * but "NULL" is not.
     */
    public static boolean isEmpty(String content) {
        return content == null || content.trim().equals("") || content.trim().equals("null");
    }

    /**
     * Three-level lookup: the memory BitmapCache, then ImageFileCache, then a network download. A
     * file hit is promoted to memory, and a download is saved to both caches. Returns null when
     * every level misses; the download is synchronous.
     */
    private static Bitmap loadBitmap(Context context, String url) {
        BitmapCache bitmapCache = BitmapCache.getInstance(context);
        ImageFileCache fileCache = ImageFileCache.getInstance();

        Bitmap bitmap = bitmapCache.getBitmapFromCache(url);


        if (bitmap == null) {
            bitmap = fileCache.getImage(url);
            if (bitmap == null) {
                bitmap = BitmapDownloader.downloadBitmap(url);
                if (bitmap != null) {
                    fileCache.saveBitmap(bitmap, url);
                    bitmapCache.addBitmapToCache(url, bitmap);
                }
            } else {
                bitmapCache.addBitmapToCache(url, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Checks only the memory cache, so a bitmap held only on disk counts as not cached and goes
     * through ImageLoadTask.
     */
    private static boolean isBitmapCached(Context context, String url) {
        BitmapCache bitmapCache = BitmapCache.getInstance(context);
        ImageFileCache fileCache = ImageFileCache.getInstance();

        Bitmap bitmap = bitmapCache.getBitmapFromCache(url);

        return bitmap != null;
    }

    /**
     * A null parent or missing id is ignored.
     */
    public static void setDrawable(View parentView, int id, int resId){
        if(parentView != null){
            ImageView imageView = (ImageView)parentView.findViewById(id);
            if(imageView != null)
                imageView.setImageResource(resId);
        }
    }
    
    /**
     * Background loader for asyncLoadImage1; at most one task per ImageView is tracked, and a new
     * one cancels the one before it.
     */
    static class ImageLoadTask extends AsyncTask {
        private ImageView imageView;
        private String url;

        /**
         * Maps each ImageView to the task most recently started for it; an entry is removed when
         * its task posts a result or is replaced.
         */
        private static HashMap<Object, ImageLoadTask> pendingTasks = new HashMap<Object, ImageLoadTask>();

        public ImageLoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;

            // A second load for the same view cancels the first, so an older, slower download
            // cannot overwrite a newer image.
            if (pendingTasks.containsKey(this.imageView)) {
                pendingTasks.get(this.imageView).cancel(true);
                pendingTasks.remove(this.imageView);
            }
            pendingTasks.put(this.imageView, this);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs loadBitmap off the UI thread, so its disk and network steps do not block the
            // UI.
            return loadBitmap(imageView.getContext(), url);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            // A null bitmap leaves the previous image in place.
            if (bitmap != null && !isCancelled()) {
                imageView.setImageBitmap((Bitmap) bitmap);
            }
            pendingTasks.remove(imageView);
        }
    }

    /**
     * Posts the toast through parentView's message queue, so callers on other threads can use it.
     */
    public static void showTips(final View parentView, final String text) {
        parentView.post(new ToastRunnable(parentView, text));
    }

    /**
     * Resolves the string resource, then shows it like the String overload.
     */
    public static void showTips(final View parentView, final int id) {
        Context context = parentView.getContext();
        String tips = context.getResources().getString(id);
        showTips(parentView,tips);
    }

    /**
     * Two nulls are equal; a null never equals a non-null string.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        if (str1 != null && str2 != null) {
            return str1.equals(str2);
        }
        return false;
    }

    /**
     * Scrolls the view with scrollId to its top later on the UI thread, after the current work. It
     * handles a plain ScrollView or the inner ScrollView of a PullToRefreshScrollView, and does
     * nothing for any other or missing view.
     */
    public static void resetScroll(final Activity activity,
                                   int scrollId) {
        View v = activity.findViewById(scrollId);
        if (v != null && v instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) v;
            scrollView.post(new ScrollToTopRunnable(scrollView));
        }else if(v != null && v instanceof PullToRefreshScrollView) {
            final PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) v;
            ScrollView contentScrollView = pullToRefreshScrollView.getRefreshableView();
            contentScrollView.post(new PullScrollToTopRunnable(contentScrollView));
        }
    }

    /**
     * Focus and cursor placement are posted, so they run after the current UI work; views other
     * than EditText are ignored.
     */
    public static void requestFocus(View parentView,
                                    int editTextId) {
        View v = parentView.findViewById(editTextId);
        if (v != null && v instanceof EditText) {
            final EditText editText = (EditText) v;
            editText.post(new FocusEditTextRunnable(editText));
        }
    }

    /**
     * Hides the soft keyboard for the window that parentView belongs to; a null view does nothing.
     */
    public static void hideIME(View parentView) {
        if (parentView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) parentView
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
    }

    /**
     * Opens PageLoading and passes the real target intent in the EXTRA_INTENT extra instead of
     * starting it directly.
     */
    public static void LoadingActivity(Context context, Intent intent) {
        Intent loadingIntent = new Intent(context, PageLoading.class);
        loadingIntent.putExtra("EXTRA_INTENT", intent);
        context.startActivity(loadingIntent);
    }

    /**
     * Returns 0 for empty or null-like input and for text that does not parse, after logging. For
     * example "12" gives 12, while "12a" and " 12 " both throw inside valueOf and give 0.
     */
    public static int str2Int(String str) {
        int ret = 0;
        try {
            if (!isEmpty(str)) {
                ret = Integer.valueOf(str);
            }
        } catch (Exception e) {
            Log.d("CMM", "str cast to int error e = " + e);
        }
        return ret;
    }
    
    /**
     * 图片显示监听器
     */
    private static class DisplayedImageListener extends SimpleImageLoadingListener {
        /**
         * Synchronized list of URLs already faded in; entries stay until emptyDislpyedImageList
         * clears them, and each contains check scans the whole list.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // Only the first successful completion of a URL fades in, over 100 ms; later displays
            // of that URL appear without animation.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}

/*
 * Builds a full-screen share menu, shows it straight away, and lists five targets in a grid. The
 * labels and icons are two parallel arrays indexed by grid position. A tap on an item goes to
 * ShareItemClickListener, which reports that item's icon id to the caller's callback. The cancel
 * view closes the popup through ShareCancelListener.
 */
package com.welvatia.duoxue.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.YxGridView;
import com.welvatia.duoxue.util.ViewUtils;

public class SharePopupWindow extends PopupWindow {
    /**
     * Must stay the same length and order as shareIcons, because getCount uses this length while
     * getView indexes both arrays.
     */
    private static final String[] shareLabels = {"微信好友", "朋友圈", "QQ空间", "微博", "QQ"};
    // 此处用于标记shareIcons数组中的icon将要分享到哪里
    static final int[] shareIcons = {
    	R.drawable.t_wxhy,
    	R.drawable.t_pyq,
    	R.drawable.t_qzone,
    	R.drawable.t_weibo,
    	R.drawable.t_qq
    	};

    /**
     *	ItemClickCallback allows this menu to define the click events by caller
     */
    public interface ItemClickCallback {
    	void onItemClick(int type);
    }
    /**
     * May stay null, in which case a tap on an item only closes the popup.
     */
    ItemClickCallback callback;
    public ItemClickCallback getCallback() {
		return callback;
	}
	public void setCallback(ItemClickCallback callback) {
		this.callback = callback;
	}

	public SharePopupWindow (Context context, View parent) {
        View view = View.inflate(context, R.layout.segment_share_item_grid, null);
        YxGridView gv = (YxGridView) view.findViewById(R.id.share_item_grid);
        gv.setAdapter(new ShareAdapter());
        gv.setOnItemClickListener(new ShareItemClickListener(this));

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置动画效果
        Animation fadeInBottomAnim=AnimationUtils.loadAnimation(context,R.anim.fade_ins);     //动画效果
        Animation pushUpInAnim=AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2);  //动画效果
        view.startAnimation(fadeInBottomAnim);        //动画开始
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.ll_popup); 
        layout.startAnimation(pushUpInAnim);         //动画开始

        // 设置弹出窗体的大小
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // An empty background drawable is needed for outside touches and the back key to close the
        // popup on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        // 显示
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.update();

        TextView tvCancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);

        // 取消按钮
        tvCancel.setOnClickListener(new ShareCancelListener(this));
	}

	class ShareAdapter extends BaseAdapter {
		public int getCount() {
			return shareLabels.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				// Inflated with a null parent, so the layout parameters from the item's root
				// layout are not applied.
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_share_window, null);
			}
			ViewUtils.setText(convertView, R.id.title, shareLabels[position]);
			ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
			// The icon is set as the view's background rather than as its image content.
			iv.setBackgroundResource(shareIcons[position]);

			return convertView;
		}
	}

}

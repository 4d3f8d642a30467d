/*
 * A ScrollView that forwards every scroll position change, and every vertically clamped
 * overscroll, to one optional listener. The listener is held in a single field. Setting a new one
 * replaces the old, and null turns forwarding off.
 */
package com.obrimex.jg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	/**
	 * 添加监视器
	 *
	 * @param scrollViewListener
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {

		this.scrollViewListener = scrollViewListener;
	}


	/**
	 * 监听滚动变化与到底部的监听
	 * @param context
	 */
	public MyScrollView(Context context) {

		super(context);
	}
	/**
	 * 监听滚动变化与到底部的监听
	 * @param context
	 */
	public MyScrollView(Context context, AttributeSet attr) {

		super(context,attr);
	}
	/**
	 * 监听滚动变化与到底部的监听
	 *
	 * @param context
	 * @param attr
	 * @param defStyle
	 */
	public MyScrollView(Context context, AttributeSet attr, int defStyle) {

		super(context, attr, defStyle);
	}

	/**
	 * 监听滑到底部
	 *
	 * @param scrollX
	 * @param scrollY
	 * @param clampedX
	 * @param clampedY
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// The framework sets clampedY when the vertical scroll was held at either edge of its range;
		// the bottom one is where scrollY is above 0. Each such overscroll there calls onBottom
		// again, so the listener may receive repeated calls.
		if (clampedY && scrollY > 0) {

			if (scrollViewListener != null) {

				scrollViewListener.onBottom();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// super runs first so the view's own scroll state is updated before the listener sees it.
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollViewListener != null) {

			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * 滚动监听器
	 *
	 */
	public interface ScrollViewListener {

		/**
		 * 滚动前的位置到滚动后的位置
		 *
		 * @param scrollView
		 * @param x
		 * @param y
		 * @param oldx
		 * @param oldy
		 */
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

		/**
		 * 滚动到底部
		 */
		void onBottom();
	}
}

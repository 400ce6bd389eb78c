package com.drarinia.peng.wight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarinia.peng.R;
import com.drarinia.peng.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photo header of a profile: one RemoteImageView page per image url (key "ico") in the given
 * ViewPager, a dot per page in the indicator group, and a SlideshowThread that sends the handler
 * what = 4 with the next page index every 3 seconds. The autoplay ends when another LoadingView
 * takes over the same ViewPager, or when the pager leaves the window of a finishing activity.
 */
public class LoadingView {

	private Context context;
	private ArrayList<HashMap<String, String>> images;
	private Handler handler;
	private View header;
	private ViewPager viewPager;
	private ViewGroup indicator;

	private ArrayList<ImageView> pages = new ArrayList<ImageView>();
	private ArrayList<View> dots = new ArrayList<View>();
	private SlideshowThread slideshow;

	public LoadingView(Context context, ArrayList<HashMap<String, String>> images, Handler handler,
			View header, ViewPager viewPager, ViewGroup indicator) {
		this.context = context;
		this.images = images;
		this.handler = handler;
		this.header = header;
		this.viewPager = viewPager;
		this.indicator = indicator;
	}

	/**
	 * Fills the pager and the dots and starts the autoplay; returns the header view that holds the
	 * pager, for the caller to add to its layout.
	 */
	public View createView() {
		// createView may run again on the same instance; clearing the lists and the indicator
		// first keeps pages and dots from doubling.
		pages.clear();
		dots.clear();
		indicator.removeAllViews();
		// 8 dp in pixels, e.g. 16 px at density 2; half of it as left and right margin puts one
		// dot width between neighbouring dots.
		int dotSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics()));
		for (int i = 0; i < images.size(); i++) {
			RemoteImageView image = new RemoteImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.loadImage(images.get(i).get("ico"));
			pages.add(image);

			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dot.setLayoutParams(lp);
			indicator.addView(dot);
			dots.add(dot);
		}
		viewPager.setAdapter(new ExpressionPagerAdapter(new ArrayList<View>(pages)));
		viewPager.setOnPageChangeListener(new PageListener());
		showDot(0);

		// The tag holds the slideshow of whichever LoadingView last filled this pager; stopping it
		// first keeps two threads from paging the same pager.
		Object previous = viewPager.getTag(R.id.viewPager);
		if (previous instanceof SlideshowThread) {
			((SlideshowThread) previous).setRunning(false);
		}
		// Cleared so that a set of one image or none leaves no stopped thread in the tag.
		viewPager.setTag(R.id.viewPager, null);
		// A single page or an empty list gets no autoplay.
		if (pages.size() > 1) {
			slideshow = new SlideshowThread(handler, pages);
			// The page after the first one comes next.
			slideshow.setCurrentIndex(1);
			// Daemon, so the thread never holds up the exit of the JVM.
			slideshow.setDaemon(true);
			slideshow.start();
			viewPager.setTag(R.id.viewPager, slideshow);
			viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Only a finishing activity stops the autoplay; a detach for any other reason
					// leaves the thread running.
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						slideshow.setRunning(false);
					}
				}
			});
		}
		return header;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// White marks the selected page; a position outside the dots leaves every dot gray.
			dots.get(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			showDot(position);
			// A page the user swiped to continues the autoplay from there.
			if (slideshow != null) {
				slideshow.setCurrentIndex(position + 1);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

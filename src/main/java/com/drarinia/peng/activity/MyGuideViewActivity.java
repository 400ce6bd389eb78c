package com.drarinia.peng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarinia.peng.R;

/**
 * 引导页: first-run guide pages; the start button hands over to GuideHandler, which opens login.
 */
public class MyGuideViewActivity extends Activity implements View.OnClickListener {

	private static final String[] PAGES = { "左滑跳过，右滑喜欢", "互相喜欢就成为朋友", "和朋友畅快聊天" };
	Handler handler = new GuideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(MyGuideViewActivity.this);
				page.setText(PAGES[position]);
				page.setTextSize(24);
				page.setGravity(Gravity.CENTER);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(0);
	}
}

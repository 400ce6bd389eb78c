package com.drarinia.peng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: first-run guide pages; the start button hands over to GuideHandler, which opens login.
 */
public class MyGuideViewActivity extends Activity implements View.OnClickListener {

	private static final String[] PAGES = { "左滑跳过，右滑喜欢", "互相喜欢就成为朋友", "和朋友畅快聊天" };
	/**
	 * onClick only posts code 0 to this handler. What happens after the start button is up to
	 * GuideHandler.
	 */
	Handler handler = new GuideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		List<View> pages = new ArrayList<View>();
		// Each entry of PAGES becomes one centred 24sp page. The adapter's count is the list size,
		// so adding an entry adds a page.
		for (String text : PAGES) {
			TextView page = new TextView(this);
			page.setText(text);
			page.setTextSize(24);
			page.setGravity(Gravity.CENTER);
			pages.add(page);
		}
		viewPager.setAdapter(new ExpressionPagerAdapter(pages));
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(0);
	}
}

/*
 * Plays the splash GIF resource from the view's top-left corner at its natural size, looping by
 * the time since its first draw, and invalidates itself after every frame so it keeps animating
 * while drawn.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drarinia.peng.R;

import java.io.IOException;
import java.io.InputStream;

public class MyGifView extends View{

	private Movie movie;
	private long startTime;
	
	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputStream is = getResources().openRawResource(R.raw.splash);
		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		long curTime = SystemClock.uptimeMillis();
		// Set on the first draw, so playback starts at frame 0 at that moment.
		if(startTime == 0) {
			startTime = curTime;
		}
		//Gif动画电影资源对象不为空
		if(movie != null) {
			//获取Movie资源对象播放播放完时间
			int duration = movie.duration();
			Log.i("info", "movieStart : " + startTime + " ; curTime :" + curTime + " ; duraction : " + duration);
			//默认一秒
			if(duration == 0) {
				duration = 1000;
			}
			// Elapsed time modulo the duration loops playback; with a 1500 ms movie, 3200 ms in
			// shows frame 200.
			int relTime = (int) ((curTime - startTime) % duration);
			movie.setTime(relTime );
			//在当前位置绘制GIF
			movie.draw(canvas, 0, 0);
			this.invalidate();
		}
		super.onDraw(canvas);
	}
	
}

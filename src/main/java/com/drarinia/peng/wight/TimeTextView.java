/*
 * Countdown display of hours, minutes and seconds in three TextViews set in the epson1.ttf asset
 * font. setTimes or resetTimes loads {hours, minutes, seconds}. Each run call subtracts one
 * second, writes the fields zero-padded and reposts itself on the view's queue after 1000 ms, so a
 * single call starts a once-a-second tick. At 00:00:00 the count holds at zero instead of going
 * negative.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;

public class TimeTextView extends LinearLayout implements Runnable {

	/**
	 * The array last passed in: index 0 is hours, 1 is minutes, 2 is seconds.
	 */
	private long[] times;
	private long seconds;
	private long minutes;
	private long hours;

	private TextView secondsView;
	private TextView minutesView;
	private TextView hoursView;
	private TextView separatorView;

	private boolean running = false;
	
	private Context context;

	Paint paint;

	public TimeTextView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();

		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.TimeTextView);
		mTypedArray.recycle();
	}
	
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
		View v = layoutInflater.inflate(R.layout.timetextview, this);
				
		secondsView = (TextView) v.findViewById(R.id.time_tv1);
		minutesView = (TextView) v.findViewById(R.id.time_tv2);
		hoursView = (TextView) v.findViewById(R.id.time_tv3);
		separatorView = (TextView) v.findViewById(R.id.tv2);

		String ttfFile="epson1.ttf";


		Typeface face = Typeface.createFromAsset(this.context.getAssets(), ttfFile);

		this.secondsView.setTypeface(face);
		this.minutesView.setTypeface(face);
		this.hoursView.setTypeface(face);
		this.separatorView.setTypeface(face);
	}

	
	

	public long[] getTimes() {
		return times;
	}

	public void setTimes(long[] times) {
		this.times = times;
		// The array needs at least three elements, or an ArrayIndexOutOfBoundsException is thrown.
		hours = times[0];
		minutes = times[1];
		seconds = times[2];
	}

	public void resetTimes(long[] times) {
		this.times = times;
		this.hours = times[0];
		this.minutes = times[1];
		this.seconds = times[2];
	}

	/**
	 * Borrows down the chain: 01:00:00 becomes 00:59:59. At 00:00:00 the hours drop to -1 and
	 * everything is reset to 00:00:00.
	 */
	private void tickSecond() {
		this.seconds--;
		if (seconds < 0) {
			this.minutes--;
			this.seconds=59;
			
			if(minutes<0){
				this.minutes=59;
				this.hours--;
				
				if(this.hours<0){
					this.hours=0;
					this.seconds=0;
					this.minutes=0;
				}
			}
		}		
	}
	
	private void tickSecondHours() {
		this.seconds--;
		if (seconds < 0) {
			this.minutes--;
			this.seconds=59;
			
			if(minutes<0){
				this.minutes=24;
				this.hours--;
				
				if(this.hours<0){
					this.hours=0;
					this.seconds=0;
					this.minutes=0;
				}
			}
		}
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public void setRunning(boolean running){
		this.running=running;
	}
	
	public void run() {
		this.running=true;
		
		this.tickSecond();

		String tmpStr="";
		// Values 0 to 9 get a leading zero, so 7 shows as 07, and 10 or more print as they are;
		// minutes and hours below follow the same rule.
		if(this.seconds>=0 && this.seconds<10){
			tmpStr="0"+this.seconds;
			secondsView.setText(tmpStr);
		}else{
			secondsView.setText(this.seconds+"");
		}
		
		if(this.minutes>=0 && this.minutes<10){
			tmpStr="0"+this.minutes;
			minutesView.setText(tmpStr);
		}else{
			minutesView.setText(this.minutes+"");
		}
		
		if(this.hours>=0 && this.hours<10){
			tmpStr="0"+this.hours;
			hoursView.setText(tmpStr);
		}else{
			hoursView.setText(this.hours+"");
		}
		
		this.secondsView.setTextColor(Color.WHITE);
		this.minutesView.setTextColor(Color.WHITE);
		this.hoursView.setTextColor(Color.WHITE);


		// Every call posts one more tick, so calling run directly while a tick is pending starts a
		// second chain running in parallel.
		postDelayed(this, 1000);

	}
	
	/**
	 * Blanks the three number fields, though a pending tick will fill them in again.
	 */
	public void clearText(){
		this.secondsView.setText("");
		this.minutesView.setText("");
		this.hoursView.setText("");
	}


}

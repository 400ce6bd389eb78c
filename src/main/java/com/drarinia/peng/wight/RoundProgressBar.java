/*
 * Draws a circular progress indicator: a background ring in roundColor, then an arc in
 * progressColor whose sweep is progress/max of 360 degrees. In stroke style the arc starts at 180
 * degrees (the left side), and the percentage can be shown in the middle. In fill style a pie
 * wedge is drawn from 0 degrees and no text appears. Colours, text size, ring width, max, text
 * visibility and style come from the RoundProgressBar styleable attributes, falling back to
 * defaults. setProgress clamps to max and schedules a redraw through postInvalidate; the colour
 * and size setters take effect only on the next draw.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View{
	 private Paint paint = new Paint();			//画笔
     private int roundColor;		//圆环背景颜色
     private int progressColor;		//圆环进度
     private int textColor;			//文本颜色
     private float textSize;		//字体大小
     private float roundWidth;		//圆环宽度
     private int max;				//最大进度
     private int progress;			//当前进度
     private boolean textVisible;	//是否显示进度条文本
     /**
      * Only STYLE_STROKE (0) and STYLE_FILL (1) draw an arc; any other value draws just the ring
      * and no text.
      */
     private int style;				//进度条样式  STROKE 空心 ；FILL 实心
     
     public static final int STYLE_STROKE = 0;
     public static final int STYLE_FILL = 1;
     
     public RoundProgressBar(Context context){
         this(context, null);
     }
     public RoundProgressBar(Context context, AttributeSet attrs){
     	this(context, attrs, 0);
     }
     @SuppressWarnings("deprecation")
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle){
         // Defaults: ring width of 15 dp converted by PublicUtil.dip2px, text size of 15 px, max
         // 100, text shown, stroke style.
         super(context, attrs, defStyle);
         
         //获取自定义属性和默认值
         TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
         //圆环的颜色
         roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_roundColor, Color.parseColor("#3E454D"));
         //当前进度颜色
         progressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_progressColor, Color.GREEN);
         //文本颜色
         textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, Color.GREEN);
         //文本大小
         textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 15);
         //圆描边的宽度
         roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, PublicUtil.dip2px(context, 15));
         //最大进度
         max = mTypedArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 100);
         //是否显示中间的文本
         textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpb_textVisible, true);
         //进度的风格，实心或者空心
         style = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb_style, 0);
         
         // recycle hands the TypedArray back for reuse, so it must come after the last attribute
         // read.
         mTypedArray.recycle();
     }
     
     @Override
     protected void onDraw(Canvas canvas) {
         // The circle is centred at (width/2, width/2), and the view's height is never consulted.
         super.onDraw(canvas);
         //获取控件中心x（定义在控件中心的圆点）
         int center = getWidth()/2; 
         //设置圆环的半径(圆环的大小)
         int radius = (int) (center - roundWidth/2);  
         
         paint.setColor(roundColor);  //设置圆环的颜色
         paint.setStyle(Paint.Style.STROKE);  //设置空心
         paint.setStrokeWidth(roundWidth); //设置圆环的宽度
         paint.setAntiAlias(true);  //消除锯齿
         canvas.drawCircle(center, center, radius, paint);  //画出圆环
         Log.e("log", center+"");
         
         paint.setStrokeWidth(0);
         paint.setColor(textColor);
         paint.setTextSize(textSize);
         paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
         
	     // Example: progress 37 of max 150 gives 0.2467, times 100, truncated to 24%.
	     int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
	     float textWidth = paint.measureText(percent + "%");  //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
	     if(textVisible && style==STYLE_STROKE  ){
	         // The baseline sits half the text size below centre, which roughly centres the digits
	         // vertically.
	         canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 2, paint); //画出进度百分比
	     }
         
         //设置进度是实心还是空心
         paint.setStrokeWidth(roundWidth); //设置圆环的宽度
         paint.setColor(progressColor);  //设置进度的颜色
         RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);  //用于定义的圆弧的形状和大小的界限
         if(style == STYLE_STROKE){
             paint.setStyle(Paint.Style.STROKE);    
             // Integer math: with progress 37 and max 150 the sweep is 13320/150 = 88 degrees,
             // truncated.
             canvas.drawArc(oval, 180, 360 * progress / max, false, paint);  //根据进度画圆弧
         }else if(style == STYLE_FILL){
             paint.setStyle(Paint.Style.FILL_AND_STROKE);    
             // At zero progress the fill style draws no wedge at all.
             if(progress !=0)
                 canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
         }

     }

	/**
	 * 获取进度条最大进度
	 * @return
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度条最大进度
	 * @param max
	 */
	public synchronized void setMax(int max) {
     	// Zero or negative max is rejected because onDraw divides by it. Changing max neither
     	// adjusts progress nor redraws.
     	if(max <= 0){
     		throw new IllegalArgumentException("max not less than 1");
     	}
		this.max = max;
	}

	/**
	 * 获取当前进度
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置当前进度
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
     	if(progress < 0){
     		throw new IllegalArgumentException("progress not less than 0");
     	}
     	// Example: with max 100, setProgress(130) stores 100, while a negative value throws before
     	// anything is stored.
     	if(progress > max){
     		progress = max;
     	}
     	if(progress <= max){
     		this.progress = progress;
     		postInvalidate();
     	}
	}
	
	/**
	 * 获取进度条的空心底部的颜色
	 * @return
	 */
	public int getRoundColor() {
		return roundColor;
	}

	/**
	 * 设置进度条的空心底部的颜色
	 * @param roundColor
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	/**
	 * 获取进度条的进度部分颜色
	 * @return
	 */
	public int getProgressColor() {
		return progressColor;
	}

	/**
	 * 设置进度条的进度部分颜色
	 * @param progressColor
	 */
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	/**
	 * 获取进度条中间文字的颜色
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置进度条中间文字的颜色
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 获取进度条中间文字的大小
	 * @return
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * 设置进度条中间文字的大小
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * 获取进度条的宽度
	 * @return
	 */
	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * 设置进度条的宽度
	 * @param roundWidth
	 */
	public void setRoundWidth(float roundWidth) {
		// Takes effect on the next draw, and the ring's radius shrinks as the ring widens.
		this.roundWidth = roundWidth;
	}
}

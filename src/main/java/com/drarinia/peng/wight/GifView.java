/*
 * Plays a decoded Movie, taken from the gif attribute, setMovieResource or setMovie, stretched to
 * the measured width and centred in the view. Each unpaused onDraw derives the frame time from
 * uptime modulo the movie's duration, draws that frame on a scaled canvas and schedules the next
 * draw, so the animation runs until paused or hidden. While paused, only the frame at movieTime is
 * drawn. The visibility callbacks keep the visible flag current and restart the drawing loop when
 * it turns true.
 */
package com.drarinia.peng.wight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.drarinia.peng.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A movie plays of the gif image using Java Movie class
 * 
 * 实现Gif动画效果显示
 */
public class GifView extends View {

	private static final int DEFAULT_DURATION = 1000;
	private Movie movie;
	// scale factor applied when drawing the movie
	private float movieScale;
	// measured width of the movie
	private int movieWidth;
	// scaled height of the movie
	private int movieHeight;
	// movie start moment
	private long movieStart;
	private int movieResId;
	private float movieOffsetX;
	private float movieOffsetY;
	/**
	 * Frame time in ms, from 0 up to just under the duration.
	 */
	private int movieTime = 0;
	private boolean visible = true;
	private volatile boolean paused = false;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads the gif resource and the paused state from the attributes.
	 */
	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Renders this view in software on API 11 and later, where view layers exist.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Attributes not set in XML fall back to the Widget_GifView style.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
		// -1 means no gif resource was given.
		this.movieResId = a.getResourceId(R.styleable.GifView_gif, -1);
		this.paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		// Decodes once at construction; a failure to close the stream is ignored.
		if (this.movieResId != -1) {
			InputStream is = getResources().openRawResource(this.movieResId);
			this.movie = Movie.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * movieResId the movie resource id
	 */
	public void setMovieResource(int movieResId) {
		// Unlike the attribute path, there is no -1 check, so the id must name an existing raw
		// resource. Layout is requested because the measured size follows the movie's dimensions.
		this.movieResId = movieResId;
		InputStream is = getResources().openRawResource(this.movieResId);
		this.movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		requestLayout();
	}

	/**
	 * movie the movie to set
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * the movie
	 */
	public Movie getMovie() {
		return this.movie;
	}

	/**
	 * movieTime the current time for the movie
	 */
	public void setMovieTime(int movieTime) {
		// Sets the frame to show; while playing, the next onDraw overwrites it from the clock, so
		// it mainly matters while paused.
		this.movieTime = movieTime;
		invalidate();
	}

	/**
	 * paused the paused to set
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		// Resuming moves movieStart back by movieTime so playback continues from the frame on
		// screen: paused at 400 ms with uptime 10000 gives a start of 9600.
		if (!paused) {
			this.movieStart = (SystemClock.uptimeMillis() - this.movieTime);
		}
		invalidate();
	}

	/**
	 * the paused
	 */
	public boolean isPaused() {
		return this.paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the spec size and height keeps the aspect ratio; the height spec is not
		// used. A 200x100 movie in a 600 px spec gives scale 3 and a size of 600x300.
		if (this.movie != null) {
			final int movieWidth = movie.width();
			final int movieHeight = movie.height();
			final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			this.movieScale = (1f / ((float) movieWidth / (float) maximumWidth));
			this.movieWidth = maximumWidth;
			this.movieHeight = (int) (movieHeight * movieScale);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centres the scaled movie inside whatever size the parent granted.
		this.movieOffsetX = (((getWidth() - this.movieWidth)) / 2f);
		this.movieOffsetY = (((getHeight() - this.movieHeight)) / 2f);
		this.visible = (getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.movie != null)
			if (!isPaused()) {
				updateMovieTime();
				drawMovie(canvas);
				// Scheduling the next draw from inside onDraw is what keeps the frames advancing.
				invalidateIfVisible();
			} else {
				drawMovie(canvas);
			}
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		// When not visible, nothing is scheduled, which halts the loop until a visibility callback
		// calls this again.
		if (this.visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Ties the redraw to the next display frame on API 16 and later.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateMovieTime() {
		final long curTime = SystemClock.uptimeMillis();

		// The first drawn frame fixes the start time.
		if (this.movieStart == 0) {
			this.movieStart = curTime;
		}

		final int duration = movie.duration();
		// Loops by taking the elapsed time modulo the duration, or 1000 ms when the movie reports
		// 0; an 800 ms movie 2100 ms after the start shows frame 500.
		final int relTime = (int) ((curTime - this.movieStart) % (duration == 0 ? DEFAULT_DURATION : duration));

		this.movieTime = relTime;
	}

	private void drawMovie(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(movieScale, movieScale);
		// The offsets are in view pixels, so they are divided by the scale applied to the canvas.
		movie.draw(canvas, movieOffsetX / movieScale, movieOffsetY / movieScale);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen off stops the loop; screen on restarts it.
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
}

/*
 * Lays out six image tiles in a square grid sized from the screen width, and lets the user drag
 * one tile over another to swap their places. On a press, each tile's touch listener brings the
 * tile to the front, marks the gesture as a click and starts a countdown thread. While
 * clickPending stays true, moves are ignored and a release counts as a click. beginDrag records
 * every tile's bounds, disables the other tiles and shrinks the pressed one. moveView then follows
 * the finger and swaps tiles as it enters their slots, and settleView drops the tile into the slot
 * it last vacated. This drag state lives in package-private fields that the helper handler and
 * threads can reach.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarinia.peng.R;
import com.drarinia.peng.wight.RemoteImageView;

public class PICView extends RelativeLayout {

    RemoteImageView mainImage;
    private RemoteImageView rightTopImage;
    private RemoteImageView rightBottomImage;
    private RemoteImageView bottomLeftImage;
    private RemoteImageView bottomMiddleImage;
	private RemoteImageView cornerImage;
	private ImageView[] images;
	private int[] originalIndexes; // 位置的标记
	private int[] tags; // 每个位置的标签
	/**
	 * These arrays are indexed like images: entry i holds the resting bounds of images[i].
	 * beginDrag fills them, and moveView refreshes an entry when its tile is moved by a swap.
	 */
	private int[] lefts; // 视图对应的左坐标
	private int[] tops; // 视图对应的上坐标
	private int[] rights; // 视图对应的右坐标
	private int[] bottoms; // 视图对应的底坐标
	private Context context;
    public PICView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public PICView(Context context) {
        super(context);
        setupViews(context);
    }
    
	int screenWidth;
	private int screenHeight;
	
	private void setupViews(Context context) {
		
		try {
			this.context = context;
			mainImage = new RemoteImageView(context);
	        rightTopImage = new RemoteImageView(context);
	        rightBottomImage = new RemoteImageView(context);
	        bottomLeftImage = new RemoteImageView(context);
	        bottomMiddleImage = new RemoteImageView(context);
	        cornerImage = new RemoteImageView(context);
	        
	        images = new ImageView[] { mainImage, rightTopImage,  rightBottomImage, bottomLeftImage
					, bottomMiddleImage, cornerImage};
	        originalIndexes =  new int[images.length];
	        
			tags = new int[images.length];
			lefts = new int[images.length];
			tops = new int[images.length];
			rights = new int[images.length];
			bottoms = new int[images.length];

			
			// The context must be an Activity. Any other context throws here, and the catch below
			// leaves the tiles created but never sized or added.
			WindowManager wm = ((Activity) context).getWindowManager();
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			
			
			// On a 720-pixel-wide screen the main tile is 480 square and each small tile 239, with
			// 2-pixel gaps set by the margins. The right column sits at left 482 with tops 0 and
			// 241; the bottom row sits at top 482 with lefts 0, 241 and 482.
			int mainLength = screenWidth * 2 / 3;
			int smallLength = screenWidth * 1 / 3 - 1;
			LayoutParams params = new LayoutParams(mainLength, mainLength); 
			params.setMargins(0, 0, 2, 2);
			mainImage.setLayoutParams(params); 
			mainImage.setImageResource(R.drawable.profile_pic);
			
			
			params = new LayoutParams(smallLength, smallLength); 
			params.setMargins(0+ mainLength + 2, 0, 0, 2);
	        rightTopImage.setLayoutParams(params); 
	        rightTopImage.setImageResource(R.drawable.profile_pic);
	        
	        params = new LayoutParams(smallLength, smallLength); 
			params.setMargins(0 + mainLength + 2, 0 + smallLength + 2, 0, 2);
	        rightBottomImage.setLayoutParams(params);      
	        rightBottomImage.setImageResource(R.drawable.profile_pic);
	        
	        params = new LayoutParams(smallLength, smallLength); 
			params.setMargins(0, 0+ mainLength + 2, 2, 0);
	        bottomLeftImage.setLayoutParams(params);     
	        bottomLeftImage.setImageResource(R.drawable.profile_pic);
	        
	        params = new LayoutParams(smallLength, smallLength); 
			params.setMargins(0 + smallLength + 2, 0+ mainLength + 2, 2, 0);
	        bottomMiddleImage.setLayoutParams(params);           
	        bottomMiddleImage.setImageResource(R.drawable.profile_pic);
	        
	        params = new LayoutParams(smallLength, smallLength); 
			params.setMargins(0+ mainLength + 2, 0+ mainLength + 2, 0, 0);
			cornerImage.setLayoutParams(params);      
	        cornerImage.setImageResource(R.drawable.profile_pic);
	        
	        
	        addView(mainImage);
	        addView(rightTopImage);
	        addView(rightBottomImage);
	        addView(bottomLeftImage);
	        addView(bottomMiddleImage);
	        addView(cornerImage);
	        
			// Each tile's tag starts as its index in images, which is also its slot. Every tile
			// gets its own listener instance, but all of them share this view's drag fields.
			for (int i = 0; i < originalIndexes.length; i++) {
				// 初始化位置
				originalIndexes[i] = i;
				// 初始化标签
				tags[i] = i;
				images[i].setTag(Integer.valueOf(tags[i]));
				images[i].setOnTouchListener(new DragTouchListener());
			}
			new PICViewWidthWaitThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 视图拖动时touch监听器
	class DragTouchListener implements OnTouchListener {
		final PICView picView = PICView.this;

		private DragTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Bringing the touched view to the front keeps it above the others while it is
			// dragged. It is done once, on the press: each call requests a relayout, which puts
			// the images laid out by hand back at their layout-params slots.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				PICView.this.bringChildToFront(v);
			}
			int action = event.getAction();
			// 触点坐标: the raw screen coordinates less this view's place on the screen, so they
			// compare with the images' bounds in this view
			int[] origin = new int[2];
			PICView.this.getLocationOnScreen(origin);
			touchX = (int) event.getRawX() - origin[0];
			touchY = (int) event.getRawY() - origin[1];
			// 触点移动的距离
			if (lastTouchX == -1) {
				// The -1 mark holds only on the first event this view ever receives. After that,
				// each press stores its own point, so the first move of a gesture measures from
				// the press.
				offsetX = 0;
				offsetY = 0;
			} else {
				offsetX = touchX - lastTouchX;
				offsetY = touchY - lastTouchY;
			}
			lastTouchX = touchX;
			lastTouchY = touchY;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Stores the pressed view and resets pressCount, then starts the countdown thread
				// with this listener. Within this listener both fields are only written;
				// settleView logs pressCount.
				pressedView = v;
				clickPending = true;
				pressCount = 0;
				new PICViewCountdownThread(this).start();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move drags only once clickPending is false. This listener sets it false only
				// on release, so until something else clears it, moves do nothing.
				if (!clickPending) {
					moveView(v);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release while still pending counts as a click and only logs; otherwise the
				// drag ends and the tile settles.
				if (clickPending) {
					clickPending = false;
					Log.i("info", "------点击事件-----------");
				} else {
					settleView(v);
				}
				break;
			}
			return true;
		}
	}

	// 图片拖动结束时复原大小及坐标
	private void settleView(View v) {
		try {
			// The origin fields hold the slot the tile last vacated, or its own slot if no swap
			// happened. layout gives the tile that slot's full size. They stay -1 until beginDrag
			// sets them.
			v.layout(originLeft, originTop, originRight, originBottom);
			v.postInvalidate();
			Log.i("info", "index:" + pressCount);
			// Re-enables every tile, undoing the disabling done in beginDrag.
			for (int i = 0; i < images.length; i++) {
				images[i].setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 触点移动时视图移动同时重复排序
	private void moveView(View v) {
		try {
			// The tile moves by the finger's offset since the previous event rather than jumping
			// to the finger, so it keeps its grab point.
			dragLeft = v.getLeft() + offsetX;
			dragRight = dragLeft + v.getWidth();
			dragTop = v.getTop() + offsetY;
			dragBottom = dragTop + v.getHeight();
			// 重设视图的显示边界，防止出现越出边界现象
			if (dragLeft < 0) {
				// The four clamps keep the tile inside this view. For a 120-wide tile in a
				// 720-wide view, a dragLeft of 650 gives dragRight 770; that is clamped to 720,
				// and dragLeft becomes 600.
				dragLeft = 0;
				dragRight = v.getWidth();
			}
			if (dragTop < 0) {
				dragTop = 0;
				dragBottom = v.getHeight();
			}
			if (dragRight > this.getWidth()) {
				dragRight = this.getWidth();
				dragLeft = this.getWidth() - v.getWidth();
			}
			if (dragBottom > this.getHeight()) {
				dragBottom = this.getHeight();
				dragTop = this.getHeight() - v.getHeight();
			}
			v.layout(dragLeft, dragTop, dragRight, dragBottom);
			v.postInvalidate();
			// 稍作停顿后再排序位置
			try {
				// This sleep runs on the thread that delivers touch events, so each move holds
				// that thread for 10 ms.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A slot counts only when the touch point lies strictly inside its stored bounds; a
			// point on an edge matches no slot.
			for (int i = 0; i < images.length; i++) {
				// The bounds are compared with the touch point in this view's coordinates.
				if (lefts[i] < touchX && touchX < rights[i]) {
					if (tops[i] < touchY && touchY < bottoms[i]) {
						if (v != images[i]) {
							// 位置互换
							images[i].layout(originLeft, originTop, originRight, originBottom);
							images[i].postInvalidate();
							// 最后位置设为现在滑动到的位置
							originLeft = lefts[i];
							originRight = rights[i];
							originTop = tops[i];
							originBottom = bottoms[i];
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Entry i now records where images[i] sits after the swap. Dragging
							// back over that tile can therefore swap the two again.
							lefts[i] = images[i].getLeft();
							rights[i] = images[i].getRight();
							tops[i] = images[i].getTop();
							bottoms[i] = images[i].getBottom();
							// The displaced tile takes the dragged tile's tag, which named the
							// slot it now fills; the dragged tile takes the tag of the slot it
							// will settle in. Since tags start equal to slot indexes, each tile's
							// tag stays the index of its slot.
							int tempIndex = (Integer) v.getTag();
							int nowIndex = (Integer) images[i].getTag();
							// 标签互换
							images[i].setTag(Integer.valueOf(tempIndex));
							v.setTag(Integer.valueOf(nowIndex));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static final int MSG_LONG_PRESS = 24;
	private static final int MSG_TYPE_B = 25;
	private static final int MSG_TYPE_C = 26;
	private static final int MSG_TYPE_D = 27;
	// 下列变量表示视图拖动时的参考边界
	int viewWidth = -1;
	int viewHeight = -1;
	int halfWidth = -1;
	int halfHeight = -1;
	int originLeft = -1;
	int originTop = -1;
	int originRight = -1;
	int originBottom = -1;
	int dragLeft = -1;
	int dragTop = -1;
	int dragRight = -1;
	int dragBottom = -1;
	int touchX = -1;
	int touchY = -1;
	int lastTouchX = -1;
	int lastTouchY = -1;
	int offsetX;
	int offsetY;
	// 是否仍按点击处理，为 false 时移动触点会拖动视图
	boolean clickPending;
	// 点击的视图
	View pressedView;
	// 按下后的计数
	int pressCount = 0;

	Handler handler = new PICViewHandler(this);

	// 长按时将视图缩小一半并播放缩放动画，其他视图暂不可用
	final void beginDrag(View v) {
		// Bounds are recorded for every tile before the pressed one shrinks, so the pressed tile's
		// entry keeps its full slot size. The other tiles are disabled, and only settleView
		// re-enables them.
		try {
			for (int i = 0; i < lefts.length; i++) {
				lefts[i] = images[i].getLeft();
				rights[i] = images[i].getRight();
				tops[i] = images[i].getTop();
				bottoms[i] = images[i].getBottom();
				if (v != images[i]) {
					images[i].setEnabled(false);
				}
			}
			viewWidth = v.getWidth();
			viewHeight = v.getHeight();
			halfWidth = viewWidth / 2;
			halfHeight = viewHeight / 2;
			originLeft = v.getLeft();
			originRight = originLeft + viewWidth;
			originTop = v.getTop();
			originBottom = originTop + viewHeight;
			// The shrunk tile is centred on its slot. For a 240-pixel tile at left 0, halfWidth is
			// 120, so dragLeft is 60 and dragRight 180: a 120-wide tile with 60 pixels on either
			// side.
			dragLeft = v.getLeft() + halfWidth / 2;
			dragRight = dragLeft + viewWidth / 2;
			dragTop = v.getTop() + halfHeight / 2;
			dragBottom = dragTop + viewHeight / 2;
			v.layout(dragLeft, dragTop, dragRight, dragBottom);
			v.postInvalidate();
			// The scale animation changes only how the tile is drawn; its laid-out bounds stay the
			// half-size ones set just above.
			v.startAnimation(AnimationUtils.loadAnimation(context,R.anim.my_scale_action));
			for (int i = 0; i < images.length; i++) {
				if (v != images[i]) {
					images[i].setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Text field that shows the et_delete drawable at its right end while it has focus and contains
 * text, and clears the text when a tap is released on that drawable. init installs a
 * ClearButtonWatcher and this view as its own focus listener, then sets the starting icon state
 * through updateDeleteIcon.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drarinia.peng.R;

public class EditTextWithDelete extends EditText implements View.OnFocusChangeListener {
	private Context context;
	private Drawable deleteIcon;

	public EditTextWithDelete(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		this.deleteIcon = context.getResources().getDrawable(R.drawable.et_delete);
		this.addTextChangedListener(new ClearButtonWatcher(this));
		this.setOnFocusChangeListener(this);
		this.updateDeleteIcon();
	}
	
    /**
     * Shows the icon only for non-empty text; it does not check focus, so callers decide when it
     * may appear.
     */
    final void updateDeleteIcon() {  
        if (this.length() == 0) 
        	setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else
        	setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null);
    }
    
    //处理删除事件  
    public boolean onTouchEvent(MotionEvent event) {  
        if (this.deleteIcon!= null && event.getAction() == MotionEvent.ACTION_UP) {  
            int x = (int) event.getX();
            // Hit test on release: x must lie in the right compound area, between the total right
            // padding and the plain right padding, and y within the icon's height centred
            // vertically; for a 100 px tall field and a 40 px icon that is 30 < y < 70.
            boolean inIconWidth = (x > getWidth() - getTotalPaddingRight())
                    && (x < getWidth() - getPaddingRight());
        	int height = this.deleteIcon.getBounds().height();
            int y = (int) event.getY();
            int iconTop = (getHeight() - height) / 2;
            boolean inIconHeight = y > iconTop && y < height + iconTop;
            if (inIconWidth && inIconHeight) {
                this.setText("");
            }
        }  
        // The event is still handled by EditText, whether or not the text was cleared.
        return super.onTouchEvent(event);  
    }  

    @Override
    protected void finalize() throws Throwable {  
        super.finalize();  
    }
    
	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		// Gaining focus shows the icon only if there is text; losing focus always hides it.
		if (hasFocus) {
			updateDeleteIcon();
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
	}

}

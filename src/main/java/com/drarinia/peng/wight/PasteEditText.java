/*
 * Takes over the paste command: the first clipboard item is turned into text, its emoji codes get
 * image spans from SmileUtils, and the result replaces the current selection.
 */
package com.drarinia.peng.wight;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.drarinia.peng.utils.SmileUtils;

/**
 * Chat input box: pasted text is inserted as plain text with its emoji codes shown as emoji images,
 * like the ones the emoji panel inserts.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// An empty clipboard inserts nothing, yet the paste is still reported as handled.
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				Editable editable = getEditableText();
				// The selection ends may come in either order or be -1, so they are sorted and
				// clamped to 0. For example, start 5 and end 2 replace 2 to 5.
				int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
				int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
				// toString drops any styling the clipboard text carried, so the only spans added
				// are the emoji images.
				editable.replace(start, end, SmileUtils.getSmiledText(getContext(), text.toString()));
			}
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}

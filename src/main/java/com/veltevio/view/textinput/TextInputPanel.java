/*
 * A dialog with one edit field that the game opens for text entry. The field starts with the
 * original text and the hint, is limited to the maximum length and is single or multi-line. When
 * the keyboard's return key finishes the input, the text goes to the game on the GL thread and the
 * panel closes.
 */
package com.veltevio.view.textinput;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TextInputPanel extends Dialog {

	/**
	 * The game's return key types in order: default, done, send, search, go.
	 */
	private static final int[] RETURN_TYPES = { EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	/**
	 * The game's input types in order: any, email, numeric, phone, url, decimal, single line.
	 */
	private static final int[] INPUT_TYPES = { InputType.TYPE_CLASS_TEXT,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, InputType.TYPE_CLASS_TEXT };

	private final TextInputAttribute mAttribute;
	private final EditText mEditText;
	private int mReturnType = 0;

	public TextInputPanel(Context context, TextInputAttribute attribute) {
		super(context);
		mAttribute = attribute;
		mEditText = new EditText(context);
		mEditText.setText(attribute.orignalText);
		mEditText.setHint(attribute.hintText);
		if (attribute.maxLength > 0) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(attribute.maxLength) });
		}
		setKeyBoardInputType(0);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				final String text = view.getText().toString();
				Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
					@Override
					public void run() {
						nativeInsertText(text);
					}
				});
				dismiss();
				return true;
			}
		});
		setContentView(mEditText);
	}

	public void setKeyBoardReturnType(int type) {
		mReturnType = type;
		mEditText.setImeOptions(RETURN_TYPES[type]);
	}

	public int getKeyBoardReturnType() {
		return mReturnType;
	}

	public void setKeyBoardInputType(int type) {
		int inputType = INPUT_TYPES[type];
		if (mAttribute.isMultiLine) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		mEditText.setInputType(inputType);
	}

	private static native void nativeInsertText(String text);

	public static class TextInputAttribute {
		public String orignalText;
		public String hintText;
		public int maxLength;
		public boolean isMultiLine;

		public TextInputAttribute(String orignalText, String hintText, int maxLength, boolean isMultiLine) {
			this.orignalText = orignalText;
			this.hintText = hintText;
			this.maxLength = maxLength;
			this.isMultiLine = isMultiLine;
		}
	}
}

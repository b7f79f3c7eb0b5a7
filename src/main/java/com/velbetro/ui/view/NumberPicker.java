/*
 * Counter with plus and minus buttons around a read-only text field; it holds its value in mNum
 * and mirrors it into the field. Children are inflated and listeners attached only in
 * onFinishInflate, so the view must come from XML inflation before setText can be called. Button
 * presses change mNum and notify OnValueChangedListener, while setText does not notify.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velbetro.R;

public class NumberPicker extends LinearLayout {
    private EditText mEditText;// 数字编辑框
    private Button bAdd;      // 加号按钮
    private Button bReduce; // 减号按钮
    private int mNum;
    private OnValueChangedListener mOnValueChangedListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.common_number_picker, this);
		init_widget();
		addListener();
	}
    
    public void setText(int num){
    	mNum = num;
    	mEditText.setText(String.valueOf(num));
    }

	public void init_widget() {
		mEditText = (EditText) findViewById(R.id.number_info);
		bAdd = (Button) findViewById(R.id.add_btn);
		bReduce = (Button) findViewById(R.id.minus_btn);
		// Removing the key listener blocks typing, so the field changes only through the buttons
		// and setText.
		mEditText.setKeyListener(null);// 禁止编辑
	}

	public void addListener() {
		bAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum++;
				mEditText.setText(Integer.toString(mNum));
				notifyValueChanged(mNum);
				
			}
		});
		bReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 0. A negative value set through setText cannot be lowered
				// further: after setText(-3), minus does nothing while plus moves it to -2.
				if (mNum > 0) {
					mNum--;
					mEditText.setText(Integer.toString(mNum));
					notifyValueChanged(mNum);
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	public int getNumber() {
		return mNum;
	}
	
	public void setOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListener = listener;
    }

	public interface OnValueChangedListener {
		void onValueChanged(int number);
	}
	
	private void notifyValueChanged(int number) {
		if (mOnValueChangedListener != null) {
            mOnValueChangedListener.onValueChanged(number);
        }
	}
}

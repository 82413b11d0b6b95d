package com.obbevel.mygold.nonage;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import realname.SimpleTextWatcher;

/**
 * The teen-mode password field: digits only, at most {@link #LENGTH}. After each edit it tells the
 * listener the text and whether the password is complete.
 */
public class PasswordInputView extends AppCompatEditText {
    public static final int LENGTH = 4;

    public interface OnTextChangeListener {
        void onTextChange(String password, boolean isComplete);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChange(s.toString(), s.length() == LENGTH);
            }
        });
    }
}

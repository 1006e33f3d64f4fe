/*
 * A numeric keypad view that inflates the keyboard layout into itself and sends every key's click
 * to onClick. Tagged digit keys append their label to the password field, the clear key empties
 * the field, and the backspace key removes the last character. Callers read the typed text with
 * getInputText or getPasswordData.
 */
package gautam.automaticcallrecorder.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import gautam.automaticcallrecorder.R;

public class KeyboardView extends FrameLayout implements
        View.OnClickListener {

    private EditText passwordField;
    String passwordData;
    public KeyboardView(Context context) {
        super(context);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. Binding must come after inflation, because findView searches
     * the children that inflate attached to this FrameLayout.
     */
    private void init() {
        inflate(getContext(), R.layout.keyboard, this);
        bindViews();
    }

    /**
     * The same listener serves all twelve keys, ten digits plus clear and backspace, so onClick
     * tells them apart by tag or id.
     */
    private void bindViews() {
        passwordField = findView(R.id.password_field);

        findView(R.id.t9_key_0).setOnClickListener(this);
        findView(R.id.t9_key_1).setOnClickListener(this);
        findView(R.id.t9_key_2).setOnClickListener(this);
        findView(R.id.t9_key_3).setOnClickListener(this);
        findView(R.id.t9_key_4).setOnClickListener(this);
        findView(R.id.t9_key_5).setOnClickListener(this);
        findView(R.id.t9_key_6).setOnClickListener(this);
        findView(R.id.t9_key_7).setOnClickListener(this);
        findView(R.id.t9_key_8).setOnClickListener(this);
        findView(R.id.t9_key_9).setOnClickListener(this);
        findView(R.id.t9_key_clear).setOnClickListener(this);
        findView(R.id.t9_key_backspace).setOnClickListener(this);
    }

    /**
     * The unchecked generic cast lets callers assign the result to any View subtype. A mismatched
     * type throws ClassCastException at the assignment.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    protected <T extends View> T findView(@IdRes int id) {
        return (T) super.findViewById(id);
    }

    public String getInputText() {
        return passwordField.getText().toString();
    }

    /**
     * This reads the live field text, exactly as getInputText does, and does not consult the
     * passwordData field.
     */
    public String getPasswordData() {
        return passwordField.getText().toString();
    }

    @Override
    public void onClick(View v) {

        // Digit keys are recognised by their "number_button" tag, not by id, and their label text
        // is appended. For example, a key showing 7 pressed while the field reads 12 gives 127.
        if (v.getTag()!=null && "number_button".equals(v.getTag())) {
            passwordField.append(((TextView) v).getText());
        } else {
            // Untagged keys reach this switch, and any id other than clear or backspace is
            // ignored.
            switch (v.getId()) {
                case R.id.t9_key_clear:
                    passwordField.setText(null);
                    break;
                case R.id.t9_key_backspace:
                    final Editable editable = passwordField.getText();
                    int charCount = editable.length();

                    // On an empty field, backspace does nothing. Otherwise "123" (length 3)
                    // becomes "12" through delete(2, 3).
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
            }
        }
    }

    public void setPasswordData(String passwordData) {
        this.passwordData = passwordData;
    }
}

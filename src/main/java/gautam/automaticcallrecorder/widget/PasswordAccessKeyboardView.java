/*
 * A PIN-entry keypad that uses the same layout and key binding as the plain keypad. Each digit
 * press compares the field with the PIN from SettingPrefs and dismisses PasswordDialog on a match.
 * When the entry reaches the PIN's length without matching, the field is emptied for another try.
 * The clear key ends the process, and backspace removes the last character.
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
import gautam.automaticcallrecorder.prefs.SettingPrefs;

public class PasswordAccessKeyboardView extends FrameLayout implements
        View.OnClickListener {

    private EditText passwordField;
    String passwordData;
    String emptyText = "";
    /**
     * The constructor's context is kept so that onClick can look up the stored PIN.
     */
    Context context;
    public PasswordAccessKeyboardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PasswordAccessKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PasswordAccessKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.keyboard, this);
        bindViews();
    }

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

    @SuppressWarnings("TypeParameterUnusedInFormals")
    protected <T extends View> T findView(@IdRes int id) {
        return (T) super.findViewById(id);
    }

    public String getInputText() {
        return passwordField.getText().toString();
    }

    public String getPasswordData() {
        return passwordField.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag()!=null && "number_button".equals(v.getTag())) {

            if (passwordField.getText().toString().equals(emptyText)){
                passwordField.setText("");
            }

            passwordField.append(((TextView) v).getText());

            // getPin is read on every digit press, so a changed PIN applies from the next press.
            // For example, with PIN 1234, typing 1, 2, 3, 5 leaves both lengths at 4 but the text
            // differs, so the field resets to emptyText; typing 1, 2, 3, 4 matches and closes the
            // dialog.
            if (SettingPrefs.getPin(context).equals(passwordField.getText().toString())){
                PasswordDialog.dismiss();
            } else if (SettingPrefs.getPin(context).length() ==passwordField.getText().toString().length() ){
                passwordField.setText(emptyText);
            }

        } else {
            switch (v.getId()) {
                case R.id.t9_key_clear:
                    // The clear key ends the whole process with status 1 instead of clearing the
                    // field. Since PasswordDialog cannot be cancelled, this and the right PIN are
                    // the only ways past it.
                    System.exit(1);
                    break;
                case R.id.t9_key_backspace:
                    // Backspace works as in the plain keypad and does nothing on an empty field.
                    final Editable editable = passwordField.getText();
                    int charCount = editable.length();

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

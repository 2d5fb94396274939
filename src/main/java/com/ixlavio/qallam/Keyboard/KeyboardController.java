/*
 * Connects a custom keyboard view to one CustomEditText and applies its keys to the text field.
 * bindEditText makes clicks and touches on the field show the custom keyboard and hide the system
 * soft input. onKey keeps the field's original text and its displayed text in step. setKeyboard
 * must run for onKey to receive keys, bindEditText must run before any key arrives, and the state
 * listener must be set before the keyboard is shown or done is pressed.
 */
package com.ixlavio.qallam.Keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixlavio.qallam.ui.CustomEditText;

public class KeyboardController  implements  KeyboardView.OnKeyboardActionListener{

    private CustomEditText editText;
    private Context context;
    /**
     * Records the last value passed to setVisible rather than querying the view.
     */
    private boolean visible = false;
    private KeyboardStateListener listener;
    KDKeyboardView keyboardView;
    public KeyboardController(Context context,KDKeyboardView keyboardView)
    {
        this.context = context;
        this.keyboardView = keyboardView;
    }

    public boolean isVisible() {
        return visible;
    }

    public void bindEditText(final CustomEditText editText)
    {
        this.editText = editText;
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showKeyboard(view);
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Clear Icon Pressed
                if(KeyboardController.this.editText.getCompoundDrawables()[2] !=null)
                {
                    if(motionEvent.getX() > KeyboardController.this.editText.getWidth()-KeyboardController.this.editText.getPaddingRight()-KeyboardController.this.editText.getCompoundDrawables()[2].getIntrinsicWidth())
                    {
                        KeyboardController.this.editText.setOriginalText("");
                        KeyboardController.this.editText.setText("");
                        editText.updateClearIcon();
                        // Returning false leaves this touch to the field's default handling.
                        return false;
                    }
                }
                else {
                    // The touch opens the keyboard only when no clear icon is present.
                    if(!KeyboardController.this.isVisible())
                        showKeyboard(view);
                }
                // The touch is forwarded while the input type is TYPE_NULL, so the field can
                // handle it without raising the system keyboard. The original type is then
                // restored, and returning true consumes the event.
                EditText touchedText = (EditText) view;
                int inType = touchedText.getInputType();
                touchedText.setInputType(InputType.TYPE_NULL);
                touchedText.onTouchEvent(motionEvent);
                touchedText.setInputType(inType);
                return true;
            }
        });
        // Adds the no-suggestions flag while keeping the field's existing input type bits.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setKeyboard(Keyboard keyboard)
    {
        // Registering this controller as the action listener routes key presses to onKey.
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(keyboard);
    }

    public void setKeyboardStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before showing, because onShown is called whenever visible is true.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if(!visible)
        {
            keyboardView.onHide();
            keyboardView.setVisibility(View.GONE);
        }
        else {
            keyboardView.setVisibility(View.VISIBLE);
            listener.onShown();
        }
    }
    public void showKeyboard(View view) {
        setVisible( true);
        if(view != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the system soft keyboard for the view's window so only the custom keyboard is
            // shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

        }
    }
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch(primaryCode)
        {
            // the keyboard's done key
            case Keyboard.KEYCODE_CANCEL:
                listener.onDone();
                break;
            case Keyboard.KEYCODE_DELETE:
                // Removes the last character from the original text and from the displayed text.
                // "abc" becomes "ab", and once the original text is empty the displayed text is
                // cleared as well.
                if(editText.getOriginalText().length() > 0) {
                    editText.setOriginalText(editText.getOriginalText().substring(0,editText.getOriginalText().length()-1));
                    if (editText.getOriginalText().length() > 0)
                        editText.setText(editText.getText().toString().substring(0,editText.length()-1));
                    else
                        editText.setText("");
                }else{
                    editText.setText("");
                }
                break;
            default:
                // Every other code is cast to a char and appended to the original text. The
                // displayed text is then replaced with the whole original text.
                char code = (char)primaryCode;
                if(String.valueOf(code)!=null)
                {
                    editText.setOriginalText(editText.getOriginalText() + String.valueOf(code));
                    editText.setText(editText.getOriginalText());

                }

                break;
        }
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    public interface KeyboardStateListener{
        void onShown();
        void onDone();
    }
}

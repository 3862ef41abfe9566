/*
 * Extends TextWatcher with one completion callback used when input ends.
 */
package fi.ralvino.androidkeyboard;

import android.text.TextWatcher;

public interface KBInputListener extends TextWatcher
{
    // specific callback for key events such as "back" and "action"
    public void onTextCompleted(boolean wasActionButtonPressed);
}

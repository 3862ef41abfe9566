/*
 * Shows a dialog whose only content is a single-line text field, shrunk to one pixel, so that in
 * effect only the soft keyboard appears. Text changes go straight to the listener. Completion is
 * reported once through onTextCompleted: true for the editor action key, false for the back key or
 * any other dismissal.
 */
package fi.ralvino.androidkeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class KBDialog extends Dialog {

    private final KBView        v;

    private final KBInputListener listener;
    /**
     * Set before dismiss is called, so dismiss does not also report a cancel.
     */
    private boolean textCompleted = false;

    private class KBView extends EditText implements TextView.OnEditorActionListener {

        @SuppressLint("InlinedApi")
        public KBView(Context context)
        {
            super( context );

            this.setSingleLine();
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
            this.setOnEditorActionListener(this);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            boolean res = false;
            // Caught before the keyboard handles it, so a single back press ends input as canceled
            // instead of only hiding the keyboard; returning true consumes the key.
            if (keyCode==KeyEvent.KEYCODE_BACK)
            {
                onTextCompleted(false);
                res = true;
            }
            return res;
        }

        // TextView.OnEditorActionListener
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action counts as the action button, whatever its actionId.
            onTextCompleted(true);
            return true;
        }
    }

    public KBDialog(Context context, KBInputListener listener ) {
        super(context);

        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Asks for the keyboard to be shown when the window gets focus.
        super.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );

        super.setCanceledOnTouchOutside( true );
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.listener = listener;

        v = new KBView(context);
        v.addTextChangedListener(this.listener);
        v.setFocusableInTouchMode(true);

        super.setContentView(v);
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onAttachedToWindow() // shrinks the dialog window to a 1x1 area in the top-left corner
    {
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams)view.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = 0;
        lp.width = 1;
        lp.height = 1;
        super.getWindow().getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    public void show()
    {
        super.show();
        // Focusing the field makes keyboard input go to it.
        v.requestFocus();
    }

    @Override
    public void dismiss() {
        if (!textCompleted) {
            // Dialog closed without completed input: report it as canceled.
            listener.onTextCompleted(false);
        }
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching on stop means no text callbacks arrive after the dialog is gone.
        v.removeTextChangedListener(listener);
    }

    private void onTextCompleted(boolean wasActionButtonPressed)
    {
        // Order matters: the flag suppresses the cancel in dismiss, and the listener then gets the
        // real result last.
        textCompleted = true;
        dismiss();
        listener.onTextCompleted(wasActionButtonPressed);
    }
}

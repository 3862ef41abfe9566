/*
 * Keeps a single keyboard state that Unity polls: open shows a KBDialog, text changes and
 * completion arrive through the KBInputListener callbacks, and isDone, isCanceled and getText read
 * the results. The static entry points synchronize on the class, dialog work is posted to the UI
 * thread, and the fields are volatile so UI-thread writes reach the polling thread. The host is
 * UnityPlayer.currentActivity unless setActivity was called.
 */
package fi.ralvino.androidkeyboard;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidKeyboard implements KBInputListener
{
    private final static AndroidKeyboard instance = new AndroidKeyboard();

    public static void d(String msg ) { Log.d("AndroidKeyboard", msg); }

    public static synchronized void open()      { instance.doOpen();      }
    public static synchronized void close()     { instance.doClose();     }

    public static synchronized boolean isDone()         { return instance.isActionButtonPressed; }
    public static synchronized boolean isCanceled()     { return instance.isCanceled;            }
    public static synchronized boolean isVisible()      { return instance.doIsVisible();         }
    public static synchronized String  getText()        { return instance.doGetText();           }


    private volatile KBDialog inputDialog = null;
    private volatile String lastKnownInputText = "";
    private volatile boolean isActionButtonPressed = false;
    private volatile boolean isCanceled = false;
    private Activity host = null;

    private Activity getActivity()
    {
        return host == null ? UnityPlayer.currentActivity : host;
    }

    private AndroidKeyboard() { ; }

    public static synchronized void setActivity(Activity activity){
        instance.host = activity;
    }


    private void doOpen()
    {
        // State is reset only when no dialog is showing, so calling open again while one is open
        // keeps the current text.
        if (!doIsVisible())
        {
            isCanceled = false;
            isActionButtonPressed = false;
            lastKnownInputText = "";
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Checked again on the UI thread, because another posted open may have created a
                // dialog in the meantime.
                if (!doIsVisible())
                {
                    inputDialog = new KBDialog(getActivity(), AndroidKeyboard.this);
                    inputDialog.show();
                }
            }});
    }

    private void doClose()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (inputDialog != null)
                {
                    // Dismissing without completed input makes KBDialog report a cancel, which the
                    // resets below then clear.
                    inputDialog.dismiss();
                    inputDialog = null;
                }
                isActionButtonPressed = false;
                isCanceled = false;
                lastKnownInputText = "";
            }});
    }

    private boolean doIsVisible()
    {
        return (inputDialog != null) && inputDialog.isShowing();
    }

    public String doGetText()
    {
        return lastKnownInputText;
    }

    // KBInputListener
    public void afterTextChanged(Editable editable) { ; }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { ; }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        lastKnownInputText = s.toString();
    }

    /**
     * The action key sets done, while the back key or a plain dismissal sets canceled.
     */
    public void onTextCompleted(boolean wasActionButtonPressed) {
        isActionButtonPressed = wasActionButtonPressed;
        isCanceled            = !wasActionButtonPressed;
    }

}

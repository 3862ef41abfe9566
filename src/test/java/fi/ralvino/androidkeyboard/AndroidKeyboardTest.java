/*
 * Checks the keyboard dialog's life on Unity's activity: typed text is mirrored, and the dialog
 * ends done through the editor action key or cancelled by Back or dismissal. tearDown closes the
 * dialog and clears any setActivity, so static state does not reach the next test.
 */
package fi.ralvino.androidkeyboard;

import static com.test.PluginHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {

    @Before
    public void setUp() throws Exception {
        reset();
        startUnity(null);
    }

    @After
    public void tearDown() {
        AndroidKeyboard.close();
        AndroidKeyboard.setActivity(null);
    }

    /**
     * After the idle the dialog is up, and its focused view is the text field typed into.
     */
    private static EditText open() {
        AndroidKeyboard.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidKeyboard.isVisible());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (EditText) dialog.getCurrentFocus();
    }

    @Test
    public void typedTextAndActionKey() {
        EditText input = open();
        input.setText("hello");
        assertEquals("hello", AndroidKeyboard.getText());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AndroidKeyboard.isDone());
        assertFalse(AndroidKeyboard.isCanceled());
        assertFalse(AndroidKeyboard.isVisible());
        // Text typed before the action key is kept after the dialog closes.
        assertEquals("hello", AndroidKeyboard.getText());
    }

    @Test
    public void backOrDismissalCancels() {
        open().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AndroidKeyboard.isCanceled());
        assertFalse(AndroidKeyboard.isDone());
        assertFalse(AndroidKeyboard.isVisible());

        open();
        // Opening again clears the earlier cancel.
        assertFalse(AndroidKeyboard.isCanceled());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AndroidKeyboard.isCanceled());
    }

    @Test
    public void closeHidesAndResetsOnTheSetActivity() {
        AndroidKeyboard.setActivity(UnityPlayer.currentActivity);
        // With currentActivity cleared, open works only through the activity given to setActivity.
        UnityPlayer.currentActivity = null;
        open().setText("typed");
        AndroidKeyboard.close();
        assertFalse(AndroidKeyboard.isVisible());
        // close also empties the text and clears the cancel flag.
        assertEquals("", AndroidKeyboard.getText());
        assertFalse(AndroidKeyboard.isCanceled());
    }
}

/*
 * Checks Functions one feature per test, on a fresh Unity activity. Each answer is read back as
 * the message it sent to Unity. Other effects are checked through Robolectric shadows of the
 * window, activity, connectivity and started intents. setUp resets statics first, so the screen
 * counts as on, no account is signed in and kid mode is off.
 */
package com.test.functions;

import static com.test.PluginHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import com.fuhu.account.AccountManager;
import com.fuhu.account.AccountUtil;
import com.fuhu.account.data.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    /**
     * The four flags that showonwindow must set and closewindows must clear.
     */
    private static final int WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    private Activity unity;
    private String self;
    private Functions functions;

    @Before
    public void setUp() throws Exception {
        reset();
        unity = startUnity(null);
        self = unity.getPackageName();
        functions = new Functions(unity);
    }

    private void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        // Idled so registered receivers run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenStateFollowsTheBroadcastsUntilUnregistered() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(Functions.getScreenAction());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(Functions.getScreenAction());
        Functions.unregister_screenAction();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Once unregistered, a screen-off broadcast no longer changes the state.
        assertTrue(Functions.getScreenAction());
    }

    @Test
    public void detectIntentAliveNamesLaunchablePackages() {
        functions.detectIntentAlive("Main", "alive", self);
        functions.detectIntentAlive("Main", "alive", "com.example.absent");
        // An installed launchable package comes back as its name after a fixed prefix, and an
        // absent one as "null".
        assertEquals(List.of("Main.alive: nn: " + self, "Main.alive: null"), unity());
    }

    @Test
    public void clockDataIsReadBackByPackage() throws Exception {
        unity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
        functions.SetClockData("7:30|Scene1");
        functions.GetClockData("Main", "clock", self);
        functions.GetClockData("Main", "clock", "com.example.absent");
        // Data set by this app is read back by its package; an unknown package answers with an
        // empty message.
        assertEquals(List.of("Main.clock: 7:30|Scene1", "Main.clock: "), unity());
    }

    @Test
    public void timerTimeIsShared() {
        unity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
        functions.ReplytimerDateMsg("12:00");
        functions.GetTimerDateMsg("Main", "time");
        assertEquals(List.of("Main.time: 12:00"), unity());
    }

    @Test
    public void handOffStartsTheAppWhichGetsTheTime() throws Exception {
        // Called on an activity started without a nowTime extra, this sends nothing, since the
        // list below holds only one message.
        functions.getTimebundle("Main", "time");
        // Starts Unity's activity in the named package, carrying a nowTime extra.
        functions.startParentActivity(self, "key");
        Intent started = awaitStart(0);
        assertEquals("com.unity3d.player.UnityPlayerProxyActivity", started.getComponent().getClassName());
        new Functions(startUnity(started)).getTimebundle("Main", "time");
        // The newly started activity's Functions sends exactly that extra.
        assertEquals(List.of("Main.time: " + started.getStringExtra("nowTime")), unity());
    }

    @Test
    public void timeUpFlagIsZeroUntilSet() {
        functions.GetTimeUpFlag("Main", "up");
        functions.SetTimeUpFlag("1");
        functions.GetTimeUpFlag("Main", "up");
        assertEquals(List.of("Main.up: 0", "Main.up: 1"), unity());
    }

    @Test
    public void verifyKeyNeedsASignedInAccount() {
        functions.GetVerifyKey(1, "Main", "key");
        AccountManager.getInstance(unity, null).setAccount(new Account("auth", "user"));
        functions.GetVerifyKey(1, "Main", "key");
        functions.GetVerifyKey(2, "Main", "key");
        // Signed out, index 1 answers "n". Signed in, 1 gives the auth key and 2 the user key,
        // each after "key|index:" and ending in a newline.
        assertEquals(List.of("Main.key: key|1:n\n", "Main.key: key|1:auth\n", "Main.key: key|2:user\n"), unity());
    }

    @Test
    public void systemModeIsOneInKidMode() {
        // Outside kid mode the answer is 2.
        functions.DetectSystemMode("Main", "mode");
        AccountUtil.setInnabiMode("true");
        functions.DetectSystemMode("Main", "mode");
        assertEquals(List.of("Main.mode: 2", "Main.mode: 1"), unity());
    }

    @Test
    public void windowFlagsTaskAndFinish() {
        // Static calls act on the activity the constructor stored; reset had cleared it before.
        Functions.showonwindow();
        assertEquals(WINDOW_FLAGS, unity.getWindow().getAttributes().flags & WINDOW_FLAGS);
        functions.closewindows();
        assertEquals(0, unity.getWindow().getAttributes().flags & WINDOW_FLAGS);
        functions.onAttachedToWindow();
        assertTrue(shadowOf(unity).isTaskMovedToBack());
        Functions.closeActivity();
        assertTrue(unity.isFinishing());
    }

    @Test
    public void deviceScreensAreStartedByAction() throws Exception {
        functions.StartAppZone();
        // Started at once, so awaitStart(0) finds it; both screens are reached by action, not by
        // class.
        Intent zone = awaitStart(0);
        assertEquals("fuhu.intent.action.TREASUREBOX_ASKMOM", zone.getAction());
        assertTrue(zone.getBooleanExtra("isTreasureBox", false));
        functions.ShowWifiSettingView();
        assertEquals("fuhu.action.nabiui.CONNECTWIFI", awaitStart(0).getAction());
    }

    @Test
    public void wifiStatusTellsWhetherOnline() {
        // True with Robolectric's default active network, false once that network is null.
        functions.checkWifiStatus();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        functions.checkWifiStatus();
        assertEquals(List.of("Main Camera.wifiReceiveMsg: true", "Main Camera.wifiReceiveMsg: false"), unity());
    }

    @Test
    public void fieldHelpers() {
        String record = "id1,activity,Scene1,false,n,7_30,0";
        // Fields count from 1: index 3 is the scene and index 7 is the last field.
        assertEquals("Scene1", functions.getIndexData(3, record));
        assertEquals("id1,activity,Scene1,false,n,7_30,1", functions.setTimeUpIndexData(7, record, "1"));
        functions.showLog("hello");
        // showLog writes the message under a fixed tag.
        assertEquals("hello", org.robolectric.shadows.ShadowLog.getLogsForTag("right here wait for you").get(0).msg);
    }
}

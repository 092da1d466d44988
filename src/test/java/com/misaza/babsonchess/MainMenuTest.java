/*
 * Launches the app to its main menu before each test, then checks the menu list, the sign-in and
 * sign-out buttons that follow AchievementManager's connection state, the achievements screen, and
 * the unlock-or-queue path that runs when a game opens. It also checks how a failed connection is
 * handled and how an error on another thread is logged and then passed to the earlier handler.
 * Unlocked achievements are recorded in the static list b_2.f.unlocked, which is cleared before
 * each launch.
 */
package com.misaza.babsonchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.games.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main menu, sign-in, achievements and error reports, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    Activity_Main_Menu menu;
    AchievementManager manager;

    @Before
    public void start() throws Exception {
        // The list is static and would otherwise keep unlocks from earlier tests.
        b_2.f.unlocked.clear();
        menu = (Activity_Main_Menu) AppLauncher.launch();
        // The menu and this test use the same manager, which GlobalApp hands out.
        manager = GlobalApp.getSharedManager();
    }

    int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    void openGame() {
        ((ListView) menu.findViewById(R.id.menu_listview)).performItemClick(null, 0, 0);
        Robolectric.buildActivity(Activity_ShowGame.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    @Test
    public void startOpensTheMenuSignedIn() {
        ListView list = menu.findViewById(R.id.menu_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Start Offline Game", list.getAdapter().getItem(0));
        // Launching signs in, so only the sign-out and achievements buttons are shown.
        assertTrue(manager.isConnected());
        assertEquals(View.GONE, visibility(R.id.sign_in_button));
        assertEquals(View.VISIBLE, visibility(R.id.sign_out_button));
        assertEquals(View.VISIBLE, visibility(R.id.show_achievements_button));
    }

    @Test
    public void signOutAndSignInAgain() {
        menu.findViewById(R.id.sign_out_button).performClick();
        // The expected text matches the toast character for character, spelling included.
        assertEquals("Signed out succesfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isConnected());
        assertEquals(View.VISIBLE, visibility(R.id.sign_in_button));
        assertEquals(View.GONE, visibility(R.id.sign_out_button));
        assertEquals(View.GONE, visibility(R.id.show_achievements_button));

        menu.findViewById(R.id.sign_in_button).performClick();
        assertTrue(manager.isConnected());
        assertEquals(View.GONE, visibility(R.id.sign_in_button));
        assertEquals(View.VISIBLE, visibility(R.id.show_achievements_button));
    }

    @Test
    public void showAchievementsStartsTheScreenForResult() {
        menu.findViewById(R.id.show_achievements_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // The achievements screen is started for a result with request code 1.
        assertEquals(1, started.requestCode);
        // Compared by action, since the intent comes from the client's own builder.
        assertEquals(b_2.f.a(manager.getClient()).getAction(), started.intent.getAction());
    }

    @Test
    public void openingAGameUnlocksOrQueuesTheAchievement() {
        String id = menu.getString(R.string.IJustCantWaitToBeKing);
        openGame();
        // While connected, opening a game unlocks the achievement at once, exactly once.
        assertEquals(1, b_2.f.unlocked.size());
        assertEquals(id, b_2.f.unlocked.get(0));

        b_2.f.unlocked.clear();
        menu.findViewById(R.id.sign_out_button).performClick();
        openGame();
        // While signed out nothing is unlocked; the id is stored instead as a one-element JSON
        // array under ACHIEV_KEY.
        assertTrue(b_2.f.unlocked.isEmpty());
        String queued = "[\"" + id + "\"]";
        assertEquals(queued, PreferenceManager.getDefaultSharedPreferences(menu).getString("ACHIEV_KEY", null));
        // A connection that drops at once keeps the queue to send later.
        manager.a((Bundle) null);
        assertTrue(b_2.f.unlocked.isEmpty());
        assertEquals(queued, PreferenceManager.getDefaultSharedPreferences(menu).getString("ACHIEV_KEY", null));

        menu.findViewById(R.id.sign_in_button).performClick();
        // Signing in again sends the stored id.
        assertEquals(id, b_2.f.unlocked.get(0));
    }

    @Test
    public void failedConnectionIsResolvedOnceThenSignInRetried() {
        manager.disconnect();
        // The connection is dropped first, so the failure reaches the menu, which shows an alert
        // with the generic sign-in error.
        manager.a(new com.google.android.gms.common.a_2());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.sign_in_other_error), shadowOf(dialog).getMessage());

        // A cancelled result from the sign-in request leaves the manager disconnected, while an OK
        // result connects it again.
        menu.onActivityResult(manager.signInRequestCode, Activity.RESULT_CANCELED, null);
        assertFalse(manager.isConnected());
        menu.onActivityResult(manager.signInRequestCode, Activity.RESULT_OK, null);
        assertTrue(manager.isConnected());
    }

    @Test
    public void errorOnAnotherThreadIsReportedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // defaultHandler is static, so it is replaced with a recorder here and put back once the
        // thread has finished.
        Thread.UncaughtExceptionHandler before = Activity_Main_Menu.defaultHandler;
        Activity_Main_Menu.defaultHandler = (t, e) -> handedOn.add(e);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("failed");
        });
        thread.start();
        // join makes sure the uncaught exception has been handled before anything is checked.
        thread.join();
        Activity_Main_Menu.defaultHandler = before;
        assertEquals("failed", handedOn.get(0).getMessage());
        // The report is logged under the AchievementManager tag before the error is passed on.
        assertEquals(menu.getString(R.string.SomebodySetUpUsTheBomb),
                ShadowLog.getLogsForTag("AchievementManager").get(0).msg);
    }
}

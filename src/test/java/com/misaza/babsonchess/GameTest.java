/*
 * Drives the game screen, its options menu, the history screen and the graphic options screen
 * under Robolectric with native drawing, starting from the launcher menu as a user would. Before
 * each test the menu is launched, its first list item is clicked, and the game activity is built
 * from the intent that the menu started, so it gets the same extras. Helpers turn a square name
 * such as "e2" into a board index with RulesTest.square and game.flipped, tap cells through the
 * GridView's item clicks, sample drawn pixels, and check move markers and played sounds. Each test
 * plays moves by tapping the from and to squares, then checks the status text, move list, board
 * state, dialogs, stored settings and theme colours.
 */
package com.misaza.babsonchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game screen, its menu and the history screen, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    Activity_Main_Menu menu;
    Activity_ShowGame game;

    @Before
    public void openGame() throws Exception {
        menu = (Activity_Main_Menu) AppLauncher.launch();
        ((ListView) menu.findViewById(R.id.menu_listview)).performItemClick(null, 0, 0);
        // Robolectric only records the intent that the menu started, so the game activity is built
        // from that intent and receives the "Type" extra the menu set.
        game = Robolectric.buildActivity(Activity_ShowGame.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    void tap(String square) {
        // The index depends on flipped, so a square name keeps hitting the same square after the
        // board is flipped.
        game.boardView.performItemClick(null, RulesTest.square(square).toIndex(game.flipped), 0);
    }

    void play(String... moves) {
        for (String m : moves) {
            // A move such as "e2e4" is two taps: the first selects the piece on e2, and the second
            // plays the move to e4.
            tap(m.substring(0, 2));
            tap(m.substring(2, 4));
        }
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    View cell(String square) {
        BoardAdapter adapter = (BoardAdapter) game.boardView.getAdapter();
        // With a null convertView, the adapter builds a new cell from the board's current state
        // rather than returning the cell on screen.
        return adapter.getView(RulesTest.square(square).toIndex(game.flipped), null, game.boardView);
    }

    /** The colours drawn near the bottom right corners of the squares' cells on the screen. */
    int[] drawn(String... squares) {
        // Running the main looper's pending work first lets layout and drawing catch up with the
        // last tap before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = AppLauncher.picture(game);
        int[] colours = new int[squares.length];
        for (int i = 0; i < squares.length; i++) {
            View cell = game.boardView.getChildAt(RulesTest.square(squares[i]).toIndex(game.flipped));
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // getLocationInWindow and the decor view's bitmap share window coordinates, so this
            // point lies 3 pixels inside the cell's bottom right corner.
            colours[i] = picture.getPixel(at[0] + cell.getWidth() - 3, at[1] + cell.getHeight() - 3);
        }
        return colours;
    }

    /**
     * The sum of the red, green and blue differences, with alpha ignored; it ranges from 0 to 765,
     * for example white against black gives 255 × 3 = 765.
     */
    static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    boolean marked(String square) {
        // A cell counts as marked only when its move image holds a BitmapDrawable; any other
        // drawable, or none, counts as unmarked.
        return ((ImageView) cell(square).findViewById(R.id.move)).getDrawable() instanceof BitmapDrawable;
    }

    boolean played(int... sounds) {
        // soundPool is private to the player, so it is read by reflection; a match on any one of
        // the listed resources is enough.
        SoundPool pool = ReflectionHelpers.getField(game.soundPlayer, "soundPool");
        for (int sound : sounds)
            if (shadowOf(pool).wasResourcePlayed(sound))
                return true;
        return false;
    }

    @Test
    public void startOfflineGameOpensTheBoard() {
        Intent started = game.getIntent();
        assertEquals(Activity_ShowGame.class.getName(), started.getComponent().getClassName());
        assertEquals(GameType.CHESS, started.getSerializableExtra("Type"));
        // The adapter gives one cell for each of the 64 squares.
        assertEquals(64, game.boardView.getAdapter().getCount());
        assertEquals("Move 0. White's turn.", text(R.id.movestatus));
    }

    @Test
    public void tapSelectsAMarkedMoveAndPlaysIt() {
        tap("e2");
        // Drawn on the screen, the selected light square e2 stands apart from the light c2, and
        // c2 from the dark d2.
        int[] e2c2d2 = drawn("e2", "c2", "d2");
        // The two thresholds separate the selected square's colour from a plain light square, and
        // a plain light square from a dark one.
        assertTrue(distance(e2c2d2[0], e2c2d2[1]) > 100 && distance(e2c2d2[1], e2c2d2[2]) > 40);
        assertTrue(marked("e3") && marked("e4"));
        assertFalse(marked("e5"));
        tap("e4");
        assertEquals("Move 1. Black's turn.", text(R.id.movestatus));
        assertEquals("1. ♙e4", ((GridView) game.findViewById(R.id.movelist)).getAdapter().getItem(0));
        // A plain move is expected to play one of this group of wood sounds.
        assertTrue(played(R.raw.wood1, R.raw.wood4, R.raw.wood6, R.raw.wood7, R.raw.wood8));

        tap("e7");
        // It is Black's turn now, so e7 is selected and offers its one-step and two-step pushes.
        assertEquals(2, game.candidateMoves.size());
        tap("e3");
        // A tap on a square that is not offered drops the selection instead of moving.
        assertTrue(game.candidateMoves.isEmpty());
        tap("d2");
        assertTrue(game.candidateMoves.isEmpty());
        // d2 holds a White pawn while Black is to move, so it is not selected and nothing is
        // marked.
        assertFalse(marked("d3"));
    }

    @Test
    public void checkCaptureAndTakenPiecesAreShown() {
        play("e2e4", "f7f6", "d1h5");
        assertTrue(game.game.state.inCheck);
        assertTrue(played(R.raw.wood2, R.raw.wood3, R.raw.wood5));
        // After Qh5 the Black king on e8 is in check and its cell shows the marker.
        assertTrue(marked("e8"));
        play("g7g6", "h5g6", "h7g6");
        GridView moves = game.findViewById(R.id.movelist);
        // The move list holds one cell per ply: index 4 is White's third move, and index 5 is
        // Black's reply, which carries the "-    " prefix.
        assertEquals("3. ♕xg6", moves.getAdapter().getItem(4));
        assertEquals("-    ♟xg6", moves.getAdapter().getItem(5));
        // Each side's row shows what that side captured: White took a pawn on g6, and Black then
        // took the queen.
        assertEquals("♟", text(R.id.takenpieces_white));
        assertEquals("♕", text(R.id.takenpieces_black));
    }

    @Test
    public void mateAndStalemateAreAnnounced() {
        // The result line exists but stays invisible at alpha 0 until the game ends.
        assertEquals(0f, game.findViewById(R.id.gamewinstatus).getAlpha(), 0);
        // The shortest mate: Qh4 ends the game for Black after four plies.
        play("f2f3", "e7e5", "g2g4", "d8h4");
        assertEquals("Black wins!", text(R.id.gamewinstatus));
        assertEquals(1f, game.findViewById(R.id.gamewinstatus).getAlpha(), 0);

        // A new game resets the board, and the nineteen plies that follow end with Black having no
        // legal move while not in check.
        shadowOf(game).clickMenuItem(R.id.newgame);
        play("e2e3", "a7a5", "d1h5", "a8a6", "h5a5", "h7h5", "h2h4", "a6h6", "a5c7", "f7f6",
                "c7d7", "e8f7", "d7b7", "d8d3", "b7b8", "d3h7", "b8c8", "f7g6", "c8e6");
        assertEquals("Stalemate!", text(R.id.gamewinstatus));
    }

    @Test
    public void promotionDialogReplacesThePawn() {
        // These plies leave a White pawn on g7 beside the rook on h8, and end with Black's reply
        // so that White is to move.
        play("h2h4", "g7g5", "h4g5", "h7h6", "g5h6", "f8g7", "h6g7", "b8c6");
        String[] types = {"QUEEN", "ROOK", "BISHOP", "KNIGHT"};
        int[] buttons = {R.id.promotequeen, R.id.promoterook, R.id.promotebishop, R.id.promoteknight};
        for (int i = 0; i < types.length; i++) {
            play("g7h8");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            // squares[7][0] is h8: row 7 is rank 8, and column 0 is file h.
            assertEquals(types[i], game.game.state.squares[7][0].type);
            // Undo puts the pawn back on g7 and the rook on h8, so each round promotes from the
            // same position.
            shadowOf(game).clickMenuItem(R.id.undo);
        }
    }

    @Test
    public void gameMenuItems() {
        shadowOf(game).clickMenuItem(R.id.undo);
        // With no move played, undo only shows this toast.
        assertEquals("No game history available.", ShadowToast.getTextOfLatestToast());
        play("e2e4");
        shadowOf(game).clickMenuItem(R.id.undo);
        assertEquals("Move 0. White's turn.", text(R.id.movestatus));
        // squares[1][3] is e2 (row 1 is rank 2, column 3 is file e), so undo put the pawn back.
        assertEquals("PAWN", game.game.state.squares[1][3].type);

        shadowOf(game).clickMenuItem(R.id.flipboard);
        assertTrue(game.flipped);
        // Taps go through toIndex(flipped), so this move still reaches d2 and d4 on the flipped
        // board.
        play("d2d4");
        shadowOf(game).clickMenuItem(R.id.newgame);
        assertEquals("Move 0. White's turn.", text(R.id.movestatus));
        // A new game drops the chain of earlier states that undo walks through.
        assertEquals(null, game.game.previousGame);

        // The default is true when the key is unset; the menu item must store the opposite of what
        // was shown.
        boolean shown = game.getSharedPreferences("settings", 0).getBoolean("checkbox", true);
        shadowOf(game).clickMenuItem(R.id.showcoordinates);
        assertEquals(!shown, game.getSharedPreferences("settings", 0).getBoolean("checkbox", true));
        assertTrue(shadowOf(game).getOptionsMenu().findItem(R.id.showcoordinates).isCheckable());

        shadowOf(game).clickMenuItem(R.id.showsettings);
        assertEquals(Activity_GraphicOptions.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(game).clickMenuItem(R.id.movehistory);
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity_History.class.getName(), history.getComponent().getClassName());
        // The history gets a GameState copy of the new game, which still stands at move 0.
        assertEquals(0, ((GameState) history.getSerializableExtra("Game")).state.moveNumber);
    }

    @Test
    public void historySeeksFlingsFlipsAndShowsCoordinates() {
        // Long enough that the move list must scroll; it reaches the newest move and rests.
        play("e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5", "b1c3", "g8f6",
                "d2d3", "d7d6", "c1g5", "c8g4", "a2a3", "a7a6", "b2b3", "b7b6");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 1000 tasks run, so a scroll that keeps posting frames fails the idle check below
        // instead of hanging the test.
        for (int task = 0; task < 1000 && !looper.isIdle(); task++)
            looper.runOneTask();
        assertTrue(looper.isIdle());
        assertEquals(15, ((GridView) game.findViewById(R.id.movelist)).getLastVisiblePosition());
        shadowOf(game).clickMenuItem(R.id.movehistory);
        Activity_History history = Robolectric.buildActivity(Activity_History.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView status = history.findViewById(R.id.movestatus);
        assertEquals("Move 16. White's turn.", status.getText().toString());
        SeekBar bar = history.findViewById(R.id.movebar);
        // The bar has one step per ply, from 0 to 16.
        assertEquals(16, bar.getMax());
        bar.setProgress(1);
        assertEquals("Move 1. Black's turn.", status.getText().toString());
        // At step 1 only e2e4 has been played, so e5 (row 4, column 3) is still empty.
        assertEquals("EMPTY", history.currentGame.state.squares[4][3].type);

        // A fling from left to right steps one ply back, and from right to left one ply forward,
        // so progress goes 1 → 0 → 1 → 2.
        fling(history, 100, 300);
        assertEquals("Move 0. White's turn.", status.getText().toString());
        assertEquals(0, bar.getProgress());
        fling(history, 300, 100);
        fling(history, 300, 100);
        assertEquals("Move 2. White's turn.", status.getText().toString());
        assertEquals(2, bar.getProgress());

        shadowOf(history).clickMenuItem(R.id.flipboard);
        assertTrue(history.flipBoard);
        shadowOf(history).clickMenuItem(R.id.showcoordinates);
        assertEquals(history.showCoordinates,
                history.getSharedPreferences("settings", 0).getBoolean("checkbox", !history.showCoordinates));
    }

    /** A horizontal fling across the history's board from x1 to x2. */
    void fling(Activity_History history, float x1, float x2) {
        // All three events share the down time t and are 10 ms apart, forming one gesture.
        long t = SystemClock.uptimeMillis();
        View board = history.findViewById(R.id.chessboard);
        View.OnTouchListener swipe = shadowOf(board).getOnTouchListener();
        swipe.onTouch(board, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        swipe.onTouch(board, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
        swipe.onTouch(board, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
    }

    /** The colour filter of a drawable, under the wrappers and layers that a theme adds. */
    static ColorFilter filterOf(Drawable drawable) {
        // Wrappers are unwrapped first, then the first layer of each layer drawable, stopping at
        // the first drawable that has a filter; the result is null if none has one.
        while (drawable.getColorFilter() == null && drawable instanceof DrawableWrapper)
            drawable = ((DrawableWrapper) drawable).getDrawable();
        while (drawable.getColorFilter() == null && drawable instanceof LayerDrawable)
            drawable = ((LayerDrawable) drawable).getDrawable(0);
        return drawable.getColorFilter();
    }

    @Test
    public void graphicOptionsPickAColourForTheBoard() {
        shadowOf(game).clickMenuItem(R.id.showsettings);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        ActivityController<Activity_GraphicOptions> controller =
                Robolectric.buildActivity(Activity_GraphicOptions.class, settings.intent).setup();
        Activity_GraphicOptions options = controller.get();
        Button light = options.findViewById(R.id.lightsquaresbutton);
        int before = Theme.getInstance().colors.get(BoardColor.Squares_Light);
        // PorterDuffColorFilter equality compares both the colour and the mode.
        assertEquals(new PorterDuffColorFilter(before, PorterDuff.Mode.SRC), filterOf(light.getBackground()));

        light.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView preview = dialog.findViewById(R.id.colorShower);
        assertEquals(before, ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor());
        View picker = dialog.findViewById(R.id.colorPicker);
        // The picker gets 200 × 200 bounds so that the touch coordinates fall inside it.
        picker.layout(0, 0, 200, 200);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 100, 0));
        int picked = ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor();
        // A touch near the right edge at mid height is expected to pick a strong red.
        assertTrue(Color.red(picked) > 200 && Color.green(picked) < 60 && Color.blue(picked) < 60);
        Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        preview.getBackground().setBounds(0, 0, 4, 4);
        // Drawing the background shows that its rendered colour matches the colour it reports.
        preview.getBackground().draw(new Canvas(shown));
        assertEquals(picked, shown.getPixel(2, 2));

        // A click on the preview accepts the colour, closes the dialog and writes it to the Theme.
        preview.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(picked, Theme.getInstance().colors.get(BoardColor.Squares_Light).intValue());
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC), filterOf(light.getBackground()));

        // Settings is paused and stopped before the result is delivered, as it would be when the
        // user returns to the game.
        controller.pause().stop();
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
        ImageView h1 = cell("h1").findViewById(R.id.square_background);
        // New cells use SRC_ATOP with the theme's colours: h1 is a light square and takes the
        // picked colour, while a1 is dark.
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), h1.getColorFilter());
        ImageView a1 = cell("a1").findViewById(R.id.square_background);
        assertEquals(new PorterDuffColorFilter(Theme.getInstance().colors.get(BoardColor.Squares_Dark),
                PorterDuff.Mode.SRC_ATOP), a1.getColorFilter());
        // Theme is a shared singleton, so the light colour is restored here for the tests that run
        // after this one.
        Theme.getInstance().colors.put(BoardColor.Squares_Light, before);
    }
}

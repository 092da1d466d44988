/*
 * Replays the game received in the "Game" intent extra, showing one position at a time on a grid
 * board. Each GameState links back through previousGame and forward through branch. goToMove walks
 * those links and replaces currentGame, and refreshBoard redraws from it. The seek bar, left and
 * right swipes, and the menu's flip and coordinate toggles all end in refreshBoard.
 */
package com.misaza.babsonchess;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

public class Activity_History extends android.support.v7.app.c implements
		SwipeDetector.SwipeListener {

	GridView chessboard;
	BoardAdapter boardAdapter;

	GameState currentGame;
	boolean flipBoard = false;
	boolean showCoordinates;
	SoundPlayer soundPlayer;

	private SeekBar moveSeekBar;

	/**
	 * Steps one link at a time until the move number matches or a link runs out, so a target
	 * beyond either end stops at the nearest position. Going back from move 5 to 3 takes two
	 * steps. Each step re-attaches the position just left as the branch of the earlier one, so a
	 * later forward step finds it again.
	 */
	public void goToMove(int moveNum) {

		if (moveNum > currentGame.state.moveNumber) {
			while (currentGame.state.moveNumber != moveNum
					&& currentGame.branch != null) {
				currentGame = new GameState(currentGame.branch);
			}
		}

		if (moveNum < currentGame.state.moveNumber) {
			while (currentGame.state.moveNumber != moveNum
					&& currentGame.previousGame != null) {
				GameState fixed = new GameState(currentGame);
				currentGame = new GameState(currentGame.previousGame);
				currentGame.branch = new GameState(fixed);
			}
		}

		refreshBoard();
	}

	@Override
	public void onSwipe(Direction direction) {

		// A left swipe moves forward and a right swipe moves back. Each acts only when the link
		// exists, so the sound plays only on an actual move.
		if (direction == Direction.LEFT) {

			if (currentGame.branch != null) {

				goToMove(currentGame.state.moveNumber + 1);
				soundPlayer.playRandomPrimary();
			}
		} else if (direction == Direction.RIGHT) {

			if (currentGame.previousGame != null) {

				goToMove(currentGame.state.moveNumber - 1);
				soundPlayer.playRandomPrimary();
			}
		}

		// Keeps the bar in step with the position. Its listener then calls goToMove with the
		// number already reached, which moves nothing and only redraws.
		moveSeekBar.setProgress(currentGame.state.moveNumber);

		refreshBoard();
	}

	// Question: does this flip color automatically? I want to make sure
	// the move status bar text matches the "players turn" text
	void refreshBoard() {

		// I'm not quite sure why we have to continually re-init the chessboard
		// Maybe it's to be able to resize?
		chessboard = findViewById(R.id.chessboard);
		boardAdapter = new BoardAdapter(this, currentGame.state, flipBoard,
				showCoordinates);
		chessboard.setAdapter(boardAdapter);

		// Capitalizes only the first letter, so a value such as "BLACK" shows as "Move 12. Black's
		// turn."; an empty string would make substring throw.
		String text = currentGame.state.getTurnColor();
		text = text.substring(0, 1) + text.substring(1).toLowerCase();

		((TextView) findViewById(R.id.movestatus)).setText("Move "
				+ currentGame.state.moveNumber + ". " + text + "'s turn.");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		setTitle("Move history");

		currentGame = (GameState) getIntent().getSerializableExtra("Game");

		moveSeekBar = findViewById(R.id.movebar);
		// The received state is taken as the last move, so the bar spans up to its move number and
		// starts at the end.
		moveSeekBar.setMax(currentGame.state.moveNumber);
		moveSeekBar.setProgress(currentGame.state.moveNumber);

		moveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				goToMove(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// read the saved checkbox state from the preferences
		showCoordinates = getSharedPreferences("settings", MODE_PRIVATE)
				.getBoolean("checkbox", false);

		soundPlayer = new SoundPlayer(this);

		// A local grid used only to attach the swipe detector; refreshBoard sets the field itself.
		GridView chessboard = findViewById(R.id.chessboard);
		refreshBoard();

		SwipeDetector swipeDetector = new SwipeDetector(this);
		chessboard.setOnTouchListener(swipeDetector);
		swipeDetector.setListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gamehistory_menu, menu);

		// Read again so the checkbox matches the stored value even if it changed after onCreate.
		showCoordinates = getSharedPreferences("settings", MODE_PRIVATE)
				.getBoolean("checkbox", false);
		menu.findItem(R.id.showcoordinates).setChecked(showCoordinates);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.flipboard:
			// The flip setting lives only in this activity and is not stored.
			flipBoard = !flipBoard;
			break;
		case R.id.showcoordinates:
			item.setChecked(!item.isChecked());
			showCoordinates = !showCoordinates;
			// store the checkbox state in the preferences
			SharedPreferences.Editor editor = getSharedPreferences("settings",
					MODE_PRIVATE).edit();
			editor.putBoolean("checkbox", showCoordinates);
			// commit writes the preference synchronously before the board is redrawn.
			editor.commit();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		refreshBoard();
		return true;
	}

}

/*
 * Shows a chess game as a GridView board. A tap on a piece of the side to move highlights its
 * legal moves, and a tap on a highlighted square plays that move. Every change of game,
 * orientation or setting goes through refreshAll, which rebuilds the board adapter and the status,
 * move-list and captured-piece texts from the current GameState. Menu actions replace the game,
 * flip the board, toggle the stored coordinates setting, open the settings or history screens, or
 * undo by copying previousGame. On creation it also asks the shared AchievementManager to unlock
 * one achievement.
 */
package com.misaza.babsonchess;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class Activity_ShowGame extends android.support.v7.app.c {

	GridView boardView;
	GameState game = new GameState(GameType.CHESS);
	/**
	 * Moves of the piece currently selected. An empty vector means nothing is selected, and
	 * findMove then returns null.
	 */
	Vector<Move> candidateMoves;
	boolean flipped = false;
	BoardAdapter boardAdapter;
    SoundPlayer soundPlayer;
    boolean showCoordinates = true;
    String lastMove = "";

	/**
	 * Returns the first candidate whose destination matches by row and column, or null when none
	 * does. Only the target square is compared.
	 */
	private Move findMove(Square destination)
	{
		Move found = null;
		Enumeration<Move> e = candidateMoves.elements();
		while (e.hasMoreElements())
		{
			Move m = e.nextElement();
			if (m.step.to.row == destination.row && m.step.to.col == destination.col)
			{
				found = m;
				break;
			}
		}
		return found;
	}

    private void applyMove(Move m)
    {
        game.makeMove(m);
        refreshAll();
        // makeMove has already advanced the turn, so inCheck describes the side now to move, and
        // that picks the sound.
        if (game.state.inCheck)
            soundPlayer.playRandomSecondary();
        else
            soundPlayer.playRandomPrimary();
    }

    private void showPromotionDialog(final Square s)
    {
        final Dialog d = new Dialog(this);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getLayoutInflater().inflate(R.layout.promotionlayout, null));
        // Neither back nor an outside touch closes the dialog, so one of the four pieces must be
        // chosen.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        d.show();
        d.findViewById(R.id.promotequeen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                // The board already holds the moved pawn. Only the type string on its square
                // changes, and then the adapter is told to redraw.
                game.setPieceType(s, "QUEEN");
                boardAdapter.notifyDataSetChanged();
            }
        });
        d.findViewById(R.id.promoterook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                game.setPieceType(s, "ROOK");
                boardAdapter.notifyDataSetChanged();
            }
        });
        d.findViewById(R.id.promotebishop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                game.setPieceType(s, "BISHOP");
                boardAdapter.notifyDataSetChanged();
            }
        });
        d.findViewById(R.id.promoteknight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                game.setPieceType(s, "KNIGHT");
                boardAdapter.notifyDataSetChanged();
            }
        });

    }

    String joinStrings(ArrayList<String> strings)
    {
        String result = "";
        for (int i = 0; i < strings.size(); i++)
            result = result + strings.get(i);
        return result;
    }

	void refreshAll()
	{
		// Clearing the candidates first drops any selection, and setupBoard builds a fresh
		// adapter, so no highlight survives a refresh.
		candidateMoves = new Vector<Move>();
		setupBoard();
		updateWinStatus();
		updateMoveStatus();
		updateMoveList();
        updateTakenPieces();
	}

	void setupBoard()
	{
		boardView = this.findViewById(R.id.chessboard);
		boardAdapter = new BoardAdapter(this, game.state, flipped, showCoordinates);
		boardView.setAdapter(boardAdapter);
	}

	void updateWinStatus()
	{
		String opponentColor = game.state.getOpponentColor();
		// capitalize first letter
		opponentColor = opponentColor.substring(0, 1) + opponentColor.substring(1).toLowerCase();
		final TextView v = this.findViewById(R.id.gamewinstatus);
		Vector<Move> moves = game.allLegalMoves();
		// When the side to move has no legal move the game is over: in check it is a win for the
		// other color, otherwise it is a stalemate. Alpha 0 hides the text but keeps its place in
		// the layout.
		if (moves.isEmpty())
		{
			v.setAlpha(1f);
			if (game.state.inCheck)
				v.setText(opponentColor + " wins!");
			else
				v.setText("Stalemate!");
		}
		else
			v.setAlpha(0f);
	}

	void updateMoveStatus()
	{
		String turnColor = game.state.getTurnColor();
		// capitalize first letter
		turnColor = turnColor.substring(0, 1) + turnColor.substring(1).toLowerCase();
		final TextView v = this.findViewById(R.id.movestatus);
		v.setText("Move " + game.state.moveNumber + ". " + turnColor + "'s turn.");
	}

	void updateMoveList()
	{
        final GridView listView = this.findViewById(R.id.movelist);
        int len = game.state.moveHistory.size();
        final String moves[] = new String[len];
        for (int i = 0; i < len; i++)
        {
            moves[i] = game.state.moveHistory.get(i);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.figurine_algebraic_notation_list, moves));
        // Position len equals the number of moves, so the scroll goes to the end of the list.
        listView.smoothScrollToPosition(len);
	}

    void updateTakenPieces()
    {
        TextView t = this.findViewById(R.id.takenpieces_white);
        // The labels are crossed: the white label shows blackCaptured and the black label shows
        // whiteCaptured.
        t.setText(joinStrings(game.state.blackCaptured));
        t = this.findViewById(R.id.takenpieces_black);
        t.setText(joinStrings(game.state.whiteCaptured));
    }

    @Override
    protected void onActivityResult(int requestCode,  final int resultCode,  final Intent data)
    {
        // Both codes are ignored, so any screen that returns, such as the settings screen started
        // with code 1, rebuilds the views.
        refreshAll();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_game);
        soundPlayer = new SoundPlayer(this);
        // The stored choice, read before the board is first built.
        showCoordinates = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("checkbox", true);
		refreshAll();
        // start runs here only when isConnected is already true. The unlock below is queued by the
        // manager when its client.i() check fails.
        if (GlobalApp.getSharedManager().isConnected())
            GlobalApp.getSharedManager().start(this, null);
        String id = GlobalApp.getContext().getResources().getString(R.string.IJustCantWaitToBeKing);
        GlobalApp.getSharedManager().unlockAchievement(id);

		boardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				// Converts the grid position to a board row and column, taking the flipped
				// orientation into account.
				Square s = new Square(position, flipped);
				Move m = findMove(s);
				if (m != null)
				{
                    applyMove(m);

                    // After the move, a pawn standing on the first or last row (rows 0 and 7 on an
                    // 8-row board) opens the promotion dialog.
                    if (m.step.to.row == 0 || m.step.to.row == game.state.squares.length - 1)
                    {
                        if (game.state.squares[m.step.to.row][m.step.to.col].type.equals("PAWN"))
                            showPromotionDialog(m.step.to);
                    }

					candidateMoves = new Vector<Move>();
                    // Built from the piece now on the tapped square, which is the moved piece, and
                    // from that square's name.
                    lastMove = game.state.squares[s.row][s.col].getSymbol() + s.toString();
				}
				else
				{
					// only show moves highlighted if the piece being selected is the right color
                    candidateMoves = game.legalMovesFrom(s);
					boolean selectable = game.state.squares[s.row][s.col].color.equals(game.state.getTurnColor());
					if (!candidateMoves.isEmpty() && selectable)
                        boardAdapter.setSelection(position, candidateMoves);
					else
					{
						candidateMoves = new Vector<Move>();
						// Position 64 lies outside the grid positions 0 to 63. It is passed with
						// an empty list when nothing may be selected.
						boardAdapter.setSelection(64, candidateMoves);
					}
				}
				boardAdapter.notifyDataSetChanged();
			}
		});
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.game_menu, menu);
        // Get the checkbox preference from settings
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        showCoordinates  = settings.getBoolean("checkbox", true);
        // Set the menu to have the right checkbox depending on settings.
        menu.findItem(R.id.showcoordinates).setChecked(showCoordinates);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.newgame:  game = new GameState(GameType.CHESS); break;
			case R.id.flipboard: flipped = !flipped; break;
            case R.id.showcoordinates:
                // The check mark and the field are toggled together. The new value is written
                // synchronously with commit before the board is rebuilt.
                item.setChecked(!item.isChecked());
                showCoordinates = !showCoordinates;
                SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("checkbox", showCoordinates);
                editor.commit();
                break;
            case R.id.showsettings:
                startActivityForResult(new Intent(this, Activity_GraphicOptions.class), 1);
                break;
            case R.id.movehistory: {
                Intent intent = new Intent(this, Activity_History.class);
                Bundle b = new Bundle();
                // The whole GameState, including its chain of previous games, goes to the history
                // screen as a Serializable extra.
                b.putSerializable("Game", game);
                intent.putExtras(b);
                startActivity(intent);
            }
                break;
            case R.id.undo:
                // With no earlier state a short message appears, and the break still leads on to
                // refreshAll.
                if (game.previousGame == null)
                {
                    Toast.makeText(getBaseContext(), "No game history available.", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The copy constructor copies previousGame recursively, so the restored game keeps
                // its own earlier states for further undos.
                game = new GameState(game.previousGame);
                break;
			default: return super.onOptionsItemSelected(item);
		}
		refreshAll();
		return true;
	}
}

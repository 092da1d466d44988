package com.misaza.babsonchess;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One position plus its rule set. previousGame links the snapshot from before the last move,
 * forming the undo chain.
 */
public class GameState implements Serializable {

    private Rules rules;
    Board state;
    GameState previousGame;
    GameState branch;

    GameState(GameType gameType)
    {
        switch(gameType)
        {
            case CHESS: this.rules = new StandardRules();
        }
        this.state = rules.getBoard();
        this.previousGame = null;
        this.branch = null;
    }

    /**
     * Copies the board and the whole previousGame and branch chains recursively, so the cost grows
     * with game length. The rule object is shared, not copied.
     */
    GameState(GameState g)
    {
        this.rules = g.getRules();
        if (g.state != null)
            this.state = new Board(g.state);
        else
            this.state = null;

        // copy games recursively
        if (g.previousGame != null)
            this.previousGame = new GameState(g.previousGame);
        else
            this.previousGame = null;

        if (g.branch != null)
            this.branch = new GameState(g.branch);
        else
            this.branch = null;
    }

    // advance to a new board state (marking moved pieces as moved)
    private void applyChange(MoveStep m)
    {
        // The mover is marked moved before it is relocated. The vacated square gets a new empty
        // Piece.
        if (m.isMove)
        {
            Piece movedPiece = state.squares[m.from.row][m.from.col];
            movedPiece.moved = true;
            state.squares[m.from.row][m.from.col] = new Piece();
            state.squares[m.to.row][m.to.col] = movedPiece;
        }
        else
            state.squares[m.from.row][m.from.col] = new Piece();
    }

    public void setPieceType(Square s, String newType)
    {
        state.squares[s.row][s.col].type = newType;
    }

    /**
     * Applies a move without advancing the turn or recording history. legalMovesFrom uses it on
     * throwaway copies.
     */
    public void applyMove(Move m)
    {
        applyChange(m.step);

        Enumeration<MoveStep> e = m.extraSteps.elements();
        while (e.hasMoreElements())
        {
            applyChange(e.nextElement());
        }
    }

    /**
     * Callers set kingSquare with findKing first. A null value counts as not in check.
     */
    public boolean isInCheck()
    {
        Square kingPos = state.kingSquare;
        return kingPos != null && isAttacked(kingPos);
    }

    /**
     * Scans every piece of getOpponentColor() and reports whether any of its unfiltered rule moves
     * ends on s.
     */
    public boolean isAttacked(Square s)
    {
        boolean attacked = false;
        String attackerColor = state.getOpponentColor();
        // identify all the moves the enemy could do, and
        // see if any land on the given square.
        outerlabel:
        for (int row = 0; row < state.squares.length; row++)
            for (int col = 0; col < state.squares.length; col++)
                if (state.squares[row][col].color.equals(attackerColor))
                {
                    Square from = new Square(row, col);
                    Enumeration<Move> moves = rules.getMoves(this, from).elements();
                    while (moves.hasMoreElements())
                    {
                        Move m = moves.nextElement();
                        if (m.step.to.row == s.row && m.step.to.col == s.col)
                        {
                            attacked = true;
                            break outerlabel;
                        }
                    }
                }

        return attacked;
    }

    public Vector<Move> legalMovesFrom(Square from)
    {
        Vector<Move> moves = rules.getMoves(this, from);
        // Check each one for legality (no new check created)
        for (int i = moves.size() - 1; i >= 0; i--)
        {
            // Iterates backwards so that remove(i) never shifts an element not yet visited.
            Move m = moves.elementAt(i);
            if (state.squares[m.step.from.row][m.step.from.col].type.equals("KING") && !m.extraSteps.isEmpty())
            {
                // No castling out of check.
                if (isAttacked(m.step.from))
                {
                    moves.remove(i);
                    continue;
                }
            }
            // Make the move. If it results in check, rewind and remove the move from the list.
            GameState postMoveGame = new GameState(this);
            postMoveGame.applyMove(m);
            // Refreshed after the move, because the king itself may have moved.
            postMoveGame.state.kingSquare = postMoveGame.state.findKing();
            if (postMoveGame.isInCheck())
            {
                moves.remove(i);
            }
        }
        return moves;
    }

    /**
     * The increment comes first, and only then are the king located and check tested.
     */
    public void advanceTurn()
    {
        // advance the turn
        state.moveNumber++;

        // find the king of the newly moving player and see whether it is in check
        state.kingSquare = state.findKing();
        state.inCheck = isInCheck();
    }

    public void makeMove(Move m)
    {
        Square destination = m.step.to;
        // Read before the move, so a capture is still visible.
        Piece destinationPiece = state.squares[destination.row][destination.col];
        // Snapshot taken before any change. Undo restores it.
        previousGame = new GameState(this);

        // advance pieces
        applyChange(m.step);                    // move
        // Read after the main step but before the extra steps, from the target square.
        Piece movedPiece = state.squares[destination.row][destination.col];
        Enumeration<MoveStep> e = m.extraSteps.elements();
        while (e.hasMoreElements())
        {
            MoveStep extraStep = e.nextElement();
            // A removal, as en passant makes, is the capture.
            if (!extraStep.isMove)
                destinationPiece = state.squares[extraStep.from.row][extraStep.from.col];
            applyChange(extraStep);             // extra steps of the move
        }

        advanceTurn();

        // Record the move into the game history
        Boolean pieceCaptured = !destinationPiece.type.equals("EMPTY");
        // The piece on the target square, or the one an extra step removed, is the capture.
        state.recordMove(movedPiece.getSymbol(), destination.toString(), pieceCaptured);
        state.addCaptured(destinationPiece);
    }

    /**
     * All legal moves for the side to move. An empty result means mate or stalemate. Each
     * candidate costs a copy plus a full attack scan.
     */
    public Vector<Move> allLegalMoves()
    {
        String myColor = state.getTurnColor();
        Vector<Move> possibleMoves = new Vector<Move>();
        for (int row = 0; row < state.squares.length; row++)
            for (int col = 0; col < state.squares.length; col++)
                if (state.squares[row][col].color.equals(myColor))
                    possibleMoves.addAll(legalMovesFrom(new Square(row, col)));
        return possibleMoves;
    }

    public Rules getRules() {
        return rules;
    }
}

/*
 * Checks move generation and the special moves of GameState without any screen, playing games
 * through the same calls the game screen makes. square turns a name such as "e2" into the board's
 * row and column, play replays moves from the start and fails at the first one not offered, and
 * targets lists where a piece may go. The tests cover each piece's moves, pawn blocking and
 * captures, en passant, castling on both sides, castling out of or through check, and pins.
 */
package com.misaza.babsonchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules that the game screen rests on, played through GameState as the screen plays them. */
public class RulesTest {

    /** "e2" as a Square: column 0 is file h, row 0 rank 1. */
    static Square square(String name) {
        // Rows count ranks from 1 and columns count files back from h: "e2" gives row 1 and column
        // 'h' − 'e' = 3, and "a1" gives row 0 and column 7.
        return new Square(name.charAt(1) - '1', 'h' - name.charAt(0));
    }

    /** Plays moves such as "e2e4" from the start, each one that legalMovesFrom offers. */
    static GameState play(String... moves) {
        GameState game = new GameState(GameType.CHESS);
        for (String m : moves) {
            Move chosen = null;
            // If several offered moves reach the same square, the last one offered is chosen.
            for (Move move : game.legalMovesFrom(square(m.substring(0, 2))))
                if (move.step.to.toString().equals(m.substring(2, 4)))
                    chosen = move;
            // The message names the move that was not offered.
            assertTrue(m + " is offered", chosen != null);
            game.makeMove(chosen);
        }
        return game;
    }

    /** The squares that the piece on from is offered, sorted, each as often as it is offered. */
    static List<String> targets(GameState game, String from) {
        List<String> squares = new ArrayList<String>();
        for (Move move : game.legalMovesFrom(square(from)))
            squares.add(move.step.to.toString());
        // Sorting makes the lists independent of the order in which moves are generated.
        Collections.sort(squares);
        return squares;
    }

    String piece(GameState game, String square) {
        Square s = square(square);
        return game.state.squares[s.row][s.col].type;
    }

    @Test
    public void everyPieceMovesByItsRule() {
        // At the start each side has 16 pawn moves and 4 knight moves.
        assertEquals(20, play().allLegalMoves().size());
        GameState game = play("e2e4", "e7e5", "b1c3", "d7d6");
        assertEquals(List.of("e2", "f3", "g4", "h5"), targets(game, "d1"));
        assertEquals(List.of("a6", "b5", "c4", "d3", "e2"), targets(game, "f1"));
        assertEquals(List.of("a4", "b1", "b5", "d5", "e2"), targets(game, "c3"));
        assertEquals(List.of("e2"), targets(game, "e1"));
        assertEquals(List.of("d3", "d4"), targets(game, "d2"));
        // The rook on a3 goes back down the empty a-file to a1 and across rank 3, and is stopped
        // going up by its own pawn on a4.
        assertEquals(List.of("a1", "a2", "b3", "c3", "d3", "e3", "f3", "g3", "h3"),
                targets(play("a2a4", "h7h6", "a1a3", "h6h5"), "a3"));
    }

    @Test
    public void pawnIsBlockedAndCapturesOnce() {
        // The knight on c3 blocks both the one-step and the two-step push.
        assertEquals(List.of(), targets(play("b1c3", "a7a6"), "c2"));
        assertEquals(List.of("d5", "e5"), targets(play("e2e4", "d7d5"), "e4"));
    }

    @Test
    public void enPassantTakesAPawnThatCameTwoSquares() {
        // The pawn lands on d6 and removes the Black pawn on d5; the move is listed at index 4 as
        // White's third.
        GameState game = play("e2e4", "a7a6", "e4e5", "d7d5", "e5d6");
        assertEquals("3. ♙xd6", game.state.moveHistory.get(4));
        assertEquals(List.of("♟"), game.state.blackCaptured);
        assertEquals("EMPTY", piece(game, "d5"));
        // This d-pawn reached d5 in two single steps, so only the push to e6 is left.
        assertEquals(List.of("e6"), targets(play("e2e4", "d7d6", "e4e5", "a7a6", "g1f3", "d6d5"), "e5"));
    }

    @Test
    public void castlingOnBothSides() {
        // e1g1 castles short: the king lands on g1 and the rook moves from h1 to f1.
        GameState game = play("e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5", "e1g1");
        assertEquals("KING", piece(game, "g1"));
        assertEquals("ROOK", piece(game, "f1"));
        assertEquals("EMPTY", piece(game, "h1"));
        // Castling long needs b1, c1 and d1 to be empty, which the knight, bishop and queen moves
        // have done.
        game = play("d2d4", "a7a6", "b1c3", "a6a5", "c1f4", "h7h6", "d1d2", "h6h5", "e1c1");
        assertEquals("KING", piece(game, "c1"));
        assertEquals("ROOK", piece(game, "d1"));
        assertEquals("EMPTY", piece(game, "a1"));
    }

    @Test
    public void noCastlingOutOfOrThroughCheck() {
        GameState checked = play("d2d4", "e7e6", "g1f3", "a7a6", "e2e3", "a6a5", "f1d3", "f8b4");
        // With the d-pawn gone, the bishop on b4 checks along b4–c3–d2–e1, so short castling is
        // refused even though f1 and g1 are empty.
        assertTrue(checked.state.inCheck);
        assertFalse(targets(checked, "e1").contains("g1"));
        GameState crossing = play("e2e3", "b7b6", "g1f3", "c8a6", "g2g3", "b8c6", "f1h3", "c6b8");
        // The bishop on a6 covers f1 through the empty b5, c4, d3 and e2, so the king may not
        // castle across that square.
        assertFalse(targets(crossing, "e1").contains("g1"));
    }

    @Test
    public void noMoveLeavesTheOwnKingInCheck() {
        // The knight on c3 is pinned by the bishop on b4 against the king on e1, so it has no
        // moves.
        assertEquals(List.of(), targets(play("d2d4", "e7e5", "b1c3", "f8b4"), "c3"));
    }
}

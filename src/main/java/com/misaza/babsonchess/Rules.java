/*
 * Declares how a rule set supplies its starting board and each square's moves.
 */
package com.misaza.babsonchess;

import java.util.Vector;

public interface Rules {
  public Vector<Move> getMoves(GameState gameState, Square square);
  public Board getBoard();
}

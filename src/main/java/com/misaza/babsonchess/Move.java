package com.misaza.babsonchess;

import java.util.Vector;

public class Move {
  MoveStep step;
  /**
   * Moves made by other pieces in the same turn; empty for an ordinary move.
   */
  Vector<MoveStep> extraSteps;  //en passant capture, castling rook
  Move() {
    step  = new MoveStep();
    extraSteps = new Vector<MoveStep>();
  }
}

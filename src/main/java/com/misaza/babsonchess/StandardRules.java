/*
 * Generates chess moves on a grid where row 0 is white's back rank, white pawns move toward higher
 * rows, and the kings start on column 3 with the queens on column 4. getMoves picks generators by
 * piece type; each generator emits candidate destinations, including off-board squares and the
 * first blocking piece of any colour. filterMoves then drops destinations that are off the board
 * or hold a piece of the mover's colour. En passant compares against gameState.previousGame, and
 * castling asks gameState.isAttacked about the squares the king passes; both add extra MoveSteps.
 */
package com.misaza.babsonchess;

import java.io.Serializable;
import java.util.Vector;

public class StandardRules implements Rules, Serializable {
  private Move createMove(Square from, Square to) {
    Move move = new Move();
    move.step.from = from;
    move.step.to = to;
    return move;
  }
  /**
   * Walks backward so that removing index i never shifts an element not yet visited; the given
   * vector is changed in place and returned.
   */
  private Vector<Move> filterMoves(Vector<Move> moves, GameState gameState) {
    int size = moves.size();
    Move move;
    for (int i = size - 1; i >= 0; i--) {
      move = moves.elementAt(i);
      if (isInvalidMove(move,gameState)) {
        moves.remove(i);
      }
    }
    return moves;
  }
  /**
   * Returns a new vector with the first list's moves followed by the second's.
   */
  private Vector<Move> concatMoves(Vector<Move> moves, Vector<Move> newMoves) {
    Vector<Move> all = new Vector<Move>();
    all.addAll(moves);
    all.addAll(newMoves);
    return all;
  }
  /**
   * Only the destination is checked, and the origin is taken to be on the board. The bounds are
   * tested first, so the colour read never goes outside the grid. An EMPTY destination has colour
   * NONE, which never matches a mover's colour, so that move stays.
   */
  private boolean isInvalidMove(Move move, GameState gameState) {
    int pr = move.step.from.row;
    int pc = move.step.from.col;
    int qr = move.step.to.row;
    int qc = move.step.to.col;
    boolean isInvalid = false;
    if (qr < 0
            || qr > gameState.state.squares.length-1
            || qc < 0
            || qc > gameState.state.squares.length-1) {
      isInvalid = true;
    } else if(gameState.state.squares[pr][pc].color.equals(gameState.state.squares[qr][qc].color)) {
      isInvalid = true;
    }
    return isInvalid;
  }
  /**
   * Pawn direction is one row up for WHITE and one row down for any other colour; forward steps,
   * diagonal captures and en passant are collected in that order.
   */
  private Vector<Move> getPawnMoves(GameState gameState, Square from) {
    int i, x, pr, pc, qr, qc;
    int inc = 1;
    int enPassantRow;
    String color, oppositeColor;
    Vector<Move> moves = new Vector<Move>();
    Piece piece = gameState.state.squares[from.row][from.col];
    color = piece.color;
    oppositeColor = color.equals("WHITE") ? "BLACK" : "WHITE";
    pr = from.row;
    pc = from.col;

    // Check moving 1 or 2 squares forward
    int maxSteps = 2;
    qr = pr;
    qc = pc;
    for (i = 0; i < maxSteps; i++) {
      qr = color.equals("WHITE") ? qr + 1 : qr - 1;
      if (qr >= 0 && qr <= gameState.state.squares.length - 1 && qc >= 0 && qc <= gameState.state.squares.length - 1) {
        // The second step is offered only to an unmoved pawn: a white pawn at (1,4) with (2,4) and
        // (3,4) empty gets both squares, but once it has moved it gets only one.
        if (i != 1 || !piece.moved) {
          // A piece on the first square also blocks the two-step move.
          if (gameState.state.squares[qr][qc].type.equals("EMPTY")) {
            moves.add(createMove(from, new Square(qr, qc)));
          } else {
            break;
          }
        }
      }
    }

    // Check capturing diagonally
    maxSteps = 1;
    // Runs once. Each side column x = -1 and +1 becomes a capture only when a piece of the
    // opposite colour stands one row ahead, so an empty square (colour NONE) or an own piece never
    // qualifies.
    for (i = 0; i < maxSteps; i++) {
      for (x = -1; x < 2; x += 2) {
        qr = from.row;
        qc = from.col + x;
        qr = color.equals("WHITE") ? qr + 1 : qr - 1;
        if (qr >= 0 && qr <= gameState.state.squares.length - 1 && qc >= 0 && qc <= gameState.state.squares.length - 1) {
          if (gameState.state.squares[qr][qc].color.equals(oppositeColor)) {
            moves.add(createMove(from, new Square(qr, qc)));
          }
        }
      }
    }

    // Check en passant
    enPassantRow = color.equals("WHITE") ? 4 : 3;
    inc = color.equals("WHITE") ? 1 : -1;
    // With no previous state, as before the first move, en passant is never offered.
    if (gameState.previousGame != null) {
      if(from.row == enPassantRow) {
        for (i = -1; i < 2; i += 2) {
          // The landing row is always 2 or 5, so in practice this guards the side columns: a pawn
          // on col 0 skips i = -1.
          if (enPassantRow + inc >= 0 && enPassantRow + inc < gameState.state.squares.length
                  && from.col + i >= 0 && from.col + i < gameState.state.squares.length) {
            Piece inFront = gameState.state.squares[enPassantRow + inc][from.col + i];
            Piece previous = gameState.state.squares[enPassantRow][from.col + i];
            Piece previousPrevious = gameState.previousGame.state.squares[enPassantRow][from.col + i];
            // Requires an enemy pawn beside this pawn now, that same square empty in the previous
            // state and the landing square empty now, so that pawn arrived on the last move.
            if (previous.type.equals("PAWN")
                    && previous.color.equals(oppositeColor)
                    && previousPrevious.type.equals("EMPTY")
                      && inFront.type.equals("EMPTY")
                    // The square it crossed was empty too, so it came two squares, not one.
                    && gameState.previousGame.state.squares[enPassantRow + inc][from.col + i].type.equals("EMPTY")) {
              Move move = createMove(from, new Square(enPassantRow + inc, from.col + i));
              // The extra step names the passed pawn's square, on this pawn's row in the
              // neighbouring column.
              MoveStep moveStep = new MoveStep(new Square(enPassantRow,from.col + i));
              move.extraSteps.add(moveStep);
              moves.add(move);
            }
          }
        }
      }
    }

    return moves;
  }
  /**
   * Casts four rays in the order +row, -row, +col, -col. Each ray adds squares until it reaches an
   * edge or has added the first occupied square, whose colour filterMoves judges later. From (0,0)
   * on the start board the +row ray adds only (1,0), which the filter then removes as white's own
   * pawn.
   */
  private Vector<Move> getRookMoves(GameState gameState, Square from) {
    Vector<Move> moves = new Vector<Move>();
    int i, pr, pc, qr, qc;
    int maxSteps = 4;
    boolean continueForward;

    for (i = 0; i < maxSteps; i++) {
      pr = from.row;
      pc = from.col;
      continueForward = true;

      while (continueForward) {
        switch(i) {
          case 0:
            if (pr < gameState.state.squares.length - 1) {
              qr = pr + 1;
              qc = pc;
            } else {
              continueForward = false;
              continue;
            }
            break;
          case 1:
            if (pr > 0) {
              qr = pr - 1;
              qc = pc;
            } else {
              continueForward = false;
              continue;
            }
            break;
          case 2:
            if (pc < gameState.state.squares.length - 1) {
              qr = pr;
              qc = pc + 1;
            } else {
              continueForward = false;
              continue;
            }
            break;
          case 3:
            if (pc > 0) {
              qr = pr;
              qc = pc - 1;
            } else {
              continueForward = false;
              continue;
            }
            break;
          default:
            continue;
        }
        pr = qr;
        pc = qc;
        if (continueForward) {
          // A blocking piece is still added before the ray stops, which is how captures get in.
          continueForward = gameState.state.squares[qr][qc].type.equals("EMPTY");
          moves.add(createMove(from, new Square(qr, qc)));
        }
      }
    }

    return moves;
  }
  /**
   * x in {-2, 2} and y in {-1, 1} give two moves each, the eight knight jumps; filterMoves removes
   * the ones that land off the board.
   */
  private Vector<Move> getKnightMoves(GameState gameState, Square from) {
    Vector<Move> moves = new Vector<Move>();
    int x, y;
    for (x = -2; x < 3; x += 4) {
      for (y = -1; y < 2; y += 2) {
        moves.add(createMove(from, new Square(from.row + x, from.col + y)));
        moves.add(createMove(from, new Square(from.row + y, from.col + x)));
      }
    }
    return moves;
  }
  /**
   * Same ray walk as getRookMoves but along the four diagonals; the direction labels treat
   * increasing row as up.
   */
  private Vector<Move> getBishopMoves(GameState gameState, Square from) {
    Vector<Move> moves = new Vector<Move>();
    int i, pr, pc, qr, qc;
    int maxSteps = 4;
    boolean continueForward;

    for (i = 0; i < maxSteps; i++) {
      pr = from.row;
      pc = from.col;
      continueForward = true;

      while (continueForward) {
        switch (i) {
          case 0:  //Up-right
            if (pr < gameState.state.squares.length - 1 && pc < gameState.state.squares.length - 1) {
              qr = pr + 1;
              qc = pc + 1;
            } else {
              continueForward = false;
              continue;
            }
          break;
          case 1:   //Back-left
            if (pr > 0 && pc > 0) {
              qr = pr - 1;
              qc = pc - 1;
            } else {
              continueForward = false;
              continue;
            }
          break;
          case 2:   //Back-right
            if (pr > 0 && pc < gameState.state.squares.length -1) {
              qr = pr - 1;
              qc = pc + 1;
            } else {
              continueForward = false;
              continue;
            }
          break;
          case 3:   //Up-left
            if (pr < gameState.state.squares.length - 1 && pc > 0) {
              qr = pr + 1;
              qc = pc - 1;
            } else {
              continueForward = false;
              continue;
            }
          break;
          default:
            continue;
        }
        pr = qr;
        pc = qc;
        if (continueForward) {
          continueForward = gameState.state.squares[qr][qc].type.equals("EMPTY");
          moves.add(createMove(from, new Square(qr, qc)));
        }
      }
    }
    return moves;
  }
  private Vector<Move> getKingMoves(GameState gameState, Square from) {
    Vector<Move> moves = new Vector<Move>();
    int i, x;
    Piece piece = gameState.state.squares[from.row][from.col];

    // For i = -1 and 1, the four adds give the vertical, horizontal and both diagonal neighbours,
    // eight in all; filterMoves removes the ones off the board.
    for (i = -1; i < 2; i += 2) {
      moves.add(createMove(from, new Square(from.row + i, from.col)));
      moves.add(createMove(from, new Square(from.row, from.col + i)));
      moves.add(createMove(from, new Square(from.row + i, from.col + i)));
      moves.add(createMove(from, new Square(from.row - i, from.col + i)));
    }
    // Only the side to move castles: castling never attacks a square, and its test asks
    // isAttacked, which asks for the other side's moves.
    if (!piece.moved && piece.color.equals(gameState.state.getTurnColor())) {
      String color = piece.color;
      Square check1;
      Square check2;
      // Back rank row is 0 for white and 7 for black. The king starts on col 3, so col 0 holds the
      // kingside rook and col 7 the queenside rook.
      x = color.equals("WHITE") ? 0 : 7;
      Piece queensideRook = gameState.state.squares[x][7];
      Piece kingsideRook = gameState.state.squares[x][0];
      Move move;

      //Kingside castling
      if (!kingsideRook.moved && kingsideRook.type.equals("ROOK")) {
        check1 = new Square(x, 1);
        check2 = new Square(x, 2);
        if (gameState.state.squares[x][1].type.equals("EMPTY")) {
          if (gameState.state.squares[x][2].type.equals("EMPTY")) {
            // The two squares the king crosses and lands on are checked for attack here;
            // GameState.legalMovesFrom tests the king's own square.
            if (!gameState.isAttacked(check1) && !gameState.isAttacked(check2)) {
              move = createMove(from,new Square(x, 1));
              Square rookFrom = new Square(x, 0);
              Square rookTo = new Square(x, 2);
              MoveStep moveStep = new MoveStep(rookFrom,rookTo);
              move.extraSteps.add(moveStep);
              moves.add(move);
            }
          }
        }
      }

      //Queenside castling
      if (!queensideRook.moved && queensideRook.type.equals("ROOK")) {
        check1 = new Square(x, 4);
        check2 = new Square(x, 5);
        if (gameState.state.squares[x][4].type.equals("EMPTY")) {
          if (gameState.state.squares[x][5].type.equals("EMPTY")) {
            if (gameState.state.squares[x][6].type.equals("EMPTY")) {
              if (!gameState.isAttacked(check1) && !gameState.isAttacked(check2)) {
                move = createMove(from,new Square(x,5));
                Square rookFrom = new Square(x, 7);
                Square rookTo = new Square(x, 4);
                MoveStep moveStep = new MoveStep(rookFrom,rookTo);
                move.extraSteps.add(moveStep);
                moves.add(move);
              }
            }
          }
        }
      }
    }
    return moves;
  }

  /**
   * Every cell gets a Piece, so later reads never meet null: rows 2 to 5 are empty, pawns stand on
   * rows 1 and 6, and the back ranks are rows 0 and 7.
   */
  @Override
  public Board getBoard() {
    Board board = new Board();
    int i, j;
    String color;

    for (i = 2; i < 6; i++) {
      for (j = 0; j < board.squares.length; j++) {
        board.squares[i][j] = new Piece();
      }
    }

    for (j = 0; j < board.squares.length; j++) {
      board.squares[1][j] = new Piece("PAWN","WHITE");
      board.squares[6][j] = new Piece("PAWN","BLACK");
    }

    color = "WHITE";
    i = 0;
    // Two passes, white on row 0 and then black on row 7, with the same column layout.
    for (int z = 0; z < 2; z++) {
      board.squares[i][0] = new Piece("ROOK",color);
      board.squares[i][7] = new Piece("ROOK",color);
      board.squares[i][1] = new Piece("KNIGHT",color);
      board.squares[i][6] = new Piece("KNIGHT",color);
      board.squares[i][2] = new Piece("BISHOP",color);
      board.squares[i][5] = new Piece("BISHOP",color);
      board.squares[i][3] = new Piece("KING",color);
      board.squares[i][4] = new Piece("QUEEN",color);
      color = "BLACK";
      i = 7;
    }

    board.moveNumber = 0;

    return board;
  }

  /**
   * Returns the possible moves for the piece on the given square in gameState.
   */
  @Override
  public Vector<Move> getMoves(GameState gameState, Square from) {
    Vector<Move> moves = new Vector<Move>();
    Piece piece = gameState.state.squares[from.row][from.col];
    // An EMPTY or unknown type matches no case and yields an empty list. A queen's moves are the
    // bishop's diagonal rays plus the rook's straight ones.
    switch (piece.type) {
      case "PAWN":    moves = concatMoves(moves, getPawnMoves(gameState, from));              break;
      case "ROOK":    moves = concatMoves(moves, getRookMoves(gameState, from));             break;
      case "KNIGHT":  moves = concatMoves(moves, getKnightMoves(gameState, from));           break;
      case "BISHOP":  moves = concatMoves(moves, getBishopMoves(gameState, from));           break;
      case "QUEEN":   moves = concatMoves(moves, getBishopMoves(gameState, from));
                      moves = concatMoves(moves, getRookMoves(gameState, from));             break;
      case "KING":    moves = concatMoves(moves, getKingMoves(gameState, from));             break;
    }
    return filterMoves(moves, gameState);
  }
}

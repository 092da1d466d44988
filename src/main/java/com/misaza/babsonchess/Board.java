/*
 * Holds one chess position as an 8×8 grid of Piece objects, plus check state, move count, move
 * history and captured-piece lists. moveNumber decides whose turn it is: even means white to move,
 * and getTurnColor, getOpponentColor, findKing and recordMove all read it. The copy constructor
 * builds a fresh grid of copied pieces and fresh lists, so changing a copy leaves the source
 * board's squares and lists alone, while kingSquare is shared by reference.
 */
package com.misaza.babsonchess;

import java.io.Serializable;
import java.util.ArrayList;

public class Board implements Serializable {
  Piece squares[][];
  boolean inCheck;
  Square kingSquare;
  int moveNumber;
  /**
   * Formatted move strings, one appended per recordMove call.
   */
  ArrayList<String> moveHistory;
  ArrayList<String> blackCaptured;
  ArrayList<String> whiteCaptured;

  Board() {
    this.squares = new Piece[8][8];
    this.inCheck = false;
    this.kingSquare = null;
    this.moveNumber = 0;
    this.moveHistory = new ArrayList<String>();
    this.blackCaptured = new ArrayList<>();
    this.whiteCaptured = new ArrayList<>();
  }
  Board(Board board) {
    if(board == null) {
      board = new Board();
    }
    this.squares = new Piece[8][8];
    copySquares(board.squares);
    this.inCheck = board.inCheck;
    this.kingSquare = board.kingSquare;
    this.moveNumber = board.moveNumber;
    this.moveHistory = new ArrayList<String>(board.moveHistory);
    this.blackCaptured = new ArrayList<>(board.blackCaptured);
    this.whiteCaptured = new ArrayList<>(board.whiteCaptured);
  }

  /**
   * Both loops use this board's grid length of 8, so the source grid must be 8×8, and each of its
   * cells must hold a Piece for the Piece copy constructor to read.
   */
  private void copySquares(Piece squares[][]) {
    for(int i = 0; i < this.squares.length; i++) {
      for(int j = 0; j < this.squares.length; j++) {
        this.squares[i][j] = new Piece(squares[i][j]);
      }
    }
  }

  /*
    Find the location of the king of the side to move.
    @return the coordinates of that king, or null if there is none
  */
  public Square findKing() {
    Piece piece;

    for(int i = 0; i < this.squares.length; i++) {
      for(int j = 0; j < this.squares.length; j++) {
        piece = this.squares[i][j];
        // Every square must hold a Piece, with empty ones typed EMPTY, for this read to work; the
        // first king of the turn colour in row-then-column order is returned.
        if(piece.type.equals("KING")) {
          if(piece.color.equals(this.getTurnColor())) {
            return new Square(i,j);
          }
        }
      }
    }
    return null;
  }

  /**
   * The glyph goes into the list named for the captured piece's own colour; a piece coloured NONE
   * is not stored.
   */
  public void addCaptured(Piece capturedPiece) {
    if (capturedPiece.color.equals("WHITE")) {
      this.whiteCaptured.add(capturedPiece.getSymbol());
    } else if (capturedPiece.color.equals("BLACK")) {
      this.blackCaptured.add(capturedPiece.getSymbol());
    }
  }

  public void recordMove(String startSquare, String endSquare, Boolean isCapture) {
    String moveNumberString = "";
    String captureString = "";
    if (isCapture) {
      captureString = "x";
    }
    // An odd moveNumber means white moved, e.g. moveNumber 5 gives "3. ♙e4". Black's moves get
    // "-" plus padding instead of a number.
    String movedColor = this.moveNumber % 2 == 0 ? "BLACK" : "WHITE";
    if (movedColor.equals("WHITE")) {
      moveNumberString = Integer.toString(1 + (this.moveNumber / 2));
      moveNumberString += ".";
      moveNumberString += " ";
    } else {
      moveNumberString = "-";
      moveNumberString += "    ";
    }

    // With moveNumber 6, start "e4", end "d5" and a capture, this yields "-    e4xd5".
    String moveString = moveNumberString + startSquare + captureString + endSquare;
    this.moveHistory.add(moveString);
  }
  public String getTurnColor() {
    return this.moveNumber % 2 == 0 ? "WHITE" : "BLACK";
  }
  public String getOpponentColor() {
    return this.moveNumber % 2 == 0 ? "BLACK" : "WHITE";
  }
}

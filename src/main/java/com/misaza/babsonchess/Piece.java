/*
 * Describes what stands on one square by type and colour strings plus whether it has moved; an
 * empty square is typed EMPTY and coloured NONE. getSymbol turns a piece into a Unicode chess
 * glyph.
 */
package com.misaza.babsonchess;

import java.io.Serializable;

public class Piece implements Serializable {

  String type;
  String color;
  /**
   * Left false by every constructor except the copy constructor, which carries the value over;
   * pawn double steps and castling read it.
   */
  boolean moved;

  Piece() {
    type = "EMPTY";
    color = "NONE";
  }
  Piece(Piece piece) {
    type = piece.type;
    color = piece.color;
    moved = piece.moved;
  }
  Piece(String type, String color) {
    this.type = type;
    this.color = color;
    this.moved = false;
  }
  /**
   * Maps the type to a code from 0 to 5, then the code to a glyph. WHITE selects the outline
   * glyphs and any other colour the filled ones; an EMPTY or unknown type leaves the code at -1
   * and returns an empty string.
   */
  String getSymbol() {
    String symbol = "";
    int pieceCode = -1;
    if (this.color.equals("WHITE")) {
      switch (this.type) {
        case "KING":   pieceCode = 0; break;
        case "QUEEN":  pieceCode = 1; break;
        case "ROOK":   pieceCode = 2; break;
        case "BISHOP": pieceCode = 3; break;
        case "KNIGHT": pieceCode = 4; break;
        case "PAWN":   pieceCode = 5; break;
      }
      switch (pieceCode) {
        case 0:  symbol = "♔"; break;
        case 1:  symbol = "♕"; break;
        case 2:  symbol = "♖"; break;
        case 3:  symbol = "♗"; break;
        case 4:  symbol = "♘"; break;
        case 5:  symbol = "♙"; break;
      }
    } else {
      switch (this.type) {
        case "KING":   pieceCode = 0; break;
        case "QUEEN":  pieceCode = 1; break;
        case "ROOK":   pieceCode = 2; break;
        case "BISHOP": pieceCode = 3; break;
        case "KNIGHT": pieceCode = 4; break;
        case "PAWN":   pieceCode = 5; break;
      }
      switch (pieceCode) {
        case 0:  symbol = "♚"; break;
        case 1:  symbol = "♛"; break;
        case 2:  symbol = "♜"; break;
        case 3:  symbol = "♝"; break;
        case 4:  symbol = "♞"; break;
        case 5:  symbol = "♟"; break;
      }
    }
    return symbol;
  }
}

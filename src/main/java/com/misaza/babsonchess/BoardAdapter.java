/*
 * Supplies the 64 cells of a chess board grid, building each one from the Board's pieces, the
 * selected cell, the candidate moves and the Theme colours keyed by BoardColor. Each getView turns
 * the grid position into a Square, honouring the flipped setting, then sets that cell's tinted
 * background, selection highlight, optional coordinate label, piece image, and move or check
 * marker. setSelection swaps in the highlighted index and the move list, and cells read them the
 * next time they are drawn.
 */
package com.misaza.babsonchess;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Enumeration;
import java.util.Vector;

public class BoardAdapter extends BaseAdapter {

  static class ViewHolder {
    public ImageView background;
    public ImageView piece;
    public ImageView moveIndicator;
    public TextView coordinates;
  }
  private Context context;
  private Board board;
  /**
   * Grid position to highlight; 64 lies past the last cell (63), so no cell starts selected.
   */
  private int selectedIndex;
  private Vector<Move> moves;
  private LayoutInflater inflater;
  private boolean flipped;
  private boolean showCoordinates;

  /**
   * Drawable ids in pairs, the black image at an even index and the white one at the next odd
   * index, as getPieceImage reads them.
   */
  private Integer[] pieceImages = {
          R.drawable.br, R.drawable.wr,
          R.drawable.bb, R.drawable.wb,
          R.drawable.bk, R.drawable.wk,
          R.drawable.bn, R.drawable.wn,
          R.drawable.bp, R.drawable.wp,
          R.drawable.bq, R.drawable.wq,
  };

  public BoardAdapter(Context context, Board board, boolean flipped, boolean showCoordinates) {
    this.context = context;
    inflater = LayoutInflater.from(context.getApplicationContext());
    selectedIndex = 64;
    this.board = board;
    this.flipped = flipped;
    this.showCoordinates = showCoordinates;
    this.moves = new Vector<Move>();
  }

  /**
   * An EMPTY or unrecognised type keeps the transparent colour, so the cell shows no piece; any
   * colour other than WHITE gets the black image.
   */
  private Integer getPieceImage(Piece piece) {
    Integer image = android.R.color.transparent;
    switch (piece.type) {
      case "ROOK":      image = piece.color.equals("WHITE") ? pieceImages[1] : pieceImages[0];  break;
      case "BISHOP":    image = piece.color.equals("WHITE") ? pieceImages[3] : pieceImages[2];  break;
      case "KING":      image = piece.color.equals("WHITE") ? pieceImages[5] : pieceImages[4];  break;
      case "KNIGHT":    image = piece.color.equals("WHITE") ? pieceImages[7] : pieceImages[6];  break;
      case "PAWN":      image = piece.color.equals("WHITE") ? pieceImages[9] : pieceImages[8];  break;
      case "QUEEN":     image = piece.color.equals("WHITE") ? pieceImages[11]: pieceImages[10]; break;
    }
    return image;
  }

  /**
   * Row 0 gets a file letter, from H at col 0 up to A at col 7, and col 7 gets a rank digit, from
   * 1 at row 0 up to 8 at row 7. So (0,7) gives "A1", (3,7) gives "4", (0,0) gives "H", and every
   * inner square gives an empty string.
   */
  private String getCoordinateLabel(Square square) {
    int row = square.row;
    int col = square.col;
    String letter = "";
    if (row == 0) {
      if(col == 7)
        letter += "A";
      else if(col == 6)
        letter += "B";
      else if(col == 5)
        letter += "C";
      else if(col == 4)
        letter += "D";
      else if(col == 3)
        letter += "E";
      else if(col == 2)
        letter += "F";
      else if(col == 1)
        letter += "G";
      else if(col == 0)
        letter += "H";
    }
    if (col == 7) {
      if(row == 0)
        letter += "1";
      else if(row == 1)
        letter += "2";
      else if(row == 2)
        letter += "3";
      else if(row == 3)
        letter += "4";
      else if(row == 4)
        letter += "5";
      else if(row == 5)
        letter += "6";
      else if(row == 6)
        letter += "7";
      else if(row == 7)
        letter += "8";
    }
    return letter;
  }

  /**
   * On even rows the two drawables swap, so colours alternate by row as well as by column: (0,0)
   * gets lightsquare, (0,1) darksquare and (1,0) darksquare.
   */
  public Integer getSquareColor(Square square) {
    Integer light = R.drawable.lightsquare;
    Integer dark = R.drawable.darksquare;
    if (square.row % 2 == 0) {
      light = R.drawable.darksquare;
      dark = R.drawable.lightsquare;
    }
    if (square.col % 2 == 0) {
      return dark;
    } else {
      return light;
    }
  }

  /**
   * Keeps the given vector itself, not a copy; cells show the new selection once they are drawn
   * again.
   */
  public void setSelection(int selectedIndex, Vector<Move> moves) {
    this.selectedIndex = selectedIndex;
    this.moves = moves;
  }

  /**
   * Light when row and col parities match, e.g. (0,0) is light and (0,1) is dark, as in
   * getSquareColor.
   */
  public boolean isLightSquare(Square square) {
    boolean light = square.row % 2 != 0;
    light = square.col % 2 == 0 ? !light : light;
    return light;
  }

  @Override
  public int getCount() {
    // One cell for each square of the 8×8 board.
    return 64;
  }

  @Override
  public Object getItem(int position) {
    // Cells are built from their position alone, so no item object or stable id is given.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder viewHolder;

    Square square = new Square(position, this.flipped);

    // A recycled cell still shows what its last position set, so every part below is reset or
    // overwritten for the new position.
    if (view == null) {
      view = inflater.inflate(R.layout.square, null);
    }

    viewHolder = new ViewHolder();

    //Set the background image
    viewHolder.background = view.findViewById(R.id.square_background);
    // The light/dark branch below replaces this image and adds the theme tint.
    viewHolder.background.setImageResource(getSquareColor(square));
    if (isLightSquare(square)) {
      viewHolder.background.setImageResource(R.drawable.lightsquare);
      viewHolder.background.setColorFilter(Theme.getInstance().colors.get(BoardColor.Squares_Light));
    } else {
      viewHolder.background.setImageResource(R.drawable.darksquare);
      viewHolder.background.setColorFilter(Theme.getInstance().colors.get(BoardColor.Squares_Dark));
    }

    //Highlight the selected square
    if (position == selectedIndex) {
      view.setBackgroundColor(Theme.getInstance().colors.get(BoardColor.Squares_Selection));
    } else {
      // Clears any selection highlight a recycled cell may still carry.
      view.setBackgroundColor(Color.TRANSPARENT);
    }

    //Set the coordinate labels
    viewHolder.coordinates = view.findViewById(R.id.coordinates);
    if (showCoordinates) {
      viewHolder.coordinates.setText(getCoordinateLabel(square));
    }

    //Set the piece image
    viewHolder.piece = view.findViewById(R.id.piece);
    viewHolder.piece.setImageResource(getPieceImage(board.squares[square.row][square.col]));

    //Set the move indicators
    viewHolder.moveIndicator = view.findViewById(R.id.move);
    // Cleared first so a recycled cell loses an old marker; the loop and the check test below may
    // then set one.
    viewHolder.moveIndicator.setImageResource(android.R.color.transparent);

    // A move marks this cell when its destination, mapped with the same flip setting, equals the
    // position; several matching moves just set the same circle.
    for (Enumeration<Move> e = moves.elements(); e.hasMoreElements(); ) {
      if (e.nextElement().step.to.toIndex(flipped) == position) {
        viewHolder.moveIndicator.setImageResource(R.drawable.circle);
        viewHolder.moveIndicator.setColorFilter(Theme.getInstance().colors.get(BoardColor.Squares_MoveIndicator));
      }
    }

    //Indicate check on the appropriate square
    if (board.kingSquare != null && board.kingSquare.toIndex(flipped) == position && board.inCheck) {
      viewHolder.moveIndicator.setImageResource(R.drawable.checkcircle);
    }

    view.setTag(viewHolder);
    return view;

  }

}

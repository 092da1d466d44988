/*
 * Keys for the board colours that cells read from Theme.
 */
package com.misaza.babsonchess;

enum BoardColor {
  Squares_Dark,
  Squares_Light,
  Squares_MoveIndicator,
  Squares_Selection
};

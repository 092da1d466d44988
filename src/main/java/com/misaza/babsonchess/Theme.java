/*
 * Holds one shared map from board color roles to packed color ints, filled once in the private
 * constructor. getInstance always returns that same object.
 */
package com.misaza.babsonchess;

import java.util.HashMap;
import java.util.Map;

class Theme
{
    private static final Theme instance = new Theme();
    static Theme getInstance() { return instance; }

    Map<BoardColor,Integer> colors = new HashMap<BoardColor, Integer>();

    private Theme()
    {
        colors.put(BoardColor.Squares_Dark, 0xCC7777CF);
        colors.put(BoardColor.Squares_Light, 0xCCCCCCCC);
        colors.put(BoardColor.Squares_MoveIndicator, 0xCC066000);
        colors.put(BoardColor.Squares_Selection, 0xCC4444FF);
    }
}

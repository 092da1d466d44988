/*
 * A board coordinate, with conversions between a 0–63 grid index and a row and column, and a
 * square name for the move history.
 */
package com.misaza.babsonchess;

import java.io.Serializable;

public class Square implements Serializable
{
    public Square(int row, int col)
    {
        this.row = row;
        this.col = col;
    }

    public Square(int i, boolean flipped)
    {
        // When unflipped, the index is reversed: index 0 becomes 63, giving row 7, column 7. When
        // flipped, index 0 is row 0, column 0.
        if (!flipped)
            i = 64 - i - 1;
        this.row = i / 8;
        this.col = i % 8;
    }

    public int toIndex(boolean flipped)
    {
        int i = row * 8 + col;
        // Reverses the index the same way the constructor does, so row 7, column 7 unflipped gives
        // index 0.
        if (!flipped)
            i =  64 - i - 1;
        return i;
    }

    public int row;
    public int col;

    public String toString()
    {
        String result = "";
        // Column 0 is named h and column 7 is a, and row 0 is 1. For example, row 3, column 4
        // gives "d4". Values outside 0–7 add nothing.
        switch (col)
        {
            case 0: result = result + "h"; break;
            case 1: result = result + "g"; break;
            case 2: result = result + "f"; break;
            case 3: result = result + "e"; break;
            case 4: result = result + "d"; break;
            case 5: result = result + "c"; break;
            case 6: result = result + "b"; break;
            case 7: result = result + "a"; break;
        }
        switch (row)
        {
            case 0: result = result + "1"; break;
            case 1: result = result + "2"; break;
            case 2: result = result + "3"; break;
            case 3: result = result + "4"; break;
            case 4: result = result + "5"; break;
            case 5: result = result + "6"; break;
            case 6: result = result + "7"; break;
            case 7: result = result + "8"; break;
        }
        return result;
    }
}

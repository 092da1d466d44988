/*
 * One part of a move: either a piece going from one square to another, or, when isMove is false,
 * the removal of the piece on from.
 */
package com.misaza.babsonchess;

public class MoveStep
{
    Square from;
    Square to;
    boolean isMove;

    MoveStep()
    {
        this.isMove = true;
    }

    MoveStep(Square from)
    {
        this.isMove = false;
        this.from = from;
        this.to = null;
    }

    MoveStep(Square from, Square to)
    {
        this.isMove = true;
        this.from = from;
        this.to = to;
    }
}

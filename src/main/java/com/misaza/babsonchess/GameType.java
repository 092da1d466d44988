/*
 * Game kinds; the GameState constructor creates rules only for CHESS.
 */
package com.misaza.babsonchess;

public enum GameType
{
    CHESS, CHECKERS
}

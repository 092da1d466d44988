/*
 * Four swipe directions, of which SwipeDetector only reports LEFT and RIGHT.
 */
package com.misaza.babsonchess;

enum Direction
{
    DOWN, LEFT, RIGHT, UP
}

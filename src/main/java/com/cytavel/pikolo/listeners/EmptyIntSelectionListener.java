/*
 * Implements IntSelectionListener with callbacks that ignore the item, for callers that need a
 * listener but no reaction.
 */
package com.cytavel.pikolo.listeners;

public class EmptyIntSelectionListener implements IntSelectionListener {

    @Override
    public void onItemSelected(int item) {

    }

    @Override
    public void onItemDeselected(int item) {

    }

    @Override
    public void onItemChanged(int item) {

    }

}

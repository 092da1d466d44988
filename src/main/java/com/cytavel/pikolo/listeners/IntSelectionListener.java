/*
 * Declares three callbacks, each receiving an int item, for selection, deselection and change.
 */
package com.cytavel.pikolo.listeners;

public interface IntSelectionListener {

    void onItemSelected(int item);

    void onItemDeselected(int item);

    void onItemChanged(int item);

}

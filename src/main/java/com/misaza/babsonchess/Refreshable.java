/*
 * Declares one no-argument refresh call for implementers to define.
 */
package com.misaza.babsonchess;

interface Refreshable {
  void refresh();
}

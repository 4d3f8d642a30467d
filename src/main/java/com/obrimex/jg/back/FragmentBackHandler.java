/*
 * Declares a single callback, onBackPressed, which the implementer answers with a boolean.
 */
package com.obrimex.jg.back;

public interface FragmentBackHandler {
    boolean onBackPressed();
}

/*
 * Callbacks invoked when the filter or the search text is closed.
 */
package com.syrivex.traveldoc.objects.interfaces;

public interface ICloseListener {
    void onCloseFilter();

    void onCloseSearchText();
}

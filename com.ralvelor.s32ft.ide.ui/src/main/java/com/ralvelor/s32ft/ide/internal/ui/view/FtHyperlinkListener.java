package com.ralvelor.s32ft.ide.internal.ui.view;

/**
 * Listener of hyperlink UI actions.
 *
 */
interface FtHyperlinkListener
{
    /**
     * Method which is called when hyperlink is activated (clicked and so on).
     */
    void linkActivated();
}

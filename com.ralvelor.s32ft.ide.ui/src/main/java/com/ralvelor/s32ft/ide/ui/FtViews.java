/*
 * Holds the identifier string used for the plug-in's simple view.
 */
package com.ralvelor.s32ft.ide.ui;

public interface FtViews
{
    public static final String SIMPLE_VIEW_ID = "com.ralvelor.s32ft.ide.ui.simpleView";
}

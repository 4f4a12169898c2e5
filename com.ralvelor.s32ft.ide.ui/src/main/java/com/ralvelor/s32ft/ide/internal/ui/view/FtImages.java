package com.ralvelor.s32ft.ide.internal.ui.view;

/** @noreference class with images constants */
public class FtImages {

	/**
	 * Bundle id paired with the icon paths that follow. The paths are relative to a bundle root
	 * and are only meaningful together with such an id.
	 */
	public static final String ORG_ECLIPSE_EQUINOX_P2_UI = "org.eclipse.equinox.p2.ui"; //$NON-NLS-1$
	public static final String IU_REMOVE_PNG = "icons/obj/" + "iu_remove.png"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String IU_UPDATE_OBJ_PNG = "icons/obj/" + "iu_update_obj.png"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String IU_DOWNGRADED_PNG = "icons/obj/" + "iu_downgraded.png"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String IU_UPGRADED_PNG = "icons/obj/" + "iu_upgraded.png"; //$NON-NLS-1$ //$NON-NLS-2$

	public static final String COM_RALVELOR_S32FT_IDE_UI = "com.ralvelor.s32ft.ide.ui"; //$NON-NLS-1$
	public static final String IU_SYNCED_PNG = "icons/full/elcl16/" + "synced.png"; //$NON-NLS-1$

}

package com.ralvelor.s32ft.ide.internal.ui.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Manages the monospaced Font used to render text. The same Font is shared per
 * display, see {@link #getMonospacedFont(Display)}
 */
public class SWTFontUtils {

	/**
	 * Each array is handed whole to the Font constructor; sizes are in points.
	 */
	private static final FontData[] LINUX_GTK_DATA = new FontData[] { new FontData("Monospace", 10, SWT.NORMAL) }; //$NON-NLS-1$
	private static final FontData[] LINUX_DATA = new FontData[] { new FontData("adobe-courier", 12, SWT.NORMAL) }; //$NON-NLS-1$
	private static final FontData[] MACOSX_DATA = new FontData[] { new FontData("Monaco", 11, SWT.NORMAL), //$NON-NLS-1$
			new FontData("Courier", 12, SWT.NORMAL), //$NON-NLS-1$
			new FontData("Courier New", 12, SWT.NORMAL) }; //$NON-NLS-1$
	private static final FontData[] WINDOWS_DATA = new FontData[] { new FontData("Consolas", 10, SWT.NORMAL), //$NON-NLS-1$
			new FontData("Courier New", 10, SWT.NORMAL) }; //$NON-NLS-1$
	private static final FontData[] DEFAULT_DATA = new FontData[] { new FontData("Courier New", 10, SWT.NORMAL), //$NON-NLS-1$
			new FontData("Courier", 10, SWT.NORMAL), //$NON-NLS-1$
			new FontData("b&h-lucidabright", 9, SWT.NORMAL) }; //$NON-NLS-1$

	/** The font cache, one font per display. */
	private static final Map<Display, Font> FONTS_MAP = new ConcurrentHashMap<>();

	/**
	 * Returns the monospaced Font for the given display
	 *
	 * @param display the display to get the Font for
	 * @return the desired {@link org.eclipse.swt.graphics.Font}
	 */
	public static Font getMonospacedFont(Display display) {
		// At most one font is created per display, even with concurrent callers. The font is
		// shared, so callers must not dispose it.
		return FONTS_MAP.computeIfAbsent(display, d -> createFont(d));
	}

	private static Font createFont(Display display) {
		FontData[] fontDatas;
		switch (Platform.getOS()) {
		case Platform.OS_WIN32:
			fontDatas = WINDOWS_DATA;
			break;
		case Platform.OS_MACOSX:
			fontDatas = MACOSX_DATA;
			break;
		case Platform.OS_LINUX:
			// On Linux the window system decides between the GTK list and the fallback list.
			switch (Platform.getWS()) {
			case Platform.WS_GTK:
				fontDatas = LINUX_GTK_DATA;
				break;
			default:
				fontDatas = LINUX_DATA;
				break;
			}
			break;
		default:
			fontDatas = DEFAULT_DATA;
		}
		Font font = new Font(display, fontDatas);
		// Runs when the display is disposed. The entry is removed first, so a later lookup for
		// that display cannot return the disposed font.
		display.disposeExec(() -> {
			FONTS_MAP.remove(display);
			font.dispose();
		});
		return font;
	}
}

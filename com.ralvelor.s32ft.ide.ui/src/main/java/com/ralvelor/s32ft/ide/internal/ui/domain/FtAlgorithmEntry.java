/*
 * Binary entry for flash algorithm files: its name is cut at the last "_algo." and underscores
 * become spaces, so an inherited name "my_chip_algo.bin" becomes "my chip".
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import java.nio.file.Path;

public class FtAlgorithmEntry extends FtBinaryEntry {
    public FtAlgorithmEntry(Path path) {
        super(path);
    }

    @Override
    public String getName() {
        String name = super.getName();
        int i = name.lastIndexOf("_algo."); //$NON-NLS-1$
        if (i > 0) {
            name = name.substring(0, i);
        }
        name = name.replace('_', ' ');
        return name;
    }
}

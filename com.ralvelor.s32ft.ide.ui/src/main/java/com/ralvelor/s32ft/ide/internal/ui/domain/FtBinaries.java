/*
 * Locates the flash tool executable and two sets of .bin files under one installation directory.
 * The constructor resolves the executable path and scans the flash and targets subdirectories. It
 * wraps each flash file as an FtAlgorithmEntry and each target file as an FtTargetEntry. A null or
 * empty directory leaves the executable path null and both lists empty.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class FtBinaries {
    private static final String BIN_EXT = ".bin"; //$NON-NLS-1$
    /**
     * Relative to the installation directory; the .exe suffix is added only when the platform OS
     * is win32.
     */
    private static final String EXE_PATH = "bin/S32FlashTool" + ("win32".equals(Platform.getOS()) ? ".exe" : "");

    private static final String FLASHES_PATH = "flash";

    private static final String TARGETS_PATH = "targets";

    private Path exePath;

    private List<FtBinaryEntry> flashes = Collections.emptyList();

    private List<FtBinaryEntry> targets = Collections.emptyList();

    public FtBinaries(String binaryDirectory) {
        if (binaryDirectory == null || binaryDirectory.isEmpty()) {
            return;
        }
        Path path = Paths.get(binaryDirectory);
        this.exePath = path.resolve(EXE_PATH);
        initFlashes(path);
        initTargets(path);
    }

    public List<FtBinaryEntry> getFlashes() {
        return flashes;
    }

    public List<FtBinaryEntry> getTargets() {
        return targets;
    }

    public Path getExePath() {
        return exePath;
    }

    private void initFlashes(Path path) {
        flashes = initCollection(path.resolve(FLASHES_PATH), p -> new FtAlgorithmEntry(p));
    }

    private void initTargets(Path path) {
        targets = initCollection(path.resolve(TARGETS_PATH), p -> new FtTargetEntry(p));
    }

    /**
     * Keeps only direct children whose full path string ends with .bin, compared case-sensitively,
     * with no sorting applied. A missing directory or a plain file gives an empty list. A read
     * failure is logged and also gives an empty list, so callers never receive null.
     */
    private static List<FtBinaryEntry> initCollection(Path path, Function<Path, FtBinaryEntry> mapper) {
        if (Files.exists(path) && Files.isDirectory(path)) {
            try (Stream<Path> files = Files.list(path)) {
                return files //
                    .filter(p -> p.toString().endsWith(BIN_EXT)) //
                    .map(mapper) //
                    .collect(Collectors.toList());
            } catch (IOException e) {
                FtIdeUiActivator.getInstance().log(FtIdeUiActivator.getInstance().createError(
                    NLS.bind(DomainMessages.FtBinaries_cannot_read_content_of_0_directory, path), e));
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }
}

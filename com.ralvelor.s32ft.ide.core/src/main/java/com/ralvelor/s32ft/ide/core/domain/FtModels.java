/*
 * Resolves the model's selected target or algorithm id to a Path by looking it up in the matching
 * artifact list with FtBinaryArtifact.find. Each method returns null when no entry matches, and
 * the validators use that null to skip their check.
 */
package com.ralvelor.s32ft.ide.core.domain;

import java.nio.file.Path;

public class FtModels {

    public static Path getTargetPath(FtModel model) {
        FtTargetArtifact entry = FtBinaryArtifact.find(model.getTargets(), model.getTargetId());
        if (entry == null) {
            return null;
        }
        return entry.getPath();
    }

    /**
     * Uses the same target lookup as getTargetPath but returns the artifact's separate Ethernet
     * path, which can itself be null.
     */
    public static Path getEthernetTargetPath(FtModel model) {
        FtTargetArtifact entry = FtBinaryArtifact.find(model.getTargets(), model.getTargetId());
        if (entry == null) {
            return null;
        }
        return entry.getEthernetPath();
    }

    public static Path getFlashPath(FtModel model) {
        FtAlgorithmArtifact entry = FtBinaryArtifact.find(model.getAlgorithms(), model.getAlgorithmId());
        if (entry == null) {
            return null;
        }
        return entry.getPath();
    }
}

package com.ralvelor.s32ft.ide.core.domain;

import java.nio.file.Path;

/**
 * Flash algorithm binary artifact for S32 Flash Tool.
 */
public class FtAlgorithmArtifact extends FtBinaryArtifact {
	/**
	 * Fixed at construction.
	 */
	private final boolean supportQSPI;

	/**
	 * The QSPI flag is the only state added to the base artifact.
	 */
	public FtAlgorithmArtifact(String id, String name, String description, Path path, boolean supportQSPI) {
		super(id, name, description, path);
		this.supportQSPI = supportQSPI;
	}

	/**
	 * Returns <code>true</code> if algorithm supports QSPI
	 * 
	 * @return <code>true</code> if algorithm supports QSPI
	 */
	public boolean supportsQSPI() {
		return supportQSPI;
	}
}

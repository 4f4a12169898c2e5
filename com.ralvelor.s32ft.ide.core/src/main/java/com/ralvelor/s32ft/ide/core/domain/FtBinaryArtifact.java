package com.ralvelor.s32ft.ide.core.domain;

import java.nio.file.Path;
import java.util.List;

/**
 * Binary artifact of S32 Flash Tool described by the configuration, ordered by name.
 */
public class FtBinaryArtifact implements Comparable<FtBinaryArtifact> {
	private final String id;
	private final String name;
	private final String description;
	private final Path path;

	public FtBinaryArtifact(String id, String name, String description, Path path) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.path = path;
	}

	/**
	 * Finds the artifact with the given id.
	 * 
	 * @return the artifact, or null when the id is null or no artifact has it
	 */
	public static <T extends FtBinaryArtifact> T find(List<T> artifacts, String id) {
		for (T artifact : artifacts) {
			if (artifact.getId().equals(id)) {
				return artifact;
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Path getPath() {
		return path;
	}

	@Override
	public int compareTo(FtBinaryArtifact o) {
		return name.compareTo(o.name);
	}
}

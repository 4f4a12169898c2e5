package com.ralvelor.s32ft.ide.tests;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * A fresh copy of the stand-in installation directory (stubs/s32flashtool), which a test may change.
 */
final class Stubs {
	private Stubs() {
	}

	static Path copy() {
		Path source = Paths.get(System.getProperty("stubs.dir"), "s32flashtool");
		try (Stream<Path> paths = Files.walk(source)) {
			Path target = Files.createTempDirectory("s32flashtool");
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, target.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.COPY_ATTRIBUTES);
			}
			return target;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Command lines the stand-in tool ran, except device listings. */
	static List<String> calls(Path installation) throws IOException {
		Path log = installation.resolve("stub/calls.log");
		return Files.exists(log) ? Files.readAllLines(log) : List.of();
	}
}

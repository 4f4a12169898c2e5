package com.ralvelor.s32ft.ide.core.domain;

import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;
import com.ralvelor.s32ft.ide.internal.core.config.model.FlashtoolConfig;

import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Binaries of S32 Flash Tool for a specific HW representation.
 */
public class FtBinaries {
	private static final String CONFIGS_PATH = "configs";
	/**
	 * The extension is ".exe" only on win32, giving bin/S32FlashTool.exe there and
	 * bin/S32FlashTool elsewhere.
	 */
	private static final String EXE_EXT = "win32".equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String FT_EXE_PATH = "bin/S32FlashTool" + EXE_EXT; //$NON-NLS-1$
	private static final String CONVERT_EXE_PATH = "bin/sbl_gen" + EXE_EXT; //$NON-NLS-1$
	/**
	 * "**" also crosses directory boundaries, so XML files in subdirectories of configs are read
	 * too.
	 */
	private static final PathMatcher CONFIG_MATCHER = FileSystems.getDefault().getPathMatcher("glob:**.xml"); //$NON-NLS-1$

	private final Path ftExePath;
	private final Path convertExePath;
	/**
	 * The lists start empty, so the getters never return null, even when the directory is missing
	 * or the parser cannot be created.
	 */
	private List<FtAlgorithmArtifact> algorithms = Collections.emptyList();
	private List<FtTargetArtifact> targets = Collections.emptyList();
	private List<FtCanVendor> canVendors = Collections.emptyList();
	private final IStatus configStatus;

	/**
	 * Resolves a path to S32 Flash Tool executable based on specified installation
	 * directory.
	 * 
	 * @param path the installation directory
	 * @return the path to executable
	 */
	public static Path resolveFtExe(Path path) {
		// Uses the same relative path as the constructor, so both resolve to the same executable.
		return path.resolve(FT_EXE_PATH);
	}

	/**
	 * Loads and validates configuration files from specified path.
	 * 
	 * @param binaryDirectory directory containing binaries for S32 Flash Tool.
	 */
	public FtBinaries(String binaryDirectory) {
		// With no directory, both executable paths stay null, the lists stay empty, and the error
		// is returned but not logged.
		if (binaryDirectory == null || binaryDirectory.isEmpty()) {
			ftExePath = null;
			convertExePath = null;
			configStatus = FtIdeCoreActivator.getInstance()
					.createError(DomainMessages.FtBinaries_the_path_to_the_flash_tool_installation_directory_is_not_defined);
			return;
		}

		Path path = Paths.get(binaryDirectory);
		ftExePath = path.resolve(FT_EXE_PATH);
		convertExePath = path.resolve(CONVERT_EXE_PATH);
		configStatus = readConfigs(path);
		// A failed multi-status is logged child by child through the activator's log().
		if (!configStatus.isOK()) {
			FtIdeCoreActivator.getInstance().log(configStatus);
		}
	}

	/**
	 * Gets flash algorithm artifacts.
	 * 
	 * @return list with algorithm artifacts
	 */
	public List<FtAlgorithmArtifact> getAlgorithms() {
		return algorithms;
	}

	/**
	 * Gets target artifacts.
	 * 
	 * @return list with target artifacts
	 */
	public List<FtTargetArtifact> getTargets() {
		return targets;
	}

	/**
	 * Gets supported CAN vendors.
	 * 
	 * @return list with CAN vendor boards
	 */
	public List<FtCanVendor> getCanVendors() {
		return canVendors;
	}

	/**
	 * Gets the path to Flash Tool executable.
	 * 
	 * @return path to Flash Tool executable
	 */
	public Path getFtExePath() {
		return ftExePath;
	}

	/**
	 * Gets the path to the S32 Flash Tool conversion executable.
	 * 
	 * @return path to the S32 Flash Tool conversion executable
	 */
	public Path getConvertExePath() {
		return convertExePath;
	}

	/**
	 * Gets configuration reading status.
	 * 
	 * @return configuration reading status
	 */
	public IStatus getConfigStatus() {
		return configStatus;
	}

	private IStatus readConfigs(Path basePath) {
		Path configPath = basePath.resolve(CONFIGS_PATH);
		FtIdeCoreActivator.getInstance()
				.log(FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO, NLS.bind(DomainMessages.FtBinaries_loding_configs_from_0, configPath)));
		// The directory is checked before the parser is built, so a missing directory skips parser
		// creation entirely.
		IStatus status = FtModelValidator.validateDirectoryPath(configPath, DomainMessages.FtBinaries_config);
		if (!status.isOK()) {
			return FtIdeCoreActivator.getInstance().createError(NLS.bind(DomainMessages.FtBinaries_error_reading_config_0, status.getMessage()));
		}

		final FtConfigParser parser;
		try {
			parser = new FtConfigParser();
		} catch (Exception e) {
			return FtIdeCoreActivator.getInstance().createError(NLS.bind(DomainMessages.FtBinaries_error_reading_config_0, e.getMessage()), e);
		}

		final MultiStatus ms = FtIdeCoreActivator.getInstance().createMultiStatus();
		// Fresh mutable lists replace the empty defaults only once the directory and parser checks
		// pass. Items are appended in file-walk order, which the file system determines.
		algorithms = new ArrayList<>();
		targets = new ArrayList<>();
		canVendors = new ArrayList<>();

		try {
			Files.walkFileTree(configPath, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					// A file that fails is recorded in ms, and the walk continues. A file failing
					// partway through may already have added its algorithms or targets.
					if (CONFIG_MATCHER.matches(file)) {
						try {
							FlashtoolConfig config = parser.parse(file);
							algorithms.addAll(FtConfigParser.getAlgorithms(basePath, config));
							targets.addAll(FtConfigParser.getTargets(basePath, config));
							canVendors.addAll(FtConfigParser.getCanVendors(basePath, config));
						} catch (Exception e) {
							ms.add(FtIdeCoreActivator.getInstance()
									.createError(NLS.bind(DomainMessages.FtBinaries_error_reading_config_0_1, file, e.getMessage()),
											e));
						}
					}
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (Exception e) {
			// A walk failure keeps whatever artifacts were collected before it.
			ms.add(FtIdeCoreActivator.getInstance()
					.createError(NLS.bind(DomainMessages.FtBinaries_error_reading_config_0, e.getMessage()), e));
		}

		// The result is OK only if no child error was added.
		return ms;
	}
}

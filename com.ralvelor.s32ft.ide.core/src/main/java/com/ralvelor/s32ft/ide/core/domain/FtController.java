/*
 * Builds command lines for the external flash tool from the shared FtModel and runs them through
 * the inherited process runner. The readers that detect devices are paused while a process runs.
 * Each executeX method first checks the communication settings and shows an error dialog if they
 * fail. It then starts an argument list with the executable path and appends flags, adding the
 * matching validator to a composite for each flag. Finally it hands both to execute, which stops
 * detection, logs the command and calls super.start. finished restarts detection for the selected
 * device. launchCmdLine instead opens a command prompt prefilled with arguments rather than
 * running the tool.
 */
package com.ralvelor.s32ft.ide.core.domain;

import com.ralvelor.s32ft.ide.core.can.FtCanReaderProcessManager;
import com.ralvelor.s32ft.ide.core.ethernet.FtEthernetReaderProcessManager;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunner;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunnerListener;
import com.ralvelor.s32ft.ide.core.prompt.FtCommandPromptFactory;
import com.ralvelor.s32ft.ide.core.serial.FtSerialReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class FtController extends FtProcessRunner<FtModel> {

	/**
	 * Fills the CAN port and serial fields when unset, and is the algorithm argument when no flash
	 * path exists.
	 */
	private static final String EMPTY = "";

	private final FtModel ftModel;

	private final FtCanReaderProcessManager canReaderProcessManager;

	private final FtSerialReaderProcessManager serialReaderProcessManager;

	private final FtEthernetReaderProcessManager ethernetReaderProcessManager;

	public FtController(final FtModel ftModel,
			final FtCanReaderProcessManager canReaderProcessManager,
			final FtSerialReaderProcessManager serialReaderProcessManager,
			final FtEthernetReaderProcessManager ethernetReaderProcessManager) {
		super(true);
		this.ftModel = ftModel;
		this.canReaderProcessManager = canReaderProcessManager;
		this.serialReaderProcessManager = serialReaderProcessManager;
		this.ethernetReaderProcessManager = ethernetReaderProcessManager;
	}

	/**
	 * Blocked so that every run goes through execute, which pauses detection and supplies a
	 * validator.
	 */
	@Override
	public boolean start() {

		throw new IllegalStateException("Use executeX methods instead.");
	}

	private void execute(final List<String> arguments, final Validator<FtModel> validator) {

		// stop the device detection while the process runs
		stopDetectDevices();

		// Arguments are joined with single spaces and no quoting, so the logged line is for
		// reading only.
		logInfo(NLS.bind("Launch process: \"{0}\"", String.join(" ", arguments)));

		// A run refused before it started, as by its validator, restarts the detection stopped
		// above. A run refused because another one is active leaves that run's detection stopped.
		if (!super.start(validator, ftModel, arguments) && isFinished()) {
			startDetectDevices();
		}
	}

	/**
	 * The base class finishes first, then the reader for the current device is started again.
	 */
	@Override
	protected void finished() {

		super.finished();

		// restart device detection
		startDetectDevices();
	}

	private void logInfo(String text) {
		FtIdeCoreActivator.getInstance()
				.log(FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO, text));
	}

	/**
	 * Only one reader is started. If several flags are set, CAN wins over COM and COM wins over
	 * Ethernet.
	 */
	private void startDetectDevices() {

		boolean enableCAN = ftModel.isCanEnabled();
		boolean enableCOM = ftModel.isComEnabled();
		boolean enableEthernet = ftModel.isEthernetEnabled();

		if (enableCAN) {
			canReaderProcessManager.start();
		} else if (enableCOM) {
			serialReaderProcessManager.start();
		} else if (enableEthernet) {
			ethernetReaderProcessManager.start();
		} else {
			logInfo("Detect device processes not started because of an unknown value="
					+ ftModel.getCommunicationDevice());
		}
	}

	/**
	 * All three readers are stopped whatever device is selected, so a device change between start
	 * and stop leaves none running.
	 */
	private void stopDetectDevices() {
		canReaderProcessManager.stop();
		serialReaderProcessManager.stop();
		ethernetReaderProcessManager.stop();
	}

	/**
	 * Only the communication arguments are built into the prompt's command line. Each is prefixed
	 * with a space and the result is trimmed. The target and algorithm fields show "[target]" and
	 * "[algorithm]" when the model has no path for them. Any exception, including the ones thrown
	 * here for a missing executable or an unopened prompt, is reported through
	 * indicateOperationNotStarted.
	 */
	public void launchCmdLine() {
		try {
			final FtModelCompositeValidator validator = new FtModelCompositeValidator();

			List<String> arguments = new ArrayList<>();
			addCommunicationArguments(arguments, validator);
			StringBuilder commandLine = new StringBuilder();
			for (String string : arguments) {
				commandLine.append(" ");
				commandLine.append(string);
			}

			// fill fields for cmd prompt
			Path cmdLineExecutable = ftModel.getFtExePath();
			if (cmdLineExecutable == null) {
				throw new IllegalStateException(NLS.bind(DomainMessages.FtModelValidator_the_path_to_0_is_not_defined,
						DomainMessages.FtModelValidator_flash_tool_executable));
			}

			String targetName = "[target]";
			if (FtModels.getTargetPath(ftModel) != null) {
				targetName = FtModels.getTargetPath(ftModel).toString();
			}

			String algorithmName = "[algorithm]";
			if (FtModels.getFlashPath(ftModel) != null) {

				algorithmName = createFlashAlgorithmArgument();
			}

			// show the command prompt with all fields prefilled

			String initialFolder = ".";
			// The prompt opens in the executable's folder, or "." when the path has no parent.
			if (cmdLineExecutable.getParent() != null) {
				initialFolder = cmdLineExecutable.getParent().toString();
			}

			if (!FtCommandPromptFactory.getInstance().launch(
					" " + DomainMessages.FtUserMessage_command_prompt_title, initialFolder,
					targetName, algorithmName, commandLine.toString().trim(),
					ftModel.isEthernetEnabled())) {
				throw new IllegalStateException(DomainMessages.FtUserMessage_command_prompt_not_opened);
			}

		} catch (Exception e) {
			e.printStackTrace();
			super.indicateOperationNotStarted(
					NLS.bind(DomainMessages.FtUserMessage_operation_not_started_reason, e.getMessage()));
		}
	}

	/**
	 * Runs a fixed ping command with a validator that always passes, and skips the settings dialog
	 * check.
	 */
	public void executeTest() {

		final List<String> arguments = new ArrayList<>();
		arguments.add("ping");
		arguments.add("google.com");

		execute(arguments, m -> {
			return Status.OK_STATUS;
		});
	}

	/**
	 * Produces "<exe> -ping [-t target] [-xosc freq] -i dev [-p port]" in that order.
	 */
	public void executeTestConnection() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-ping");

		addTargetArgument(arguments, validator);
		addXoscArgument(arguments);
		addCommunicationArguments(arguments, validator);
		execute(arguments, validator);
	}

	/**
	 * Gives the user an immediate dialog before any arguments are built. The same communication
	 * validator is also added again to each composite through addCommunicationArguments.
	 */
	private boolean settingsAreValidWithDialog() {
		// validate settings
		IStatus status = FtModelValidator.COMMUNICATION_PARAMS_VALIDATOR.validate(ftModel);
		if (status.isOK()) {
			return true;
		}

		// show dialog message
		String errorMessage = NLS.bind(DomainMessages.FtUserMessage_operation_not_started_reason,
				status.getMessage());
		super.indicateOperationNotStarted(errorMessage);

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openError(shell, DomainMessages.FtUserMessage_title_error, errorMessage);

		return false;
	}

	/**
	 * Example: flash path /a/algo.elf, QSPI device "0", chip select "1" give "/a/algo.elf,0,1". If
	 * either QSPI value is null, only the path is returned.
	 */
	private String createFlashAlgorithmArgument() {
		// -a <algo_parameter_string>[,<qspi_bus_device_id>,<qspi_chipselect>]
		Path flashPath = FtModels.getFlashPath(ftModel);
		if (flashPath != null) {
			String pathArg = flashPath.toString();
			String qspiDevice = ftModel.getQspiDevice();
			String qspiChipSelect = ftModel.getQspiChipSelect();
			if (qspiDevice != null && qspiChipSelect != null) {
				pathArg += "," + qspiDevice + "," + qspiChipSelect;
			}
			return pathArg;
		}
		return EMPTY;
	}

	/**
	 * "-a" is added only when a flash path exists, but FLASH_PATH_VALIDATOR is added in every
	 * case. So a missing path is refused by the validator when the run is started.
	 */
	public void executeTargetUpload() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		Path flashPath = FtModels.getFlashPath(ftModel);
		if (flashPath != null) {
			arguments.add("-a");
			String pathArg = createFlashAlgorithmArgument();

			arguments.add(pathArg);
		}
		// the flash algorithm is always validated here
		validator.add(FtModelValidator.FLASH_PATH_VALIDATOR);
		addCommonArguments(arguments, validator);
		addXoscArgument(arguments);
		execute(arguments, validator);
	}

	public void executeFileUpload() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-fprogram");
		addNoVerify(arguments);
		addStartAddress(arguments, validator);
		Path uploadPath = ftModel.getUploadPath(); // get upload path
		arguments.add("-f");
		arguments.add(String.valueOf(uploadPath));
		validator.add(FtModelValidator.UPLOAD_PATH_VALIDATOR);
		addCommonArguments(arguments, validator);
		execute(arguments, validator);
	}

	public void executeBootableBinary() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		addStartAddress(arguments, validator);
		arguments.add("-boot");
		Path uploadPath = ftModel.getUploadPath(); // get upload path
		arguments.add(String.valueOf(uploadPath));
		validator.add(FtModelValidator.UPLOAD_PATH_VALIDATOR);
		addCommonArguments(arguments, validator);
		execute(arguments, validator);
	}

	/**
	 * Sends "-d <TFTP folder>" with the communication and logging flags only. No target argument
	 * is added here.
	 */
	public void executeFlashlessBoot() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-d");

		Path uploadPath = ftModel.getTftpSourceFolder(); // get TFTP source folder
		arguments.add(uploadPath.toString());

		addCommunicationArguments(arguments, validator);

		// log communication
		addLogCommunicationArguments(arguments);

		execute(arguments, validator);
	}

	/**
	 * Reads the device ID with "-fid" plus the target, communication and logging arguments.
	 */
	public void executeGetId() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-fid");
		addCommonArguments(arguments, validator);
		execute(arguments, validator);
	}

	/**
	 * Reads memory with "-fread [-b] -addr 0x.. -size 0x..". There is no "-f", so no output file
	 * is given.
	 */
	public void executeDownload() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-fread");
		addBinaryOutput(arguments);
		addStartAddress(arguments, validator);
		addSize(arguments, validator);
		addCommonArguments(arguments, validator);
		execute(arguments, validator);
	}

	/**
	 * Same as executeDownload but adds "-f <download path>" and validates that path.
	 */
	public void executeFileDownload() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-fread");
		addBinaryOutput(arguments);
		addStartAddress(arguments, validator);
		addSize(arguments, validator);
		arguments.add("-f");
		arguments.add(String.valueOf(ftModel.getDownloadPath()));
		validator.add(FtModelValidator.DOWNLOAD_PATH_VALIDATOR);
		addCommonArguments(arguments, validator);
		execute(arguments, validator);
	}

	/**
	 * Erases the range given by the start address and size, both passed in hex.
	 */
	public void executeEraseRange() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = createArguments(validator);
		arguments.add("-ferase");
		addStartAddress(arguments, validator);
		addSize(arguments, validator);
		addCommonArguments(arguments, validator);

		execute(arguments, validator);
	}

	/**
	 * The executable path is the first element of the list. It is written as "null" when unset,
	 * and FT_EXE_PATH_VALIDATOR refuses that at start.
	 */
	private List<String> createArguments(final FtModelCompositeValidator validator) {

		final Path exePath = ftModel.getFtExePath();
		final List<String> arguments = new ArrayList<>();
		arguments.add(String.valueOf(exePath));
		// ---------------- Validation ------------
		validator.add(FtModelValidator.FT_EXE_PATH_VALIDATOR);
		return arguments;
	}

	/**
	 * With secure boot, "-s -t <secure path>" replaces the normal target.
	 * SECURED_TARGET_PATH_VALIDATOR is added even when the path is null, so the gap is caught at
	 * start.
	 */
	private void addCommonArguments(final List<String> arguments,
			FtModelCompositeValidator validator) {

		final String targetId = ftModel.getTargetId();
		if (ftModel.isUseSecureBoot(targetId)) {

			final String secureBootPath = ftModel.getSecureBootPath(targetId);
			if (secureBootPath != null) {
				arguments.add("-s");
				arguments.add("-t");
				arguments.add(secureBootPath);
			}
			validator.add(FtModelValidator.SECURED_TARGET_PATH_VALIDATOR);
		} else {
			addTargetArgument(arguments, validator);
		}
		addCommunicationArguments(arguments, validator);

		// log communication
		addLogCommunicationArguments(arguments);
	}

	private void addTargetArgument(final List<String> arguments,
			FtModelCompositeValidator validator) {
		// The "-t" pair is skipped when there is no path, but TARGET_PATH_VALIDATOR still reports
		// the problem.
		final Path targetPath = FtModels.getTargetPath(ftModel);
		if (targetPath != null) {
			arguments.add("-t");
			arguments.add(targetPath.toString());
		}
		// the target is validated for every communication device
		validator.add(FtModelValidator.TARGET_PATH_VALIDATOR);
	}

	private void addXoscArgument(final List<String> arguments) {
		final String targetId = ftModel.getTargetId();
		// "-xosc" is sent only when the user overrides the frequency for the current target.
		if (ftModel.isOverrideXoscFrequency(targetId)) {
			arguments.add("-xosc"); // Xosc Frequency
			arguments.add(ftModel.getXoscFrequency(targetId));
		}
	}

	private void addCommunicationArguments(final List<String> arguments,
			FtModelCompositeValidator validator) {

		// The validator is added before the null check, so a missing device still makes the run
		// refuse to start.
		validator.add(FtModelValidator.COMMUNICATION_PARAMS_VALIDATOR);

		final FtCommunicationDevice device = ftModel.getCommunicationDevice();
		if (device == null)
			return;

		// add device
		arguments.add("-i");
		arguments.add(device.getArgument());

		// add connection port by selected device
		String argument = null;
		switch (device) {
		case COM:
			argument = ftModel.getComPort();
			break;
		case CAN:
			// Empty strings keep the three comma-separated positions: vendor "v", no port and
			// serial "123" give "v,,123".
			argument = String.format("%s,%s,%s", ftModel.getCanVendorId(),
					Optional.ofNullable(ftModel.getCanPortNumber()).orElse(EMPTY),
					Optional.ofNullable(ftModel.getCanSerialNumber()).orElse(EMPTY));
			break;
		case ETHERNET:
			// The four Ethernet values are joined by commas inside literal double quotes and
			// passed as one argument.
			argument = String.format("\"%s,%s,%s,%s\"", ftModel.getEthernetAdapterDescription(),
					ftModel.getListeningIp(), ftModel.getDhcpFirstIp(), ftModel.getDhcpLastIp());
			break;
		default:
			argument = null;
			break;
		}

		// add device connection
		if (argument != null) {
			arguments.add("-p");
			arguments.add(argument);
		}
	}

	private void addNoVerify(final List<String> arguments) {

		// "-noverify" is sent only when verification is turned off.
		if (!ftModel.isVerify()) {
			arguments.add("-noverify");
		}
	}

	private void addSize(final List<String> arguments, FtModelCompositeValidator validator) {

		// -size argument is specified with `0x` prefix
		validator.add(FtModelValidator.SIZE_VALIDATOR);
		arguments.add("-size");
		// The model value is appended as-is after "0x", for example 1000 becomes "0x1000".
		arguments.add("0x" + ftModel.getSize());
	}

	private void addStartAddress(final List<String> arguments, FtModelCompositeValidator validator) {

		// -addr argument is specified with `0x` prefix
		validator.add(FtModelValidator.START_ADDRESS_VALIDATOR);
		arguments.add("-addr");
		arguments.add("0x" + ftModel.getStartAddress());
	}

	private void addBinaryOutput(final List<String> arguments) {

		if (ftModel.isBinaryOutput()) {
			arguments.add("-b");
		}
	}

	private void addLogCommunicationArguments(final List<String> arguments) {
		if (ftModel.getLogCommunication()) {
			// "-l c" is added when communication logging is on.
			arguments.add("-l");
			arguments.add("c");
		}
	}

	@Override
	protected void fireToListeners(Consumer<FtProcessRunnerListener> consumer) {

		super.fireToListeners(consumer);
	}

	/**
	 * Runs the conversion executable instead of the flash tool, with positional arguments only. It
	 * passes either "-s <secure path>" or the Ethernet target path, then the conversion path. No
	 * communication arguments are added. Each path's validator is added whether or not the path is
	 * present.
	 */
	public void executeConvertTarget() {

		if (!settingsAreValidWithDialog()) {
			return;
		}

		final FtModelCompositeValidator validator = new FtModelCompositeValidator();
		final List<String> arguments = new ArrayList<>();

		final Path exePath = ftModel.getConvertExePath();
		arguments.add(String.valueOf(exePath));

		// ---------------- Validation ------------
		validator.add(FtModelValidator.CONVERT_EXE_PATH_VALIDATOR);

		final String targetId = ftModel.getTargetId();

		// Do not change order of below if statements -> the -s option is expected to be at first
		// position
		if (ftModel.isUseSecureBoot(targetId)) {
			final String secureBootPath = ftModel.getSecureBootPath(targetId);
			if (secureBootPath != null) {
				arguments.add("-s");
				arguments.add(secureBootPath);
			}
			validator.add(FtModelValidator.SECURED_TARGET_PATH_VALIDATOR);
		} else {

			final Path targetPath = FtModels.getEthernetTargetPath(ftModel);
			if (targetPath != null) {
				arguments.add(targetPath.toString());
			}
			validator.add(FtModelValidator.ETHERNET_TARGET_PATH_VALIDATOR);
		}

		final Path ethernetConversionPath = ftModel.getEthernetConversionPath();

		if (ethernetConversionPath != null) {
			arguments.add(ethernetConversionPath.toString());
		}

		validator.add(FtModelValidator.ETHERNET_CONVERSION_PATH_VALIDATOR);

		execute(arguments, validator);
	}

}

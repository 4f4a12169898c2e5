/*
 * Holds ready-made checks on an FtModel, each a lambda that returns OK or an error status built
 * from a DomainMessages text. The three path checks share Helper.validateFilePath, which tests in
 * a fixed order: defined, exists, regular file. The executable check adds one more test only after
 * that check passes. The communication check depends on the selected device, while start address
 * and size are only checked for non-blank text, not for format. Each check stops at its first
 * failure and reports that message alone.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public interface FtModelValidator extends Validator<FtModel> {

    static class Helper {

        /**
         * The null test comes first because the Files calls cannot take a null path. Existence is
         * tested before isRegularFile so that a missing path gets its own message instead of the
         * "not a file" one.
         */
        static IStatus validateFilePath(Path filePath, String name) {
            if (filePath == null) {
                return error(NLS.bind(DomainMessages.FtModelValidator_the_path_to_0_is_not_defined, name));
            }

            if (!Files.exists(filePath)) {
                return error(NLS.bind(DomainMessages.FtModelValidator_path_0_not_exists, filePath));
            }

            if (!Files.isRegularFile(filePath)) {
                return error(NLS.bind(DomainMessages.FtModelValidator_path_0_is_not_a_file, filePath));
            }
            return Status.OK_STATUS;
        }

        /**
         * Every failure in this interface goes through here, so the activator singleton must be
         * available whenever validation runs.
         */
        static IStatus error(String message) {
            return FtIdeUiActivator.getInstance().createError(message);
        }
    }

    FtModelValidator EXE_PATH_VALIDATOR = (model) -> {
        var executablePath = model.getExePath();

        IStatus status = Helper.validateFilePath(executablePath, DomainMessages.FtModelValidator_flash_tool_executable);
        if (!status.isOK()) {
            return status;
        }

        // Reached only for an existing regular file, so a file without execute permission fails
        // here and nowhere earlier.
        if (!Files.isExecutable(executablePath)) {
            return Helper.error(NLS.bind(DomainMessages.FtModelValidator_file_0_is_not_executable, executablePath));
        }

        return Status.OK_STATUS;
    };

    FtModelValidator TARGET_PATH_VALIDATOR = (model) -> {
        var targetFilePath = model.getTargetPath();
        return Helper.validateFilePath(targetFilePath, DomainMessages.FtModelValidator_target_file);
    };

    FtModelValidator FLASH_PATH_VALIDATOR = (model) -> {
        var flashPath = model.getFlashPath();
        return Helper.validateFilePath(flashPath, DomainMessages.FtModelValidator_flash_algorithm_file);
    };

    FtModelValidator COMMUNICATION_PARAMS_VALIDATOR = (model) -> {

        FtCommunicationDevice communicationDevice = model.getCommunicationDevice();

        if (communicationDevice == null) {
            return Helper.error(DomainMessages.FtModelValidator_communication_device_is_not_selected);
        }

        switch (communicationDevice) {
        case COM:
            String comPort = model.getComPort();

            // Because of trim, a port such as "  " counts as not defined.
            if (comPort == null || comPort.trim().isEmpty()) {
                return Helper.error(DomainMessages.FtModelValidator_com_port_is_not_defined);
            }
            break;
        case CAN:
            FtCanDevice canDevice = model.getCanDevice();
            if (canDevice == null) {
                return Helper.error(DomainMessages.FtModelValidator_can_device_is_not_defined);
            }
            break;
        // Devices other than COM and CAN need no further parameters and pass.
        default:
            // nothing to do
            break;
        }
        return Status.OK_STATUS;
    };

    FtModelValidator START_ADDRESS_VALIDATOR = (model) -> {

        String startAddress = model.getStartAddress();
        if (startAddress == null || startAddress.trim().isEmpty()) {
            return Helper.error(DomainMessages.FtModelValidator_start_address_is_not_defined);
        }

        return Status.OK_STATUS;
    };

    FtModelValidator SIZE_VALIDATOR = (model) -> {
        String flashSize = model.getSize();
        if (flashSize == null || flashSize.trim().isEmpty()) {
            return Helper.error(DomainMessages.FtModelValidator_size_is_not_defined);
        }

        return Status.OK_STATUS;
    };

    @Override
    IStatus validate(FtModel model);

}

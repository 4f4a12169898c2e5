/*
 * Checks one field of an FtModel per validator constant and reports the result as an Eclipse
 * IStatus: Status.OK_STATUS on success, otherwise an error built by the activator through error().
 * Path checks all run through validatePath, then add a regular-file or directory test, and
 * FtExePathModelValidator adds an executable test on top. The target, Ethernet target and flash
 * validators return null instead of a status when FtModels finds no matching artifact, so callers
 * must allow for null. The communication check parses three IPv4 addresses with the nested
 * IpV4Address and compares their octets.
 */
package com.ralvelor.s32ft.ide.core.domain;

import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public interface FtModelValidator extends Validator<FtModel> {

    /**
     * Passes if the path from the getter exists, is a regular file and is executable; the display
     * name is used in the "not defined" message.
     */
    FtModelValidator FT_EXE_PATH_VALIDATOR = new FtExePathModelValidator(
            DomainMessages.FtModelValidator_flash_tool_executable, m -> m.getFtExePath());

    FtModelValidator CONVERT_EXE_PATH_VALIDATOR = new FtExePathModelValidator(
            DomainMessages.FtModelValidator_ethernet_conversion_executable, m -> m.getConvertExePath());

    /**
     * The directory must exist and be a directory; a null path gives the "not defined" error.
     */
    FtModelValidator ETHERNET_CONVERSION_PATH_VALIDATOR = model -> validateDirectoryPath(
            model.getEthernetConversionPath(), DomainMessages.FtModelValidator_ethernet_conversion_directory);

    FtModelValidator UPLOAD_PATH_VALIDATOR = model -> validateFilePath(model.getUploadPath(),
            DomainMessages.FtModelValidator_upload_file);

    /**
     * Only requires the path to be non-null; unlike the other path checks, the file is never
     * required to exist.
     */
    FtModelValidator DOWNLOAD_PATH_VALIDATOR = model -> model.getDownloadPath() != null ? Status.OK_STATUS
            : error(NLS.bind(DomainMessages.FtModelValidator_the_path_to_0_is_not_defined,
                    DomainMessages.FtModelValidator_download_file));

    /**
     * Returns null, not OK_STATUS, when no target is selected or the id matches no artifact;
     * FtModels.getTargetPath is looked up twice.
     */
    FtModelValidator TARGET_PATH_VALIDATOR = model -> {
        if (FtModels.getTargetPath(model) != null) {
            return validateFilePath(FtModels.getTargetPath(model), //
                    DomainMessages.FtModelValidator_target_file);
        }
        return null;
    };

    FtModelValidator ETHERNET_TARGET_PATH_VALIDATOR = model -> {
        if (FtModels.getEthernetTargetPath(model) != null) {
            return validateFilePath(FtModels.getEthernetTargetPath(model),
                    DomainMessages.FtModelValidator_ethernet_target_file);
        }
        return null;
    };

    /**
     * A null or blank secure boot path leaves path null, which yields the "not defined" error. A
     * string that Paths.get rejects becomes an "invalid path" error carrying the exception
     * message.
     */
    FtModelValidator SECURED_TARGET_PATH_VALIDATOR = model -> {
        String secureBootPath = model.getSecureBootPath(model.getTargetId());
        Path path = null;
        try {
            if ((secureBootPath != null) && !secureBootPath.trim().isEmpty()) {
                path = Paths.get(secureBootPath);
            }
            return validateFilePath(path, DomainMessages.FtModelValidator_secured_target_file);
        } catch (InvalidPathException e) {
            // Report invalid path as an error message
            return error(NLS.bind(DomainMessages.FtModelValidator_invalid_path_to_0_1, //
                    DomainMessages.FtModelValidator_secured_target_file, //
                    e.getMessage()));
        }
    };

    FtModelValidator FLASH_PATH_VALIDATOR = model -> {
        if (FtModels.getFlashPath(model) != null) {
            return validateFilePath(FtModels.getFlashPath(model), //
                    DomainMessages.FtModelValidator_flash_algorithm_file);
        }
        return null;
    };

    /**
     * Checks run in a fixed order and the first failure is returned: device selected, then the
     * fields that device needs.
     */
    FtModelValidator COMMUNICATION_PARAMS_VALIDATOR = model -> {
        FtCommunicationDevice device = model.getCommunicationDevice();

        if (device == null) {
            return error(DomainMessages.FtModelValidator_communication_device_is_not_selected);
        }

        switch (device) {
        case COM:
            String comPort = model.getComPort();
            if ((comPort != null) && !comPort.trim().isEmpty()) {
                return Status.OK_STATUS;
            }
            return error(DomainMessages.FtModelValidator_com_port_is_not_defined);

        case CAN:
            // Only null is rejected here, so an empty CAN vendor id passes.
            String canDeviceId = model.getCanVendorId();
            if (canDeviceId == null) {
                return error(DomainMessages.FtModelValidator_can_device_is_not_defined);
            }
            return Status.OK_STATUS;

        case ETHERNET:
            String adapterDescription = model.getEthernetAdapterDescription();
            if ((adapterDescription != null) && !adapterDescription.trim().isEmpty()) {
                // Each address must parse before any comparison; the first one that fails decides
                // which message is shown.
                IpV4Address listeningIp = new IpV4Address();
                IpV4Address dhcpFirstIp = new IpV4Address();
                IpV4Address dhcpLastIp = new IpV4Address();

                if (!listeningIp.parse(model.getListeningIp())) {
                    return error(DomainMessages.FtModelValidator_ethernet_listening_ip_is_not_defined);
                }

                if (!dhcpFirstIp.parse(model.getDhcpFirstIp())) {
                    return error(DomainMessages.FtModelValidator_ethernet_dhcp_first_is_not_defined);
                }

                if (!dhcpLastIp.parse(model.getDhcpLastIp())) {
                    return error(DomainMessages.FtModelValidator_ethernet_dhcp_last_is_not_defined);
                }

                if (!listeningIp.isSameSubnet(dhcpFirstIp) || !listeningIp.isSameSubnet(dhcpLastIp)) {
                    return error(DomainMessages.FtModelValidator_ethernet_addresses_not_same_subnet);
                }

                // isSmallerThan compares only the last octet; this is enough because the subnet
                // check above has already made the first three octets equal.
                if (dhcpLastIp.isSmallerThan(dhcpFirstIp)) {
                    return error(DomainMessages.FtModelValidator_first_address_not_smaller);
                }

                // Fails when the listening octet lies inside the DHCP range, bounds included.
                // Listening .10 with range .5–.20 fails; .1 with range .2–.50 passes.
                if (listeningIp.overlaps(dhcpFirstIp, dhcpLastIp)) {
                    return error(DomainMessages.FtModelValidator_dhcp_addresses_overlap);
                }
                return Status.OK_STATUS;
            }
            return error(DomainMessages.FtModelValidator_ethernet_adapter_is_not_defined);

        // Any other device type needs no parameters and passes.
        default:
            return Status.OK_STATUS;
        }
    };

    /**
     * Only checks that the start address is non-blank; its format is not parsed.
     */
    FtModelValidator START_ADDRESS_VALIDATOR = model -> {
        String startAddress = model.getStartAddress();
        if ((startAddress != null) && !startAddress.trim().isEmpty()) {
            return Status.OK_STATUS;
        }
        return error(DomainMessages.FtModelValidator_start_address_is_not_defined);
    };

    /**
     * Only checks that the size is non-blank; the text is not parsed as a number.
     */
    FtModelValidator SIZE_VALIDATOR = model -> {
        String size = model.getSize();
        if ((size != null) && !size.trim().isEmpty()) {
            return Status.OK_STATUS;
        }
        return error(DomainMessages.FtModelValidator_size_is_not_defined);
    };

    /**
     * Shared first step: a null path reports the display name, and a missing path reports the path
     * itself.
     */
    static IStatus validatePath(Path path, String name) {
        if (path == null) {
            return error(NLS.bind(DomainMessages.FtModelValidator_the_path_to_0_is_not_defined, name));
        }
        if (!Files.exists(path)) {
            return error(NLS.bind(DomainMessages.FtModelValidator_path_0_not_exists, path));
        }
        return Status.OK_STATUS;
    }

    /**
     * validatePath must run first, because it rejects null before Files.isRegularFile is called.
     */
    static IStatus validateFilePath(Path path, String name) {
        IStatus status = validatePath(path, name);
        if (!status.isOK()) {
            return status;
        }
        if (!Files.isRegularFile(path)) {
            return error(NLS.bind(DomainMessages.FtModelValidator_path_0_is_not_a_file, path));
        }
        return Status.OK_STATUS;

    }

    static IStatus validateDirectoryPath(Path path, String name) {
        IStatus status = validatePath(path, name);
        if (!status.isOK()) {
            return status;
        }
        if (!Files.isDirectory(path)) {
            return error(NLS.bind(DomainMessages.FtModelValidator_path_0_is_not_a_directory, path));
        }
        return Status.OK_STATUS;

    }

    /**
     * Every error status in this interface is built here by the activator singleton.
     */
    static IStatus error(String message) {
        return FtIdeCoreActivator.getInstance().createError(message);
    }

    /**
     * Holds one IPv4 address in the low 32 bits of address, with octet 0 the most significant.
     */
    class IpV4Address {
        /**
         * Starts at 0, so octets that have not been set read as 0.
         */
        public long address = 0;

        IpV4Address() {
        }

        boolean parse(String valueString) {
            if (valueString == null) {
                return false;
            }

            valueString = valueString.trim();

            if (valueString.isEmpty()) {
                return false;
            }

            // The limit -1 keeps trailing empty groups, so "1.2.3." splits into four parts and
            // fails on the empty last part instead of being read as three.
            String[] split = valueString.split("[.]", -1); //$NON-NLS-1$
            if (split.length != 4) {
                return false;
            }

            for (int i = 0; i < 4; i++) {
                /* check the group numbers */
                String trm = split[i].trim();
                // A group that changes when trimmed held spaces, such as "1. 2.3.4", and is
                // rejected.
                if (!trm.equals(split[i])) {
                    return false;
                }

                if (trm.isEmpty()) {
                    return false;
                }

                /*
                 * reject numbers starting with zero, but allow zero
                 */
                if (trm.charAt(0) == '0' && trm.length() > 1) {
                    return false;
                }

                // This digit test rejects "+1", which parseUnsignedInt would otherwise accept.
                for (char c : trm.toCharArray()) {
                    if (c < '0' || c > '9') {
                        return false;
                    }
                }

                try {
                    // A long run of digits such as "99999999999" overflows int; the
                    // NumberFormatException is caught and gives false.
                    final int value = Integer.parseUnsignedInt(trm, 10);
                    if (value < 0) {
                        return false;
                    }
                    if (value > 255) {
                        return false;
                    }
                    // Octets are written as soon as each group passes, so a later failure leaves
                    // address partly updated.
                    setByte(i, (byte) value);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Clears the 8 bits for the octet, then adds the new value. For index 2, bitIndex = 8:
         * value 200 is stored as byte -72, and & 255 restores 200, giving 51200 in bits 8–15.
         */
        private void setByte(int index, byte value) {
            int bitIndex = (3 - index) * 8;
            long mask = 255L << bitIndex;

            mask ^= 0xFFFFFFFFFFFFFFFFL;
            address &= mask;
            address += ((value) & 255) << bitIndex;
        }

        /**
         * Returns the octet as a signed byte; the only callers compare for equality, so the sign
         * does not matter.
         */
        public byte getByte(int index) {
            int bitIndex = (3 - index) * 8;
            return (byte) ((address >> bitIndex) & 255L);
        }

        public boolean isSameSubnet(IpV4Address ipV4) {
            if (getByte(0) != ipV4.getByte(0)) {
                return false;
            }
            if (getByte(1) != ipV4.getByte(1)) {
                return false;
            }
            if (getByte(2) != ipV4.getByte(2)) {
                return false;
            }
            return true;
        }

        /**
         * Compares only the low octet, unsigned through & 255.
         */
        boolean isSmallerThan(IpV4Address ipV4) {
            if ((address & 255L) < (ipV4.address & 255L)) {
                return true;
            }
            return false;
        }

        /**
         * Returns true when this address's low octet lies within [first, last] inclusive.
         */
        boolean overlaps(IpV4Address firstIp, IpV4Address lastIp) {
            if ((address & 255L) < (firstIp.address & 255L) || (address & 255L) > (lastIp.address & 255L)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Reads the path through pathFunction and adds an executable test after the regular-file test.
     */
    class FtExePathModelValidator implements FtModelValidator {

        private final String name;
        private final Function<FtModel, Path> pathFunction;

        public FtExePathModelValidator(String name, Function<FtModel, Path> pathFunction) {
            this.name = name;
            this.pathFunction = pathFunction;
        }

        @Override
        public IStatus validate(FtModel model) {
            Path exePath = pathFunction.apply(model);

            IStatus status = FtModelValidator.validateFilePath(exePath, name);
            if (!status.isOK()) {
                return status;
            }

            // Runs only after validateFilePath has passed, so exePath is non-null and exists here.
            if (!Files.isExecutable(exePath)) {
                return FtModelValidator.error(NLS.bind(DomainMessages.FtModelValidator_file_0_is_not_executable, exePath));
            }
            return Status.OK_STATUS;
        }
    }
}

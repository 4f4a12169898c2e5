/*
 * Turns the text output of a serial device listing into FtSerialDevice objects. The first line is
 * dropped as a header and blank lines are skipped. Every other line is split on commas, and its
 * first two fields go to the FtSerialDevice constructor. Lines that are too short, or whose
 * construction throws, are logged through the core activator and left out, so the result holds
 * only the lines that parsed.
 */
package com.ralvelor.s32ft.ide.core.serial;

import com.ralvelor.s32ft.ide.core.domain.FtSerialDevice;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.eclipse.osgi.util.NLS;

public class FtSerialDevicesParser {
    /**
     * parses serial devices
     * 
     * @param devicesData
     * @return list of serial devices
     */
    public static List<FtSerialDevice> parseSerialDevices(String devicesData) {
        // Null or whitespace-only input returns Collections.emptyList(), which is immutable, so
        // callers must not add to the result in that case.
        if (devicesData == null || devicesData.trim().isEmpty()) {
            return Collections.emptyList();
        }
        List<FtSerialDevice> devices = new ArrayList<FtSerialDevice>();
        try (Scanner scanner = new Scanner(devicesData)) {
            boolean firstLine = true;
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // skipping header line with description
                if (firstLine) {
                    firstLine = false;
                    continue;
                }
                if (line.trim().isEmpty()) {
                    continue;
                }
                // String.split drops trailing empty fields, so "COM3," yields one field and is
                // logged as invalid, while "COM3,desc,extra" yields three and only the first two
                // are used.
                String[] values = line.split(",");
                if (values.length < 2) {
                    FtIdeCoreActivator.getInstance().logError(NLS.bind("Invalid SERIAL device definition ''{0}''", line));
                    continue;
                }
                try {
                    FtSerialDevice device = new FtSerialDevice(values[0], values[1]);
                    devices.add(device);
                } catch (Exception e) {
                    FtIdeCoreActivator.getInstance().logError(NLS.bind("Cannot parse SERIAL device port ''{0}''", line));
                }
            }
        }
        return devices;
    }
}

package com.ralvelor.s32ft.ide.core.ethernet;

import com.ralvelor.s32ft.ide.core.domain.FtEthernetDevice;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.eclipse.osgi.util.NLS;

/**
 * Parses simple input describing Ethernet devices.
 */
public class FtEthernetDevicesParser {

    /**
     * Parse the input string and creates list of Ethernet devicers.
     * 
     * @param devices
     *            the input string containing the Ethernet devices definition in CSV format:
     *            <ul>
     *            <li>First line is a header describing each column.</li>
     *            <li>Each column is delimited by comma sign {@code ,}</li>
     *            <li>The new device description is started on new line</li>
     *            </ul>
     *            The description contains following information:
     *            <ul>
     *            <li><code><b>&lt;port&gt;</b></code> the name of the port of the Ethernet device.</li>
     *            <li><code><b>&lt;description&gt;</b></code> the description of the Ethernet device.</li>
     *            <li><code><b>&lt;MAC&gt;</b></code> the MAC address of the device.</li>
     *            </ul>
     * 
     * @see FtEthernetDevice
     */
    public static List<FtEthernetDevice> parseEthernetDevices(String devices) {
        // Null, empty or whitespace-only input returns an immutable empty list, not a new mutable
        // one.
        if (devices == null || devices.trim().isEmpty()) {
            return Collections.emptyList();
        }
        List<FtEthernetDevice> ethernetDevices = new ArrayList<>();
        // The first line is always treated as the header and dropped, even when blank, so one-line
        // input gives an empty list.
        boolean first = true;
        try (Scanner lineScanner = new Scanner(devices)) {
            while (lineScanner.hasNextLine()) {
                final String line = lineScanner.nextLine();
                if (first) { // omit first row (column description)
                    first = false;
                    continue;
                }
                if (line.trim().isEmpty()) { // omit empty lines
                    continue;
                }
                // Columns after the third are ignored, and a comma inside a field splits it and
                // shifts the later columns.
                final String[] split = line.split(","); // split line into columns
                // Example: "eth0,Port A," yields only two columns because String.split drops
                // trailing empty strings, so the line is logged and skipped.
                if (split.length < 3) { // validate line has at least 3 columns
                    // can't parse port which is needed
                    FtIdeCoreActivator.getInstance().logError(NLS.bind("Invalid ETHERNET device definition ''{0}''", line));
                } else {
                    try { // parse with trim of white spaces
                        // Any exception from the device constructor skips only this line, and the
                        // remaining lines are still parsed.
                        ethernetDevices.add(new FtEthernetDevice(split[0].trim(), split[1].trim(), split[2].trim()));
                    } catch (Exception e) { // log to user that parsing was unsuccessful
                        FtIdeCoreActivator.getInstance().logError(NLS.bind("Cannot parse ETHERNET device port ''{0}''", line));
                    }
                }
            }
        }
        return ethernetDevices;
    }

}

/*
 * Turns text that lists CAN devices into FtCanDevice objects: the first line is a header and is
 * dropped, and each later line must hold vendor, port and serial separated by commas. The vendor
 * field is looked up in the given vendor list. Lines that are malformed, name an unknown vendor or
 * carry a non-numeric port are logged as errors through the core activator and skipped, so the
 * result holds only the lines that parsed.
 */
package com.ralvelor.s32ft.ide.core.can;

import com.ralvelor.s32ft.ide.core.domain.FtCanDevice;
import com.ralvelor.s32ft.ide.core.domain.FtCanVendor;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.eclipse.osgi.util.NLS;

public class FtCanDevicesParser {
	public static List<FtCanDevice> parseCanDevices(String canDevices, List<FtCanVendor> vendors) {
		// Null or blank input returns the immutable empty list, so callers must not add to it.
		if (canDevices == null || canDevices.trim().isEmpty()) {
			return Collections.emptyList();
		}

		List<FtCanDevice> result = new ArrayList<>();

		try (Scanner scanner = new Scanner(canDevices)) {
			// The first line is dropped whatever it holds, so input made of a header alone gives
			// an empty list.
			boolean firstLine = true; // skip header line
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (firstLine) {
					firstLine = false;
					continue;
				}

				if (line.trim().isEmpty()) {
					continue;
				}

				// Fields are not trimmed, so "v1, 3,AB" fails at parseInt. Trailing empty fields
				// are dropped by split, so "v1,3," yields two segments and is rejected.
				String[] segments = line.split(",");
				if (segments.length != 3) {
					FtIdeCoreActivator.getInstance().logError(NLS.bind("Invalid CAN device definition ''{0}''", line));
					continue;
				}

				FtCanVendor vendor = FtCanVendor.find(vendors, segments[0]);
				if (vendor == null) {
					FtIdeCoreActivator.getInstance().logError(NLS.bind("Unknown CAN device vendor ''{0}''", line));
					continue;
				}

				try {
					result.add(new FtCanDevice(vendor, Integer.parseInt(segments[1]), segments[2]));
				} catch (NumberFormatException e) {
					FtIdeCoreActivator.getInstance().logError(NLS.bind("Cannot parse CAN device port ''{0}''", line));
				}
			}
		}

		return result;
	}
}

/*
 * Each setter takes a source object and returns quietly when the new value equals the current one
 * under null-safe equality. Otherwise it stores the value, traces it, and passes the source, the
 * matching FtModelField and the new value to every listener. The list setters turn null into an
 * empty list and keep an unmodifiable view, so the getters never return null lists. FtController
 * reads these settings and resolves the chosen flash and target names to file paths through the
 * package-private path getters.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * <code>FtModel</code> is a data model of the flash tool settings that notifies
 * its listeners about field changes.
 */
public class FtModel extends FtListeners<FtModelChangeListener> {
    /**
     * Tells a modelChanged listener which setting changed; there is one constant for each of the
     * thirteen settable fields.
     */
    public static enum FtModelField {
        EXE_PATH,

        FLASHES,

        TARGETS,

        FLASH_NAME,

        TARGET_NAME,

        COMMUNICATION_DEVICE,

        COM_PORT,

        CAN_DEVICE,

        UPLOAD_PATH,

        DOWNLOAD_PATH,

        START_ADDRESS,

        SIZE,

        BINARY_OUTPUT;
    }

    private Path exePath;

    private List<FtBinaryEntry> flashes = Collections.emptyList();

    private String flashName;

    private List<FtBinaryEntry> targets = Collections.emptyList();

    private String targetName;

    private FtCommunicationDevice communicationDevice;

    private String comPort;

    private FtCanDevice canDevice;

    private Path uploadPath;

    private Path downloadPath;

    /**
     * Stored as entered; FtController prefixes "0x" after -addr, so "8000" is sent as 0x8000.
     */
    private String startAddress;

    /**
     * Prefixed with "0x" the same way when placed after -size.
     */
    private String size;

    private boolean binaryOutput;

    /**
     * Protected, so instances are created only by subclasses or by code in this package.
     */
    protected FtModel() {
    }

    /**
     * Traces the field and value, then calls modelChanged on each listener through
     * FtListeners.fireToListeners, passing the source unchanged.
     */
    private void fireModelChanged(Object source, FtModelField field, Object newValue) {
        FtIdeUiActivator.trace("Field [{}] Value [{}]", field, newValue);
        fireToListeners(l -> l.modelChanged(source, field, newValue));
    }

    public FtCanDevice getCanDevice() {
        return canDevice;
    }

    public String getComPort() {
        return comPort;
    }

    public FtCommunicationDevice getCommunicationDevice() {
        return communicationDevice;
    }

    public Path getExePath() {
        return exePath;
    }

    public List<FtBinaryEntry> getFlashes() {
        return flashes;
    }

    public String getFlashName() {
        return flashName;
    }

    public String getTargetName() {
        return targetName;
    }

    public List<FtBinaryEntry> getTargets() {
        return targets;
    }

    public Path getUploadPath() {
        return uploadPath;
    }

    public Path getDownloadPath() {
        return downloadPath;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getSize() {
        return size;
    }

    public boolean isBinaryOutput() {
        return binaryOutput;
    }

    public void setComPort(Object source, String comPort) {
        if (equals(this.comPort, comPort)) {
            return;
        }
        this.comPort = comPort;
        fireModelChanged(source, FtModelField.COM_PORT, comPort);
    }

    public void setCommunicationDevice(Object source, FtCommunicationDevice communicationDevice) {
        if (equals(this.communicationDevice, communicationDevice)) {
            return;
        }
        this.communicationDevice = communicationDevice;
        fireModelChanged(source, FtModelField.COMMUNICATION_DEVICE, communicationDevice);
    }

    public void setCanDevice(Object source, FtCanDevice canDevice) {
        if (equals(this.canDevice, canDevice)) {
            return;
        }
        this.canDevice = canDevice;
        fireModelChanged(source, FtModelField.CAN_DEVICE, canDevice);
    }

    public void setExePath(Object source, Path exePath) {
        if (equals(this.exePath, exePath)) {
            return;
        }
        this.exePath = exePath;
        fireModelChanged(source, FtModelField.EXE_PATH, exePath);
    }

    /**
     * Null becomes an empty list before comparing, so clearing twice fires only once. List
     * equality compares elements, so a new list with equal elements fires nothing. Listeners
     * receive the list as passed, while the getter returns the unmodifiable view.
     */
    public void setFlashes(Object source, List<FtBinaryEntry> flashes) {
        if (flashes == null) {
            flashes = Collections.emptyList();
        }
        if (equals(this.flashes, flashes)) {
            return;
        }
        this.flashes = Collections.unmodifiableList(flashes);
        fireModelChanged(source, FtModelField.FLASHES, flashes);
    }

    public void setFlashName(Object source, String flashName) {
        if (equals(this.flashName, flashName)) {
            return;
        }
        this.flashName = flashName;
        fireModelChanged(source, FtModelField.FLASH_NAME, flashName);
    }

    public void setTargetName(Object source, String targetName) {
        if (equals(this.targetName, targetName)) {
            return;
        }
        this.targetName = targetName;
        fireModelChanged(source, FtModelField.TARGET_NAME, targetName);
    }

    /**
     * Same null handling and element comparison as setFlashes.
     */
    public void setTargets(Object source, List<FtBinaryEntry> targets) {
        if (targets == null) {
            targets = Collections.emptyList();
        }
        if (equals(this.targets, targets)) {
            return;
        }
        this.targets = Collections.unmodifiableList(targets);
        fireModelChanged(source, FtModelField.TARGETS, targets);
    }

    public void setUploadPath(Object source, Path uploadPath) {
        if (equals(this.uploadPath, uploadPath)) {
            return;
        }
        this.uploadPath = uploadPath;
        fireModelChanged(source, FtModelField.UPLOAD_PATH, uploadPath);
    }

    public void setDownloadPath(Object source, Path downloadPath) {
        if (equals(this.downloadPath, downloadPath)) {
            return;
        }
        this.downloadPath = downloadPath;
        fireModelChanged(source, FtModelField.DOWNLOAD_PATH, downloadPath);
    }

    public void setStartAddress(Object source, String startAddress) {
        if (equals(this.startAddress, startAddress)) {
            return;
        }
        this.startAddress = startAddress;
        fireModelChanged(source, FtModelField.START_ADDRESS, startAddress);
    }

    public void setSize(Object source, String size) {
        if (equals(this.size, size)) {
            return;
        }
        this.size = size;
        fireModelChanged(source, FtModelField.SIZE, size);
    }

    /**
     * The booleans are boxed for the shared equals check.
     */
    public void setBinaryOutput(Object source, boolean binaryOutput) {
        if (equals(this.binaryOutput, binaryOutput)) {
            return;
        }
        this.binaryOutput = binaryOutput;
        fireModelChanged(source, FtModelField.BINARY_OUTPUT, binaryOutput);
    }

    /**
     * Two nulls are equal and one null is not; otherwise the first value's equals decides.
     */
    private static boolean equals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * Matches the selected target name against the target list and returns null when
     * FtBinaryEntry.find finds no entry, in which case FtController leaves out -t.
     */
    Path getTargetPath() {
        FtBinaryEntry entry = FtBinaryEntry.find(getTargets(), getTargetName());
        if (entry == null) {
            return null;
        }
        return entry.getPath();
    }

    /**
     * Same lookup for the selected flash; a null result makes FtController leave out -a.
     */
    Path getFlashPath() {
        FtBinaryEntry entry = FtBinaryEntry.find(getFlashes(), getFlashName());
        if (entry == null) {
            return null;
        }
        return entry.getPath();
    }
}

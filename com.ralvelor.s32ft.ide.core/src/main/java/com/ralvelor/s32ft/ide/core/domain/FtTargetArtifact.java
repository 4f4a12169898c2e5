/*
 * Describes a flashable target binary: its Ethernet variant path, its XOSC frequency bounds, its
 * QSPI device, chip-select and destination lists, and which flash algorithm ids it allows. The
 * include and exclude strings are compiled once in the constructor into reusable matchers. accept
 * resets those matchers on each id to decide whether an algorithm can be used with this target.
 */
package com.ralvelor.s32ft.ide.core.domain;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FtTargetArtifact extends FtBinaryArtifact {
    /**
     * Placeholder input for building the matchers; every check resets them to the real id.
     */
    private static final String EMPTY = ""; //$NON-NLS-1$

    private final Path ethernetPath;

    /**
     * One matcher per include pattern, reused through reset() so that patterns are not recompiled
     * on each check.
     */
    private final List<Matcher> includes = new ArrayList<>();

    private final List<Matcher> excludes = new ArrayList<>();

    private final int xoscFrequencyMin;

    private final int xoscFrequencyMax;

    private final int xoscFrequencyDefault;

    private final List<String> qspiDevices;

    private final List<String> qspiChipSelects;

    private final List<String> destinations;

    /**
     * Create the artifact
     * 
     * @param includes patterns of flash algorithm ids which can be applied to this target
     * @param excludes patterns of flash algorithm ids which can NOT be applied to this target
     * @param qspiDevices list of available QSPI devices
     * @param qspiChipSelects list of available QSPI chip selections
     * @param destinations list of available destinations
     */
    public FtTargetArtifact(String id, String name, String description, Path path,
            Path ethernetPath, List<String> includes, List<String> excludes, int xoscFrequencyMin,
            int xoscFrequencyMax, int xoscFrequencyDefault, List<String> qspiDevices,
            List<String> qspiChipSelects, List<String> destinations) {
        super(id, name, description, path);
        this.ethernetPath = ethernetPath;
        this.xoscFrequencyMin = xoscFrequencyMin;
        this.xoscFrequencyMax = xoscFrequencyMax;
        this.xoscFrequencyDefault = xoscFrequencyDefault;
        // The lists are stored as passed in and handed back by the getters without copying.
        this.qspiDevices = qspiDevices;
        this.qspiChipSelects = qspiChipSelects;
        this.destinations = destinations;
        // Patterns are compiled here, so a malformed regex throws PatternSyntaxException when the
        // artifact is constructed.
        for (String include : includes) {
            this.includes.add(Pattern.compile(include).matcher(EMPTY));
        }
        for (String exclude : excludes) {
            this.excludes.add(Pattern.compile(exclude).matcher(EMPTY));
        }
    }

    public Path getEthernetPath() {
        return ethernetPath;
    }

    /**
     * The include test comes first and an exclude match always wins. With includes ["S32K.*"] and
     * excludes ["S32K1.*"], "S32K3xx" is accepted and "S32K144" is rejected; matches() needs the
     * whole id to match.
     */
    public boolean accept(String id) {
        if (!include(id)) {
            return false;
        }
        return !exclude(id);
    }

    private boolean exclude(String id) {
        if (excludes.size() == 0) {
            return false;
        }
        for (Matcher exclude : excludes) {
            if (exclude.reset(id).matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean include(String id) {
        // An empty include list allows every id, so only the excludes restrict it.
        if (includes.size() == 0) {
            return true;
        }
        for (Matcher include : includes) {
            if (include.reset(id).matches()) {
                return true;
            }
        }
        return false;
    }

    public int getXoscFrequencyMin() {
        return xoscFrequencyMin;
    }

    public int getXoscFrequencyMax() {
        return xoscFrequencyMax;
    }

    public int getXoscFrequencyDefault() {
        return xoscFrequencyDefault;
    }

    public List<String> getQspiDevices() {
        return qspiDevices;
    }

    public List<String> getQspiChipSelects() {
        return qspiChipSelects;
    }

    public List<String> getDestinations() {
        return destinations;
    }
}

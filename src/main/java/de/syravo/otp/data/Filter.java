/*
 * Decides whether a file, component, string or used flag passes the current view settings. Callers
 * set the public fields, and every accept call reads them. Directories, plain files and .otpw
 * files each have their own switch. A non-empty searchFor also requires the name to contain it.
 */
package de.syravo.otp.data;

import de.syravo.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;

public class Filter implements FileFilter {
    public boolean showDirectories = true;
    public boolean showFiles = true;
    public boolean showOtpwFiles = false;
    public boolean showUsedPasswords = false;
    public String searchFor = "";

    @Override
    public boolean accept(File file) {
        boolean isOK = true;
        if (file.isDirectory())
            isOK &= showDirectories;
        else if (file.isFile()) {
            isOK &= showFiles;

            // A .otpw file must pass both showFiles and showOtpwFiles, so with the default
            // settings it is hidden.
            if (file.getName().toLowerCase().endsWith(".otpw"))
                isOK &= showOtpwFiles;
        }

        // Both the name and searchFor are lowercased, so the search ignores case.
        if (StringUtils.isNullOrEmpty(searchFor))
            isOK &= true;
        else if (!file.getName().toLowerCase().contains(searchFor.toLowerCase()))
            isOK &= false;

        return isOK;
    }

    public boolean accept(OtpComponent component) {
        boolean isOK = true;

        if (StringUtils.isNullOrEmpty(searchFor))
            isOK &= true;
        else if (!component.getName().toLowerCase().contains(searchFor.toLowerCase()))
            isOK &= false;

        return isOK;
    }

    public boolean accept(String string) {
        boolean isOK = true;

        if (StringUtils.isNullOrEmpty(searchFor))
            isOK &= true;
        else if (!string.contains(searchFor))
            isOK &= false;

        return isOK;
    }

    public boolean accept(boolean isUsed) {
        return isUsed ? showUsedPasswords : true;
    }
}

/*
 * Builds the matching OtpComponent subtype from a path string, a File, or generation and import
 * parameters. A string containing a pipe is parsed as a password entry inside a list file. Other
 * strings become a File and are classified by type and extension.
 */
package de.syravo.otp.data;

import android.content.Context;

import de.syravo.otp.data.components.Collection;
import de.syravo.otp.data.components.EmptyCollection;
import de.syravo.otp.data.components.IndexPasswordPair;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.otp.generation.Challenge;
import de.syravo.utils.StringUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpComponentFactory {

    // <list file path>|[!]<index>#<password>
    private static Pattern pattern = Pattern.compile("([\\w\\-\\\\/\\. ]+)\\|(!?)(\\d+)#([\\w%\\+:=/]+)");

    public static OtpComponent create(String path) {

        OtpComponent component;
        if (StringUtils.isNullOrEmpty(path))
            component = new EmptyCollection();
        else if (path.contains("|")) {
            Matcher matcher = pattern.matcher(path);
            // matches() requires the whole string to fit, so any extra text raises
            // IllegalArgumentException.
            if (!matcher.matches())
                throw new IllegalArgumentException("Path '" + path + "' does not match expected format.");

            String pwFilePath = matcher.group(1);
            OtpwList pwFile = new OtpwList(pwFilePath);
            boolean isUsed = "!".equals(matcher.group(2));
            String index = matcher.group(3);
            String password = matcher.group(4);

            component = new IndexPasswordPair(pwFile, isUsed, index, password);
        } else
            component = OtpComponentFactory.create(new File(path));

        return component;
    }

    public static OtpComponent create(File file) {

        // Files ending in .list become an OtpwList, and other files an EmptyCollection holding the
        // file. Directories and paths that do not exist become a Collection, and anything else an
        // empty EmptyCollection.
        return (file.isFile())
                ? (file.getName().toLowerCase().endsWith(".list"))
                ? new OtpwList(file)
                : new EmptyCollection(file)
                : (file.isDirectory() || !file.exists())
                ? new Collection(file)
                : new EmptyCollection();
    }

    public static OtpComponent create(String saveTo, Challenge challenge, int numOfPasswords, Context context) {
        return new OtpwList(saveTo, challenge, numOfPasswords, context);
    }

    public static OtpComponent importFileFromSDCard(String moveFrom, String saveTo) {

        return new OtpwList(moveFrom, saveTo);
    }
}

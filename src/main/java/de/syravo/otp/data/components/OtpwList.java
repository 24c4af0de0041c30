/*
 * Wraps one password list file plus an optional companion that has the same base name and the
 * other of the extensions .otpw and .list. The constructors open an existing file, move a file and
 * its companion to a new location, or create a new list through OtpwListBuilder. Entries are
 * parsed lazily: getChild, getChildren, size and getCreationInfo parse on first use, and refresh
 * parses again with the current filter and sort settings. updateUsageState rewrites the file to
 * set or clear the "!" used mark, while delete and update act on both files.
 */
package de.syravo.otp.data.components;

import android.content.Context;
import android.util.Log;

import de.syravo.otp.OtpManager;
import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.sorting.PasswordFileComparator;
import de.syravo.otp.generation.Challenge;
import de.syravo.otp.generation.OtpListBuilder;
import de.syravo.otp.generation.OtpwListBuilder;
import de.syravo.utils.FileUtils;
import de.syravo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpwList extends OtpComponent
{

	private File selectedFile, relatedFile;
	/**
	 * Null until the first parse; positions passed to getChild and updateUsageState refer to this
	 * filtered, sorted list.
	 */
	List<IndexPasswordPair> passwords;
	private String creationInfo;

	public OtpwList(File selectedFile)
	{
		this.selectedFile = selectedFile;
		checkForAndInitializeRelatedFile(this.selectedFile);
	}

	/**
	 * Any name not ending in .otpw (case-insensitive) looks for a .otpw companion, so "a.list"
	 * pairs with "a.otpw". relatedFile is left unchanged when no companion is found.
	 */
	private void checkForAndInitializeRelatedFile(File selectedFile)
	{
		String name = FileUtils.getFilenameWithoutExtension(selectedFile);
		if(selectedFile.getName().toLowerCase().endsWith(".otpw"))
		{
			File other = new File(selectedFile.getParent(), name + ".list");
			if(other.isFile())
			{
				this.relatedFile = other;
			}
		}
		else
		{
			File other = new File(selectedFile.getParent(), name + ".otpw");
			if(other.isFile())
			{
				this.relatedFile = other;
			}
		}
	}

	public OtpwList(String selectedFile)
	{
		this(new File(selectedFile));
	}

	public OtpwList(String oldLocation, String newLocation)
	{
		File oldFile = new File(oldLocation);
		this.selectedFile = new File(newLocation);
		moveFileIfExists(oldFile, this.selectedFile);
		// The companion is looked up beside the old file and moved, keeping its own name, into the
		// new file's folder; the last lookup then searches beside the new file.
		checkForAndInitializeRelatedFile(oldFile);
		if(this.relatedFile != null)
		{
			File source = new File(oldFile.getParent(), this.relatedFile.getName());
			File dest = new File(this.selectedFile.getParent(), this.relatedFile.getName());
			moveFileIfExists(source, dest);
		}
		checkForAndInitializeRelatedFile(this.selectedFile);
	}

	private void moveFileIfExists(File oldFile, File newFile)
	{
		// A source that is missing, not a regular file or the same path is skipped; an existing
		// target is deleted first because renameTo may fail onto an existing file.
		if(!oldFile.equals(newFile) && oldFile.exists() && oldFile.isFile())
		{
			if(newFile.exists())
			{
				newFile.delete();
			}
			oldFile.renameTo(newFile);
		}
	}

	public OtpwList(String filename, Challenge challenge, int numberOfPasswords, Context context)
	{
		// Only a name with no dot gets ".list"; "my.keys" is kept as is. The directories of the path
		// may hold dots.
		if(!new File(filename).getName().contains("."))
		{
			filename += ".list";
		}
		OtpListBuilder builder = new OtpwListBuilder();
		this.selectedFile = builder.newList(filename, challenge, numberOfPasswords, context);
	}

	private void initializePasswords()
	{
		if(this.passwords == null)
		{
			this.passwords = new ArrayList<IndexPasswordPair>();
		}
		this.passwords.clear();
		List<String> lines = getAllLinesOfFile();
		String number;
		boolean isUsed;
		String password;
		if(lines.size() >= 1)
		{
			int atLine = 0;
			this.creationInfo = lines.get(atLine);
			// An optional "!" used mark, a decimal index, one space, then two 4-character groups
			// of word characters or % + : = /, optionally split by whitespace: "!12 abcd efgh"
			// gives used, index "12", password "abcdefgh".
			Pattern p = Pattern.compile("(!?)(\\d+) ([\\w%\\+:=/]{4}\\s?[\\w%\\+:=/]{4})", Pattern.CASE_INSENSITIVE);
			String currentLine;

			// The loop starts at the creation-info line, so that line is also scanned for entries.
			for (; atLine < lines.size(); atLine++)
			{
				currentLine = lines.get(atLine);
				Matcher m = p.matcher(currentLine);
				// find rather than matches, so one line can hold several entries side by side.
				while (m.find())
				{

					number = m.group(2);
					isUsed = StringUtils.isNotNullOrEmpty(m.group(1));
					// Entries the filter rejects by index or used state are left out, so positions
					// count only accepted entries.
					if (this.filter.accept(number) && this.filter.accept(isUsed))
					{
						password = m.group(3).replace(" ", "");
						this.passwords.add(new IndexPasswordPair(this, isUsed, number, password));
					}
				}

			}
			Collections.sort(this.passwords, new PasswordFileComparator(this.sortOrder, this.sortBy));
		}
	}

	/**
	 * An IOException keeps the lines read so far, so an unreadable file gives an empty list
	 * instead of an error.
	 */
	private List<String> getAllLinesOfFile()
	{
		List<String> lines = new ArrayList<String>();
		BufferedReader in;
		try
		{
			in = new BufferedReader(new FileReader(this.selectedFile));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					lines.add(line);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Log.e("PasswordFile", "Error while trying to read file.", e);
		}
		return lines;
	}

	@Override
	public boolean delete()
	{
		// Both files are tried even if the first fails; a null or missing file counts as success.
		boolean result = true;
		result &= deleteFileIfExists(this.selectedFile);
		result &= deleteFileIfExists(this.relatedFile);
		return result;
	}

	private boolean deleteFileIfExists(File someFile)
	{
		try
		{
			if(someFile != null && someFile.exists())
			{
				return someFile.delete();
			}
			return true;
		}
		catch(Exception ex)
		{
			Log.e("OtpwList", "Error while trying to delete file: " + someFile.getAbsolutePath(), ex);
			return false;
		}
	}

	@Override
	public boolean update(String newName)
	{
		boolean result = true;
		// Only the base name is used, so each related file keeps its own extension.
		final String strippedNewName = FileUtils.getFilenameWithoutExtension(newName);
		result &= updateFileIfExists(this.selectedFile, strippedNewName);
		result &= updateFileIfExists(this.relatedFile, strippedNewName);
		return result;
	}

	private boolean updateFileIfExists(File someFile, String strippedNewName)
	{
		// A null companion returns false, so update reports false for a list without companion
		// even when the main file was renamed.
		if(someFile == null)
		{
			return false;
		}
		if(someFile.isFile())
		{
			String oldName = FileUtils.getFilenameWithoutExtension(someFile.getName());
			// Whatever follows the old base name, such as the extension, is appended to the new
			// base name.
			File newFile = new File(someFile.getParent(), strippedNewName + someFile.getName().substring(oldName.length()));
			if(!someFile.renameTo(newFile))
			{
				return false;
			}
			// The field follows the rename, so later reads, deletes and updates find the file.
			if(someFile == this.selectedFile)
			{
				this.selectedFile = newFile;
			}
			else
			{
				this.relatedFile = newFile;
			}
			return true;
		}
		return false;
	}

	/**
	 * The line is found by index, one space and the first four password characters, matching the
	 * spaced "abcd efgh" layout; passwords must already be loaded.
	 */
	public void updateUsageState(int position, boolean isUsed)
	{
		IndexPasswordPair selected = passwords.get(position);
		String pwString = selected.getIndexAsString() + " " + selected.getPassword().substring(0, 4);
		String oldString = (isUsed ? "" : "!") + pwString;
		String newString = (isUsed ? "!" : "") + pwString;

		PrintWriter out = null;
		List<String> lines = getAllLinesOfFile();
		try
		{
			// The file is truncated, then every line read above is written back with the platform
			// line separator.
			out = new PrintWriter(new FileOutputStream(this.selectedFile, false));
			for (String line : lines)
			{
				if(line.contains(oldString))
				{
					// An entry that is already marked is not marked a second time.
					line = line.replaceAll((isUsed ? "(?<!!)" : "") + Pattern.quote(oldString), Matcher.quoteReplacement(newString));
				}
				out.write(line + System.getProperty("line.separator"));
			}
		}
		catch (IOException e)
		{
			Log.e("OtpwList", "Error while trying to update usage state.", e);
		}
		finally
		{
			if(out != null)
			{
				out.close();
			}
		}
	}

	@Override
	public void refresh()
	{
		initializePasswords();
	}

	@Override
	public OtpComponent getChild(int position)
	{
		if(this.passwords == null)
		{
			initializePasswords();
		}
		return this.passwords.get(position);
	}

	@Override
	public List<OtpComponent> getChildren()
	{
		if(this.passwords == null)
		{
			initializePasswords();
		}
		return new ArrayList<OtpComponent>(this.passwords);
	}

	@Override
	public String getLocation()
	{
		return this.selectedFile.getAbsolutePath();
	}

	@Override
	public String getName()
	{
		return this.selectedFile.getName();
	}

	public String getCreationInfo()
	{
		if(this.passwords == null)
		{
			initializePasswords();
		}

		return this.creationInfo;
	}

	@Override
	public int size()
	{
		if(this.passwords == null)
		{
			initializePasswords();
		}

		return this.passwords.size();
	}

	@Override
	public String toString()
	{
		String path = this.selectedFile.getAbsolutePath().replace(OtpManager.OTP_PATH, "");
		return path.replace(File.separator, " \u203A ");
	}
}

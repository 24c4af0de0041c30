package de.syravo.otp.data.components;

import de.syravo.otp.OtpManager;
import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.otp.data.Sortable;
import de.syravo.otp.data.sorting.FileComparator;
import de.syravo.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Directory-backed component whose children are built from the directory's entries, sorted by
 * type, ascending, unless the sort fields are changed.
 */
public class Collection extends OtpComponent {
	
	private File directory;
	private List<OtpComponent> children;
	
	public Collection(File directory) {
		super();
		// Sort fields must be set before initializeChildren, which builds its comparator from
		// them.
		this.sortOrder = Sortable.SortOrder.ASCENDING;
		this.sortBy = Sortable.SortBy.TYPE;
	
		// A missing directory is created first so there is a directory to list.
		if(!directory.exists())
		{
			directory.mkdirs();
		}
		this.directory = directory;
		initializeChildren();
	}
	
	public Collection(String path)
	{
		this(new File(path));
	}

	@Override
	public boolean delete() {
		// A directory that is already gone counts as deleted.
		return !directory.exists() || deleteDirectoryWithContents(directory);
	}

	/**
	 * Contents go depth first because File.delete removes only empty directories. Failed child
	 * deletes are ignored; only the final delete of path decides the result.
	 */
	private boolean deleteDirectoryWithContents(File path) 
	{
	    File[] files = path.listFiles();
	    for(int i = 0; files != null && i < files.length; i++) 
	    {
	       if(files[i].isDirectory()) 
	       {
	           deleteDirectoryWithContents(files[i]);
	       }
	       else 
	       {
	           files[i].delete();
	       }
	    }
	    return( path.delete() );
	}

	@Override
	public boolean update(String newName) {
		File newDirectory = new File(this.directory.getParent(), newName);
		boolean renamed = this.directory.renameTo(newDirectory);
		// The field follows the rename, so a later refresh lists the renamed directory.
		if(renamed)
		{
			this.directory = newDirectory;
		}
		return renamed;
	}

	@Override
	public void refresh() {
		initializeChildren();
	}

	private void initializeChildren() {
		List<File> files = getFiles(this.directory);
		// children is replaced, not appended to, so refresh reflects the current disk state.
		this.children = new ArrayList<OtpComponent>();
		
		if(files != null)
		{
			Comparator<File> comparator = new FileComparator(this.sortOrder, this.sortBy);
			Collections.sort(files, comparator);
			
			for(File file:files)
			{
				this.children.add(OtpComponentFactory.create(file));
			}
		}
	}
	
	/**
	 * With a search term this recurses and returns matching files from all subdirectories,
	 * flattened and without directories. Without one it returns only the direct entries the filter
	 * accepts, or null when the directory cannot be listed. The Arrays.asList list is fixed-size
	 * but still sortable.
	 */
	private List<File> getFiles(File currentDir)
	{
		if(!StringUtils.isNullOrEmpty(this.filter.searchFor))
		{
			List<File> totalFiles = new ArrayList<File>();
			
			File[] currentContent = currentDir.listFiles();
			// listFiles gives null for a directory that cannot be listed; it then adds nothing.
			for(File file:currentContent == null ? new File[0] : currentContent)
			{
				if(file.isDirectory())
				{
					totalFiles.addAll(getFiles(file));
				}
				else
				{
					if(this.filter.accept(file))
					{
						totalFiles.add(file);
					}
				}
			}
			return totalFiles;
		}
		else
		{
			File[] files = currentDir.listFiles(this.filter);
			return files == null ? null : Arrays.asList(files);
		}
	}

	@Override
	public OtpComponent getChild(int position) {
		return this.children.get(position);
	}

	@Override
	public List<OtpComponent> getChildren() {
		return this.children;
	}
	
	@Override
	public String getLocation()
	{
		return this.directory.getAbsolutePath();
	}
	
	public String getName()
	{
		// A directory named "root" in any case shows an empty name.
		return this.directory.getName().equalsIgnoreCase("root")?"":this.directory.getName();
	}

	@Override
	public int size() {
		return this.children.size();
	}
	
	@Override
	public String toString()
	{
		// Breadcrumb text: OTP_PATH + "/work/mail" becomes " › work › mail".
		String path = this.directory.getAbsolutePath().replace(OtpManager.OTP_PATH,"");
		return path.replace(File.separator, " \u203A ");
	}
}

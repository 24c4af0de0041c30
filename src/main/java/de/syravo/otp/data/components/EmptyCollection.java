/*
 * A childless placeholder component: size is 0, getChild gives null and getChildren a fresh empty
 * list, while name, location, delete and rename all act on the one wrapped File. Nothing is
 * cached, so refresh has nothing to reload.
 */
package de.syravo.otp.data.components;

import de.syravo.otp.data.OtpComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmptyCollection extends OtpComponent
{

	private File file;

	public EmptyCollection()
	{
		// A relative path, so getLocation resolves it against the current working directory.
		this.file = new File("Data unavailable");
	}

	public EmptyCollection(File file)
	{
		this.file = file;
	}

	@Override
	public boolean delete()
	{
		if(this.file.exists())
		{
			if(this.file.delete()) return true;
		}
		return false;
	}

	@Override
	public OtpComponent getChild(int position)
	{
		return null;
	}

	@Override
	public List<OtpComponent> getChildren()
	{
		return new ArrayList<OtpComponent>();
	}

	@Override
	public String getLocation()
	{
		return this.file.getAbsolutePath();
	}

	@Override
	public String getName()
	{
		return this.file.getName();
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public boolean update(String newName)
	{
		if(this.file.exists())
		{
			File newFile = new File(this.file.getParent(), newName);
			return this.file.renameTo(newFile);
		}
		return false;
	}

	@Override
	public int size()
	{
		return 0;
	}

	public String toString()
	{
		return this.file.getName();
	}
}

/*
 * Holds one parsed entry of a password list: its index text, its password, whether it is marked
 * used, and the list it came from. It is a leaf, so getChild, getChildren and update throw, delete
 * does nothing and returns false, and size counts the entry itself as 1. getLocation builds on the
 * parent's location, so the parent must be non-null.
 */
package de.syravo.otp.data.components;

import de.syravo.otp.data.OtpComponent;

import java.util.List;

public class IndexPasswordPair extends OtpComponent
{
	private final String index;
	private final String password;
	private boolean isUsed;
	private OtpComponent parent;

	public IndexPasswordPair(OtpComponent parent, boolean isUsed, String index, String password)
	{
		this.isUsed = isUsed;
		this.parent = parent;
		this.index = index;
		this.password = password;
	}

	@Override
	public boolean delete()
	{
		return false;
	}

	@Override
	public OtpComponent getChild(int position)
	{
		throw new UnsupportedOperationException("IndexPasswordPair does not contain children");
	}

	@Override
	public List<OtpComponent> getChildren()
	{
		throw new UnsupportedOperationException("IndexPasswordPair does not contain children");
	}

	@Override
	public String getLocation()
	{
		// Parent path, used mark, index and password joined as "<parent>|[!]<index>#<password>".
		return this.parent.getLocation() + "|" + (this.isUsed ? "!" : "") + this.index + "#" + password;
	}

	@Override
	public String getName()
	{
		return this.index + "   " + this.password;
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public boolean update(String newName)
	{
		throw new UnsupportedOperationException("Cannot update IndexPasswordPair");
	}

	@Override
	public int size()
	{
		return 1;
	}

	public int getIndex()
	{
		// Throws NumberFormatException when the stored index is not a decimal number;
		// getIndexAsString returns the raw text instead.
		return Integer.parseInt(this.index);
	}

	public String getIndexAsString()
	{
		return this.index;
	}

	public String getPassword()
	{
		return this.password;
	}

	public boolean isUsed()
	{
		return this.isUsed;
	}

	public String toString()
	{
		return this.index + ": " + this.password;
	}
}

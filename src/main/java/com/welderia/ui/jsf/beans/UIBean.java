/*
 * Holds one SizeComparator as a bean property so pages can reach it through its getter.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.util.SizeComparator;

public class UIBean
{
	private SizeComparator sizeComparator = new SizeComparator();

	public SizeComparator getSizeComparator()
	{
		return sizeComparator;
	}

	public void setSizeComparator(SizeComparator sizeComparator)
	{
		this.sizeComparator = sizeComparator;
	}	
}

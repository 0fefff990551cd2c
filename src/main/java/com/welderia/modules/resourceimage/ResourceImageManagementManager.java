/*
 * Thin static front for resource images: lookups by apartment, by the user-to-flat mapping that
 * uploaded them, or by numeric id all go straight to DBOperations, while deletion is handled here.
 */
package com.welderia.modules.resourceimage;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ResourceImage;
import com.welderia.database.tables.UserFlatMapping;

import java.util.List;

public class ResourceImageManagementManager
{

	public static List<ResourceImage> getApartmentResourceImages(Apartment apt)
	{
		return DBOperations.getApartmentResourceImages(apt);
	}
	
	public static List<ResourceImage> getResourceUploadedByUser(UserFlatMapping ufm)
	{
		return DBOperations.getResourceImagesUploadedByUser(ufm);
	}
	
	/**
	 * A null image is ignored, and deletes are serialized on the class lock, so two callers never
	 * run image.delete() at the same moment.
	 */
	public synchronized static void deleteImage(ResourceImage image)
	{
		if(image != null)
			image.delete();
	}
	
	public static ResourceImage getResourceImageById(int id)
	{
		return DBOperations.getResourceImageById(id);
	}
}

/*
 * Builds and reads a small XML list of societies, "<group>" holding one "<society id=...>" element
 * per apartment, and creates or updates society group references from such selections. Parsing
 * resolves each id to an apartment through a database lookup.
 */
package com.welderia.util;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.logging.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *
 * Helper class to work with the society groups and group
 * references.
 *
 */

public class SocietyGroupHelper 
{	
	/**
	 * A null collection still yields an empty "<group></group>" document.
	 */
	public static String createSocietyGroupXml(Collection<Apartment> societies)
	{
		StringBuilder xmlBuilder = new StringBuilder("<group>");
		
		if(societies != null)
		{
			for(Apartment society : societies)
			{
				xmlBuilder.append("<society id=\"" + society.getId() + "\"/>");
			}
		}		
		
		xmlBuilder.append("</group>");
		
		return xmlBuilder.toString();
	}
	
	/**
	 * Returns null for null or empty input and for any exception, including a parse or lookup
	 * failure. It returns an empty list when the root is not "group", and otherwise the apartments
	 * found, with duplicates kept.
	 */
	public static Collection<Apartment> parseGroupSelectionXml(String xml)
	{
		List<Apartment> retList = new ArrayList<Apartment>();
		
		try
		{
			if(Utils.isNullOrEmpty(xml))
			{
				return null;
			}
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the group XML never carries a DOCTYPE, so refuse one to keep external entities out
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			// Merges adjacent text nodes so the child list is in a stable form before it is
			// walked.
			doc.getDocumentElement().normalize();
			Element rootElement = doc.getDocumentElement();
			
			if(rootElement != null)
			{
				String rootNodeName = rootElement.getNodeName();
				
				if(rootNodeName.equalsIgnoreCase("group"))
				{
					NodeList connectionNodeList = rootElement.getChildNodes();
					
					List<String> connectionIds = new ArrayList<String>();
					
					for(int childCount = 0; childCount < connectionNodeList.getLength(); childCount++)
					{
						// Only direct children are examined, so nested society elements are
						// ignored; whitespace text nodes are named "#text" and never match.
						String nodeName = connectionNodeList.item(childCount).getNodeName();
						Node childNode = connectionNodeList.item(childCount);
						
						if(nodeName.equalsIgnoreCase("society"))
						{
							if(childNode != null)
							{
								Node nodeId = childNode.getAttributes().getNamedItem("id");
								
								if(nodeId != null && !Utils.isNullOrEmpty(nodeId.getNodeValue()))
								{
									connectionIds.add(nodeId.getNodeValue());
								}
							}
						}
					}
					
					// Ids whose lookup returns null are dropped silently, so the result can be
					// shorter than the id list.
					for(String id : connectionIds)
					{
						Apartment society = getMatchingSociety(id);
						
						if(society != null)
						{
							retList.add(society);
						}
					}
				}
			}
			
			return retList;
		}
		catch(Exception e)
		{
			Logger.getLogger().log(e);
		}
		
		return null;
	}
	
	/**
	 * Accepts only ids that parse as an int, for example "12" but not "12a" or " 12"; the parsed
	 * value only serves as the check, and the lookup uses the original string.
	 */
	private static Apartment getMatchingSociety(String id)
	{
		if(id == null)
		{
			return null;
		}
		
		int intId = -1;
		
		try
		{
			intId = Integer.parseInt(id);
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}
		
		return DBOperations.getApartmentById(id);
	}
	
	/**
	 * Builds the reference in memory without saving it; a null group yields null.
	 */
	public static SocietyGroupReference createSocietyGroupReference(SocietyGroup group, boolean allSocieties, Collection<Apartment> societies)
	{
		if(group == null)
		{
			return null;
		}
		
		SocietyGroupReference destination = new SocietyGroupReference();
		
		destination.setSocietyGroup(group);
		destination.setAllGroupMembers(allSocieties);
		destination.setSocities(societies);
		
		return destination;
	}
	
	/**
	 * Unlike createSocietyGroupReference, this saves. A failure while saving is printed and
	 * rethrown to the caller.
	 */
	public static void editSocietyGroupReference(SocietyGroupReference societyGroupReference, boolean allSocietyMembersSelected, Collection<Apartment> selectedSocieties)
	{
		try
		{
			if(societyGroupReference == null)
			{
				return;
			}
			
			// Fields are set before saving, so the object passed in is changed even when the save
			// fails.
			societyGroupReference.setAllGroupMembers(allSocietyMembersSelected);    	
			societyGroupReference.setSocities(selectedSocieties);
			societyGroupReference.save();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}

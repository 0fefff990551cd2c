/*
 * Holds an ordered mapping from category names to lists of titles and converts it to and from a
 * small XML form. fromXml replaces the map from an inquirysettings/categorylist document through
 * readCategoriesList, and toXml writes the same shape back in map order. The edit methods change
 * the map in place: title matching ignores case, but category lookup is exact. getCategories and
 * getCategoriesAndTitles flatten the map for display.
 */
package com.welderia.defs;

import com.welderia.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class InquirySetting
{
  /**
   * Insertion-ordered, so output lists categories in the order they were added or read. getTitles
   * returns the stored list itself, so changes made through that list change this object.
   */
  private LinkedHashMap<String, List<String>> categoryToTitlesMap;  
  /**
   * getCategories appends this name when it is absent but does not store it, so doesCategoryExist
   * can still return false for it.
   */
  public static final String OTHERS_STRING = "Others";

   
  public InquirySetting()
  {
    categoryToTitlesMap = new LinkedHashMap<String, List<String>>();
  }
  
  public InquirySetting(String xml)
  {
    categoryToTitlesMap = new LinkedHashMap<String, List<String>>();
    fromXml(xml);
  }
  
  public String toXml()
  {
    // One category A with title t1 gives
    // <inquirysettings><categorylist><category><name>A</name><titlelist><title>t1</title></titlelist></category></categorylist></inquirysettings>.
    // A category with no titles still gets an empty titlelist.
    StringBuffer xml = new StringBuffer();
    xml.append("<inquirysettings>");
    xml.append("<categorylist>");
    Set<String> categories = categoryToTitlesMap.keySet();
    for (String category : categories)
    {
      List<String> titles = categoryToTitlesMap.get(category);
      xml.append("<category>");
      xml.append("<name>");
      category = Utils.encode(category);
      xml.append(category);
      xml.append("</name>");
      xml.append("<titlelist>");
      for (String title : titles)
      {
        xml.append("<title>");
        title = Utils.encode(title);
        xml.append(title);
        xml.append("</title>");
      }
      xml.append("</titlelist>");
      xml.append("</category>");
    }
    xml.append("</categorylist>");
    xml.append("</inquirysettings>");
    
    System.out.println("The XML Stored is : " + xml.toString());
    return xml.toString();
  }
  
  public void fromXml(String xml)
  {
    // Null or blank input returns before the clear, so only in that case are the existing contents
    // kept.
    if(xml == null || xml.trim().length() == 0)
    {
      return;
    }
    
    // Any other input replaces the map. If parsing then fails, the stack trace is printed and the
    // map keeps only what was read before the failure, which may be nothing.
    categoryToTitlesMap.clear();
    
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // no DOCTYPE is ever written by toXml, so refuse one to block external entities
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(xml))); 
      doc.getDocumentElement().normalize();
      Element rootElement = doc.getDocumentElement();
      if (rootElement != null)
      {
        String rootNodeName = rootElement.getNodeName();
        // Tag names are compared ignoring case here and in readCategoriesList, so
        // <InquirySettings> is accepted. Any other root leaves the map empty.
        if (rootNodeName.equalsIgnoreCase("inquirysettings"))
        {
          NodeList usergroupsList = rootElement.getChildNodes();
          Node nextLevelNode = null;
          for (int childCount = 0; childCount < usergroupsList.getLength(); childCount++)
          {
            nextLevelNode = usergroupsList.item(childCount);
            String nodeName = nextLevelNode.getNodeName();
            if (nodeName.equalsIgnoreCase("categorylist"))
            {
              readCategoriesList(nextLevelNode);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  } 
  
  private void readCategoriesList(Node categoriesListNode)
  {
    if (categoriesListNode == null)
    {
      return;
    }    
    String topNodeName = categoriesListNode.getNodeName();
    if (topNodeName.equalsIgnoreCase("categorylist"))
    {
      NodeList categories = categoriesListNode.getChildNodes();
      for (int i = 0; i < categories.getLength(); i++)
      {
        Node catNode = categories.item(i);
        if (catNode.getNodeName().equalsIgnoreCase("category"))
        {
          //read each category
          NodeList childNodes = catNode.getChildNodes();
          // The name may come before or after the titlelist, because the entry is stored only
          // after all children are scanned. If a category has several name elements, the last one
          // with text wins.
          String category = null;
          List<String> titleList = new ArrayList<String>();
          for (int j = 0; j < childNodes.getLength(); j++)
          {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeName().equalsIgnoreCase("name"))
            {
              //category node
              Node categoryNameNode = childNode.getFirstChild();
              if(categoryNameNode != null && categoryNameNode.getNodeValue() != null)
              {
                category = categoryNameNode.getNodeValue().trim();
              }                        
            }
            else if (childNode.getNodeName().equalsIgnoreCase("titlelist"))
            {
              //title list
              NodeList titleNodes = childNode.getChildNodes();
              // Child element names are not checked, so any element with text counts as a title.
              // Whitespace text nodes have no first child and are skipped, and blank titles are
              // dropped after trimming.
              for (int k = 0; k < titleNodes.getLength(); k++) {
                Node titleNode = titleNodes.item(k);
                Node titleValueNode = titleNode.getFirstChild();
                if (titleValueNode != null && titleValueNode.getNodeValue() != null) {
                  String title = titleValueNode.getNodeValue();
                  if (title != null && title.trim().length() > 0) {
                    titleList.add(title.trim());
                  }
                }
              }
            }
          }
          
          //store the category and title
          if (category != null)
          {
            // A category without a usable name is dropped along with its titles. A repeated name
            // replaces the earlier list but keeps the earlier position in the map.
            categoryToTitlesMap.put(category, titleList);
          }
        }
      }
    }
  }
  
  public List<String> getCategories()
  {
    List<String> categories = new ArrayList<String>();
    // Keys [A, B] give [A, B, Others]. Keys [Others, A] give [Others, A] with no second Others.
    // The result is a new list, so editing it does not touch the map.
    String []catArray = new String[categoryToTitlesMap.size()];
    categoryToTitlesMap.keySet().toArray(catArray);
    for(String category : catArray)
    {
      categories.add(category);
    }
    
    if(!(categories.contains(OTHERS_STRING)))
    {
      categories.add(OTHERS_STRING);
    }
    
    return categories;
  }
  
  public void addCategory(String category)
  {
    if(!doesCategoryExist(category))
    {
      categoryToTitlesMap.put(category, new ArrayList<String>());
    }
  }
  
  public boolean doesCategoryExist(String category)
  {
    if(category == null)
    {
      return false;
    }
    
    return categoryToTitlesMap.containsKey(category);
  }
  
  public List<String> getTitles(String category)
  {
    return categoryToTitlesMap.get(category);
  }
  
  public boolean doesTitleExist(String category, String title)
  {
    if(doesCategoryExist(category))
    {
      List<String> titles = getTitles(category);
      if(titles != null)
      {
        for(String t : titles)
        {
          if(t.equalsIgnoreCase(title))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public void addTitle(String category, String title)
  {
    // addCategory guarantees that a list exists, so getTitles cannot return null here. The title
    // is appended even if an equal one is already present.
    addCategory(category);
    List<String> titles = getTitles(category);
    titles.add(title);
  }
  
  public void deleteCategory(String category)
  {
    List<String> titles = getTitles(category);
    if(titles != null)
    {
      titles.clear();
    }
    categoryToTitlesMap.remove(category);
  }
  
  public void deleteTitle(String category, String title)
  {
    List<String> titles = getTitles(category);
    if(titles != null)
    {
      for(String t : titles)
      {
        // Only the first case-insensitive match is removed, and the break ends iteration right
        // after the removal.
        if(t.equalsIgnoreCase(title))
        {
          titles.remove(t);
          break;
        }
      }
      // This also removes a category that was already empty, even when no title matched.
      if(titles.size() == 0)
      {
        //if no titles left
        //remove the category
        deleteCategory(category);   
      }
    }
  }
  
  public List<CategoryTitleBean> getCategoriesAndTitles()
  {
    List<CategoryTitleBean> list = new ArrayList<CategoryTitleBean>();
    Set<String> keySet = categoryToTitlesMap.keySet();
    for(String cat : keySet)
    {
      // A category with no titles adds no pairs. For example, {A:[x,y], B:[]} gives (A,x) and
      // (A,y).
      List<String> titles = getTitles(cat);
      for(String title : titles)
      {
        list.add(new CategoryTitleBean(cat, title));
      }
    }
    return list;
  }
}

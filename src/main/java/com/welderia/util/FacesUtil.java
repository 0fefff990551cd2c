/*
 * Static helpers for JSF pages that reach the current FacesContext to read request parameters,
 * session attributes, cookies, table selections and uploaded files. Download status travels
 * between requests through two HTTP session attributes: the setters store them and
 * cleanLastDownloadAttributes removes them. Only isPostBack, getCurrentHttpSession,
 * getCurrentHttpSubDomain, addCookies and readCookies check for a missing FacesContext; the other
 * context-based methods must run inside a JSF request.
 */
package com.welderia.util;

import com.welderia.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.openfaces.component.table.DataTable;
import org.richfaces.component.UIExtendedDataTable;
import org.richfaces.model.UploadItem;
import org.richfaces.model.selection.SimpleSelection;

public class FacesUtil
{
    public static boolean isPostBack() {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context == null)
          return false; 
        // The render kit's response state manager decides whether this request posts back a view
        // already rendered.
        return context.getRenderKit().getResponseStateManager().isPostback(context);
    }

    public static boolean isRequestFromStartPage() {
        String target = FacesContext.getCurrentInstance().getExternalContext().getRequestServletPath();
        if (target != null) {

            // Lowercasing makes the match case-insensitive anywhere in the servlet path, so
            // "/app/StartPage.jsf" returns true.
            target = target.toLowerCase();
            if (target.contains("/startpage.jsf") || target.contains("/rightframe.jsf")) {
                return true;
            }
        }
        return false;
    }

    public static String getRequestParameter(String name)
    {
        return FacesContext.getCurrentInstance().getExternalContext().
            getRequestParameterMap().get(name);
    }

    public static Object getRequestMapValue(String name)
    {
        return FacesContext.getCurrentInstance().getExternalContext().
            getRequestMap().get(name);
    }

    public static Map<String, String> getRequestParameterMap()
    {
        return FacesContext.getCurrentInstance().getExternalContext().
            getRequestParameterMap();
    }

    public static Object getSelectedObject(SimpleSelection selection, UIExtendedDataTable table)
    {
        if (selection == null) {
            return null;
        }
        // Keys are tried in selection order and the row data for the first key with an available
        // row is returned; the table's row key stays set to the last key tried.
        for (@SuppressWarnings("rawtypes")
		Iterator iterator = selection.getKeys(); iterator.hasNext(); )
        {
            Object key = iterator.next();
            table.setRowKey(key);
            if (table.isRowAvailable()) {
                return table.getRowData(); 
                }
        }
        return null;
    }

    public static void cleanLastDownloadAttributes(){
        // Removes both attributes written by setLastDownloadFileKey and setLastDownloadError.
        getCurrentHttpSession().removeAttribute("last_download_key");
        getCurrentHttpSession().removeAttribute("last_download_error");
    }

    public static void setLastDownloadFileKey(String key){
        getCurrentHttpSession().setAttribute("last_download_key", key);
    }

    public static String getServerAddress(){
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        StringBuffer url = request.getRequestURL();
        url.delete(url.lastIndexOf("/"), url.length());
        return url.toString();
    }

    public static void setLastDownloadError(String error){
        getCurrentHttpSession().setAttribute("last_download_error", error);
    }

    public static Object getSessionBeanReference(String name){
        Object obj = FacesContext.getCurrentInstance().getExternalContext().getRequest();
        // getSession() with no argument creates a session when none exists.
        Object bean = ((HttpServletRequest) obj)
            .getSession()
            .getAttribute(name);
        if (bean != null) {
            return bean;
        }

        FacesContext ctx = FacesContext.getCurrentInstance();

        // Calling the EL resolver with a null base resolves the name as a top-level variable, so
        // beans outside the session can also be found here.
        return
            ctx.getELContext().getELResolver().
            getValue(ctx.getELContext(),null, name);
    }

    public static HttpSession getCurrentHttpSession(){
        if(FacesContext.getCurrentInstance() != null && FacesContext.getCurrentInstance().getExternalContext() != null){
        Object obj = FacesContext.getCurrentInstance().getExternalContext().getRequest();
        if(obj == null){
            System.out.println("Get Request on External Context is NULL");
            return null;
        }
        // Creates the session if the request has none; null is returned only when the context,
        // external context or request is missing.
        return ((HttpServletRequest) obj)
            .getSession();
        }
        else{
            System.out.println("Current Instance or GetExternalContext is NULL");
            return null;
        }
    }
    public static HttpSession getCurrentHttpSubDomain(){
        if(FacesContext.getCurrentInstance() == null){
            System.out.println("Current Instance is NULL");
            return null;
        }
        if(FacesContext.getCurrentInstance().getExternalContext() == null){
            System.out.println("GetExternalContext is NULL");
            return null;
        }
        return null;
    }

    public static UIComponent getComponentReference(String componentName){
           return FacesContext.getCurrentInstance().getViewRoot().findComponent(componentName);
    }
    
    public static LinkedHashMap<String,Object> readInputValuesFromChildComponents(UIComponent parent){
        // Only direct children are read, so inputs nested inside containers are skipped; entries
        // keep child order, and a repeated id keeps the later child's value.
        @SuppressWarnings("unchecked")
        List<UIComponent> children = parent.getChildren();
        LinkedHashMap<String,Object> retList = new LinkedHashMap<String,Object>();
        for(int i = 0; i < children.size(); i++){
            if(children.get(i) instanceof HtmlInputText){
                String id = ((HtmlInputText)children.get(i)).getId();
                Object value = ((HtmlInputText)children.get(i)).getValue();
                retList.put(id, value);
            }
            /*
             * implement getting values from other components as necessary
             */
        }
        return retList;
    }
    
    public static void toggleOpenFacesTableFilterRow(DataTable table){
        if(table == null)
            return;
        String style = table.getFilterRowStyle();
        // The check matches "display:none" exactly, so a style written as "display: none" counts
        // as visible and is set to hidden.
        if(style == null || !style.toLowerCase().contains("display:none"))
            style = "display:none;";
        else
            style = "display:;";
        table.setFilterRowStyle(style);
    }
    
    public static byte[] getUploadedFileContents(UploadItem item, int maxSizeLimit){
        
        Logger.getLogger().log("Uploaded: " + item.getFileName());
        File tempFile = item.getFile();
        Logger.getLogger().log("Uploaded file size: " + tempFile.length());
            // The size limit is checked before existence; an oversize file is deleted and null is
            // returned.
            if (tempFile.length() > maxSizeLimit)
            {
                Logger.getLogger().log("Uploaded file rejected, size > " +   maxSizeLimit);
                tempFile.delete();
                return null;
            }
        
            // A missing or empty upload returns null without deleting anything.
            if (!tempFile.exists() || item.getFileSize() <= 0)
            {
        	return null;
            }
        try 
        {
            // Any read failure is logged and the method returns null instead of throwing.
            return readAndDeleteUploadedFile(tempFile);
        }
        catch (Exception e){
            Logger.getLogger().log(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /** Reads the whole uploaded temp file, then deletes it, whether or not the read succeeds. */
    public static byte[] readAndDeleteUploadedFile(File tempFile) throws IOException {
        try {
            // The finally block deletes the file even when reading it throws.
            return Files.readAllBytes(tempFile.toPath());
        } finally {
            tempFile.delete();
        }
    }

    /**
     * cookies
     */
    public static void addCookies(String[] keys, String[] values)
    {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      if(facesContext == null)
      {
    	return;
      }
      
      // values must have at least as many entries as keys; each pair becomes a cookie lasting 3600
      // seconds, one hour.
      for(int i=0;i<keys.length;i++)
      {
	      Cookie cookie = new Cookie(keys[i], values[i]);
	      cookie.setMaxAge(3600);
	      cookie.setMaxAge(3600);
	      ((HttpServletResponse) facesContext.getExternalContext().getResponse()).addCookie(cookie);
      }
      
    }
    
    public static Map<String, String> readCookies()
    {
       FacesContext facesContext = FacesContext.getCurrentInstance();
       if(facesContext == null)
       {
     	return null;
       }

       String cookieName = null;
       Cookie[] cookie =  ((HttpServletRequest) facesContext.getExternalContext().getRequest()).getCookies();
       Map<String, String> map = new HashMap<String, String>();
       // The servlet API gives null when the request has no cookies, so the map stays empty; when
       // two cookies share a name, the later one wins.
       if(cookie!=null && cookie.length>0)
       {
	       for(int i=0;i<cookie.length;i++)
	       {
	    	   cookieName = cookie[i].getName();
	    	   map.put(cookieName, cookie[i].getValue());
	       }
       }
       
       return map;
    }

} 
//class FacesUtil

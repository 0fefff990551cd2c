/*
 * Passes every GET and POST request unchanged to DownloadManager.handleDownload, so both methods
 * produce the same response.
 */
package com.welderia.servlets;

import com.welderia.util.DownloadManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadManagerServlet extends HttpServlet {


    private static final long serialVersionUID = 2259549371464164100L;
    /**
     * A single DownloadManager, fetched from getInstance when the class loads, serves all requests
     * for every servlet instance.
     */
    private static DownloadManager downloadManager = DownloadManager.getInstance();

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        downloadManager.handleDownload(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        downloadManager.handleDownload(req, resp);
    } // End of doPost
}

/*
 * Stores downloadable content, either a byte array or a file on disk, under random string keys and
 * serves it over HTTP. The add methods register content and return its key. handleDownload looks
 * up the id request parameter and falls back to session attributes when the parameter is absent.
 * Nothing in this class removes map entries, so a key can be served again for as long as the map
 * lives.
 */
package com.welderia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadManager {
    /**
     * Holds one download. Each constructor sets either the file location or the byte array, and
     * handleDownload uses the file when it exists.
     */
    static class DownloadData {
        private String mimeType;
        private byte[] data;
        private String fileName;
        private File   fileLocationOnDisk;

        public File getFileLocationOnDisk() {
            return fileLocationOnDisk;
        }

        public void setFileLocationOnDisk(File fileLocationOnDisk) {
            this.fileLocationOnDisk = fileLocationOnDisk;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public DownloadData(String fileName, String mimeType, File file) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.fileLocationOnDisk = file;
        }

        public DownloadData(String fileName, String mimeType, byte[] data) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.data = data;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    /**
     * A synchronized map, because requests on different threads can add and read entries at the
     * same time.
     */
    private static Map<String, DownloadData> downloadRepository = Collections.synchronizedMap(new LinkedHashMap<String, DownloadData>());
    private static DownloadManager thisInstance                          = new DownloadManager();
    // Download keys grant access to the stored data, so they must not be guessable
    private static Random          idGenerator                           = new SecureRandom();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return thisInstance;
    }

    public static String addDownloadData(String fileName, String mimeType, byte[] data) {
        // The key is the decimal text of a random int and may be negative, for example "-123456".
        // A repeated key replaces the earlier entry.
        String key = Integer.toString(idGenerator.nextInt());
        downloadRepository.put(key, new DownloadData(fileName, mimeType, data));
        return key;
    }
    
    public static String addDownloadData(File fileName, String mimeType) {
        String key = Integer.toString(idGenerator.nextInt());
        // The file's own name becomes the filename offered in the Content-Disposition header.
        downloadRepository.put(key, new DownloadData(fileName.getName(), mimeType, fileName));
        return key;
    }

    /**
     * Without an id parameter, the key and any error message come from the session; getSession()
     * creates a session if none exists. When the session holds both, the HTML error page is
     * written first, and the download then goes to the same stream.
     */
    public void handleDownload(HttpServletRequest request, HttpServletResponse response) throws IOException {
        OutputStream out = response.getOutputStream();
        
        String key = request.getParameter("id");
        if (null == key) {
            key = (String)request.getSession().getAttribute("last_download_key");
            String error = (String)request.getSession().getAttribute("last_download_error");
            if (null != error) {
                String errorHtml = HtmlHelper.renderErrorText(error);
                String text = HtmlHelper.renderHtmlTag("center", errorHtml);
                String body = HtmlHelper.renderHtmlTag("body", text);
                String html = HtmlHelper.renderHtmlTag("html", body);
                byte[] data = html.getBytes();
                response.setContentType("text/html");
                response.setContentLength(data.length);
                out.write(data);
                out.flush();
            }
        }

        if (null != key) {
            DownloadData downloadData = downloadRepository.get(key);
            if (null != downloadData) {
                byte[] data = downloadData.data;

                // A file that exists on disk takes precedence over byte data. A missing file falls
                // through to the byte branch, which writes nothing if no bytes were stored.
                if (null != downloadData.getFileLocationOnDisk() && downloadData.getFileLocationOnDisk().exists()) {

                    if (null != downloadData.getMimeType()) {
                        response.setContentType(downloadData.getMimeType());
                    }

                    response.setHeader("Content-Disposition", "attachment; filename=\"" + downloadData.getFileName()
                            + "\"");
                    // The file length is a long, and the cast keeps only its low 32 bits for the
                    // header.
                    response.setContentLength((int) downloadData.getFileLocationOnDisk().length());

                    byte buffer[] = new byte[4096];
                    FileInputStream fin = new FileInputStream(downloadData.getFileLocationOnDisk());
                    try {
                        // Copies the file in 4096-byte chunks and flushes after each one. The loop
                        // ends when read returns -1 at end of file; the finally block closes the
                        // file even if writing fails.
                        while (true) {
                            int size = fin.read(buffer);
                            if (size <= 0) {
                                break;
                            }
                            out.write(buffer, 0, size);
                            out.flush();
                        }
                    } finally {
                        fin.close();
                    }
                } else {
                    if (null != data) {
                        if (null != downloadData.getMimeType()) {
                            response.setContentType(downloadData.getMimeType());
                        }

                        response.setHeader("Content-Disposition", "attachment; filename=\"" + downloadData.getFileName()
                                + "\"");
                        response.setContentLength(data.length);
                        out.write(data);
                        out.flush();
                    }
                }
            } else {
                // A key that names no download gets the error report page.
                response.sendRedirect("ErrorReport.jsf");
                return;
            }
            // The response stream is closed only when the key names a download.
            out.close();
        }
    }
}

/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.UploadItem, which no registry serves: only the
 * members this project calls.
 */
package org.richfaces.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * One uploaded file. The beans read its bytes from getFile() and delete that file when done.
 */
public class UploadItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String fileName;
	private final int fileSize;
	private final String contentType;
	private final File file;

	public UploadItem(String fileName, int fileSize, String contentType, File file) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.contentType = contentType;
		this.file = file;
	}

	/**
	 * Keeps the bytes in a new temporary file, as the beans read uploads from a file.
	 */
	public UploadItem(String fileName, int fileSize, String contentType, byte[] data)
			throws IOException {
		this(fileName, fileSize, contentType, writeTempFile(data));
	}

	private static File writeTempFile(byte[] data) throws IOException {
		File tempFile = File.createTempFile("upload", ".tmp");
		FileOutputStream out = new FileOutputStream(tempFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return tempFile;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getFile() {
		return file;
	}
}

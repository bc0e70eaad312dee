package app.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

import app.model.DownloadInfo;
import app.book.model.records.BookDetails;
import app.stream.ZipTextReader;
import app.ui2.StringUtil;
import locale.Messages;

/**
 * Singleton, that controls book downloads and keeps track of jobs executed asynchronously.
 */
public final class DownloadManager {

    public static DownloadManager INSTANCE = new DownloadManager();
    
    /**
     * Simple queue of jobs that should be processed iteratively.
     */
    private Vector pending = new Vector();
    
    /**
     * Helper flag to define if download thread currently running.
     */
    private boolean running = false;
    
    /**
     * Creates default instance of DownloadManager.
     */
    private DownloadManager() {
    	
    }
    
    /**
     * Fires worker thread from asynchronous context.
     */
    private synchronized void startWorker() {
        running = true;
        DownloadWorker worker = new DownloadWorker(this);
        Thread workingThread = new Thread(worker);
        workingThread.start();
    }
    
    /**
     * Enqueue a download job and run worker if necessary.
     * 
     * @param details Instance of BookDetails class that should be downloaded.
     */
    public synchronized void enqueue(BookDetails details) {
        // Jobs are appended and processed in arrival order, unlike ParseQueue.
        pending.addElement(details);
        if (!running) {
            startWorker();
        }
    }
    
    static BookDetails peekFirst(DownloadManager manager) {
        if (manager.pending != null && manager.pending.size() > 0) {
            return (BookDetails) manager.pending.elementAt(0);
        }
        return null;
    }
    
    static void processJob(DownloadManager manager, BookDetails book) {
        book.setMessage(Messages.get("downloading"));
		// downloaded is null when the download failed. The failure is reported on book, which is
		// saved with it and not parsed.
		String downloaded = downloadBook(book);
		if (downloaded == null) {
			ParseState.saveBook(book);
			return;
		}
		
		//Check file name, detect zip file
		DownloadInfo info = new DownloadInfo();
		info.path = downloaded;
		info.fileName = StringUtil.fileNameOf(info.path);
		book.setStatus(0);
		if (info.isZip()) {
			String[] zipfiles;
			// A file that is no readable archive fails the download, as downloadBook's failures do.
			try {
				zipfiles = ZipTextReader.listEntries(info.path);
			} catch (RuntimeException e) {
				book.setStatus(2);
				book.setError(e.getMessage());
				ParseState.saveBook(book);
				return;
			}
			// The path names the entry only when the archive holds exactly one, else the archive
			// itself. The "zipfile:<archive>,<entry>" form matches the prefix that TextReader.open
			// checks for.
			if (zipfiles.length == 1) {
				book.setPath("zipfile:" + downloaded + "," + zipfiles[0]);
			} else {
				book.setPath(downloaded);
			}
		} else {
			book.setPath(downloaded);
		}
        // Every job is handed to the parse queue after downloading.
        ParseQueue.INSTANCE.enqueue(book);
    }
    
    /**
     * Downloads book, returns url to local file.
     * 
     * @param book Book to download.
     * @return Path to downloaded book.
     */
    private static String downloadBook(BookDetails book) {
        String storageLocation = SettingsHolder.INSTANCE.getSettings().storeDir;
        
        HttpConnection connection = null;
        FileConnection fileConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try {       
            String url = book.url;
            connection = (HttpConnection) Connector.open(StringUtil.normalizeUrl(url), Connector.READ);
            //Check for redirect operation
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Only a 302 response is followed, and only for one hop. The new connection uses the
            // default open mode.
            if (code == HttpConnection.HTTP_MOVED_TEMP) {
                url = location;
                connection.close();
                //Open new connection
                connection = (HttpConnection) Connector.open(location);
            }
            // An answer other than 200, such as 404 for a missing file, fails the download.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            //Read file encoding from content type
            String contentType = connection.getHeaderField("Content-Type");
            // The encoding is taken from Content-Type only for text/html responses.
            if (contentType != null && contentType.indexOf("text/html") != -1) {
                //Detect charset for text content type
                String encoding = StringUtil.charsetOf(contentType);
                book.setEncoding(encoding);
            }
            //Get content length, fall back to known book size
            int size = (int) connection.getLength();
            // getLength returns -1 when the length is unknown, so the size recorded on the book is
            // used instead.
            if (size <= 0) {
                size = book.size;
            }
            
            //Create file to store
            String fileName = StringUtil.fileNameOf(url);
            // Rejects names that could resolve outside storeDir.
            if (!isPlainFileName(fileName)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            fileConnection = (FileConnection) Connector.open(storageLocation + fileName, Connector.READ_WRITE);
            // An existing file is deleted and recreated, so no stale tail from a longer earlier
            // file remains.
            if (!fileConnection.exists()) {
                fileConnection.create();
            } else {
                fileConnection.delete();
                fileConnection.create();
            }
            output = fileConnection.openOutputStream();
            
            //Get source input stream and write data
            input = connection.openInputStream();
            int rc = 0;
            int total = 0;
            byte[] buffer = new byte[1024];
            while (rc != -1) {
                rc = input.read(buffer);
                if (rc > 0) {
                    output.write(buffer, 0, rc);
                    total += rc;
                    // Example: 512 of 2048 bytes gives 25 percent. With no size known there is
                    // no percentage.
                    if (size > 0) {
                        book.setProgress((total * 100) / size);
                    }
                    output.flush();
                }
            }
            //Return location of stored file
            return storageLocation + fileName;
        } catch (Exception e) {
            book.setStatus(2);
            book.setError(e.getMessage());
            // A partially written file is removed when the download fails.
            if (fileConnection != null && fileConnection.exists()) {
                try {
                    fileConnection.delete();
                } catch (IOException e1) {
                    //Do nothing here
                }
            }
        } finally {
            // Each is closed on its own, so a failing close leaves none of the others open.
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                //Do nothing here
            }
            try {
                if (connection != null) connection.close();
            } catch (IOException e) {
                //Do nothing here
            }
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                //Do nothing here
            }
            try {
                if (fileConnection != null) fileConnection.close();
            } catch (IOException e) {
                //Do nothing here
            }
        }
        return null;
    }
    
    /**
     * Checks that a name denotes a single file inside the store directory.
     * 
     * @param name File name to check.
     * @return true if the name has no directory parts.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // Lowercasing lets the checks below match percent escapes in either case.
        String lower = name.toLowerCase();
        if (lower.indexOf('/') >= 0 || lower.indexOf('\\') >= 0
                || lower.indexOf("%2f") >= 0 || lower.indexOf("%5c") >= 0) {
            return false;
        }
        // Decodes only %2e, to catch "." and ".." written as escapes, for example "%2E%2e" becomes
        // "..". Names like "..a" still pass.
        String dots = StringUtil.replace(lower, "%2e", ".");
        return !".".equals(dots) && !"..".equals(dots);
    }
    
    /**
     * The static accessors below serve DownloadWorker.
     */
    static Vector getPending(DownloadManager manager) {
    	return manager.pending;
    }
    
    /**
     * The worker calls this once it finds pending empty. A job enqueued since then found running
     * still set, so a new worker is started for it here.
     */
    static void clearRunning(DownloadManager manager)  {
        synchronized (manager) {
            manager.running = false;
            if (manager.pending.size() > 0) {
                manager.startWorker();
            }
        }
    }
    
}

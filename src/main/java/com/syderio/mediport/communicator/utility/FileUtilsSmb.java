package com.syderio.mediport.communicator.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

/**
 * Implements the FileUtils operations over SMB through jcifs, so every path here is an SMB URL
 * handed to SmbFile or its streams.
 */
public class FileUtilsSmb extends FileUtils {

	/**
	 * Appends the content of one file to another.
	 * @param sourceFile source filename
	 * @param destFile destination filename
	 * @return true if operation succeeded, false otherwise
	 */
	@Override
	public boolean appendFileDyn(String sourceFile, String destFile) {
		boolean lDone = true;
		SmbFileOutputStream appendedFile = null;
		SmbFileInputStream sourceStream = null;
		try {
			// The second argument true opens the destination in append mode, so existing content
			// is kept and the source bytes go after it.
			appendedFile = new SmbFileOutputStream(destFile, true);
			sourceStream = new SmbFileInputStream(sourceFile);
			IOUtil.copy(sourceStream, appendedFile);
		} catch(Exception e) {
			// Any failure, including a missing source or destination, is reported only through the
			// false result; the exception itself is dropped.
			lDone = false;
		} finally {
			// Close failures are ignored and do not change the result.
			if(appendedFile != null) try { appendedFile.close(); } catch(Exception e) {}
			if(sourceStream != null) try { sourceStream.close(); } catch(Exception e) {}
		}
		return lDone;
	}
	
    /**
     * Alternative to cleanDirectory that takes repacked SmbFile's instead
	 * @param directory The directory to clean out
     * @throws IOException On unknown error cleaning a sub directory or file
     */
	public void cleanDirectoryDyn(SmbFile directory)
		throws IOException
		{
		// Bad arguments raise IllegalArgumentException rather than IOException, so callers
		// catching only IOException will not see them.
		if (!directory.exists()) {
			String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if (!directory.isDirectory()) {
			String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		IOException exception = null;

		SmbFile files[] = directory.listFiles();
	    for(int i = 0; i < files.length; i++ ) {
			SmbFile file = files[i];

			// A failed entry does not stop the loop; the remaining entries are still deleted and
			// only the last IOException is rethrown at the end.
			try {
				forceDeleteDyn(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}
	
    /**
     * Alternative to cleanDirectory that takes repacked SmbFile's instead
     * <p>
     * Version that accepts a filter (glob)
	 * @param directory The directory to clean out
     * @throws IOException On unknown error cleaning a sub directory or file
     */
	public void cleanDirectoryDyn(SmbFile directory, SmbFilenameFilter filter)
		throws IOException
		{
		if (!directory.exists()) {
			String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if (!directory.isDirectory()) {
			String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		IOException exception = null;

		// Only entries accepted by the filter are deleted; the rest stay in place.
		SmbFile files[] = directory.listFiles(filter);
	    for(int i = 0; i < files.length; i++ ) {
			SmbFile file = files[i];

			try {
				forceDeleteDyn(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}	
	
	/**
	 * It will cleanup the content of the directory but not delete the directory.
	 * @param directory
	 * @throws IOException
	 */
	@Override
	public void cleanDirectoryDyn(String directory)
		throws IOException
		{
		String dir = directory;
		// jcifs treats an SmbFile as a directory only when its URL ends with "/", so the slash is
		// added before listing.
		if (!dir.endsWith("/")) dir += "/";
		cleanDirectoryDyn(new SmbFile(dir));
	}
	
	/**
	 * Alternative to cleanDirectory that takes repacked SmbFile's instead
	 * The directory is a valid directory name
	 * Version that accepts a filter (glob)
	 * @param directory directory to clean out
	 * @param filter glob filter
     * @throws IOException On unknown error cleaning a sub directory or file
	 */
	public void cleanDirectoryDyn(String directory, SmbFilenameFilter filter)
		throws IOException
		{
		String dir = directory;
		// Trailing slash added for the same reason as in cleanDirectoryDyn(String).
		if (!dir.endsWith("/")) dir += "/";
		cleanDirectoryDyn(new SmbFile(dir), filter);
	}
	
    /**
     * Alternative to copyFile that takes repacked SmbFile's instead
	 * @param source File to copy from
	 * @param destination File to copy to
     * @throws IOException On unknown error
     */
	public void copyFileDyn(SmbFile source, SmbFile destination)
        throws IOException {
        if (!source.exists()) {
            String message = "File " +
                        source + " does not exist";
            throw new IOException(message);
        }

		// Missing parent directories of the destination are created before the copy.
		if (destination.getParent() != null) {
			SmbFile parent = new SmbFile(destination.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
        // An existing destination must be writable; if it is, it gets overwritten.
        if (destination.exists() && !destination.canWrite()) {
            String message = "Unable to open file " + destination +
                        " for writing.";
            throw new IOException(message);
        }
        SmbFileInputStream input  = new SmbFileInputStream(source);
        SmbFileOutputStream output = null;
		try {
			output = new SmbFileOutputStream(destination);
			IOUtil.copy(input, output);
		} finally {
			// Both streams are shut down, also after a failed copy, before the length check so the
			// destination size reflects all bytes written.
			IOUtil.shutdownStream(input);
			IOUtil.shutdownStream(output);
		}

		// Equal lengths are the only completeness check; the contents are not compared.
		if (source.length() != destination.length()) {
			String message = "Failed to copy full contents from " + source + " to " + destination;
            throw new IOException(message);
		}
    }
	
	/**
	 * Alternative to deleteDirectory that takes repacked SmbFile's instead
	 * @param directory The directory to delete out
     * @throws IOException On unknown error cleaning a sub directory or file
	 */
	public void deleteDirectoryDyn(SmbFile directory)
		throws IOException {
        // A missing directory is not an error; the call just returns.
        if (!directory.exists()) {
            return;
        }

        // Contents are removed first, recursing through forceDeleteDyn, then the directory itself.
        cleanDirectoryDyn(directory);
        try {
			directory.delete();
		} catch(SmbException ex) {
			String message = "Directory " + directory + " could not be deleted.";
			throw new IOException(message);
        }
    }	
	
	/**
	 * Copies one file to another.
	 * @param inFileName name of file to copy from
	 * @param outFileName name of file to copy to, file will be overwritten if it already exists
	 */
	@Override
	public void fileCopyDyn(String inFileName, String outFileName) throws Exception {
		// The bytes are copied unchanged.
		copyFileDyn(new SmbFile(inFileName), new SmbFile(outFileName));
	}
	
	/**
	 * Alternative to fileDelete that takes repacked SmbFile's instead
	 * @param fileName name of file to delete
     * @throws IOException On unknown error cleaning a sub directory or file
	 */
	public static void fileDelete(String fileName) throws IOException {
		SmbFile file = new SmbFile(fileName);
		file.delete();
	}
	
	/**
	 * Alternative to fileExists that takes repacked SmbFile's instead
	 * @param fileName file to check
	 * @return true if file exists, false otherwise
     * @throws IOException On unknown error cleaning a sub directory or file
	 */
	@Override
	public boolean fileExistsDyn(String fileName) throws IOException {
		SmbFile file = new SmbFile(fileName);
		return file.exists();
	}
	
	/**
	 * Wrapper around the SmbFile method - see jcifs docs for info.
	 */
	@Override
	public long fileLengthDyn(String file) throws IOException {
		return new SmbFile(file).length();
	}
	
	/**
	 * Wrapper around the SmbFile method - see jcifs docs for info.
	 */
	@Override
	public long fileModifiedDyn(String file) throws IOException {
		return new SmbFile(file).lastModified();
	}
	
	/**
	 * @param fileName file to read
	 * @return file contents
	 */
	public static String fileRead(String fileName) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		SmbFileInputStream in = new SmbFileInputStream(fileName);
		byte[] b = new byte[512];

		int count = -1;
		// Reads in 512-byte blocks until read returns no more data; all bytes are decoded at once
		// with the platform default charset, the same one fileWrite encodes with.
		try {
			while ((count = in.read(b)) > 0) {
				buf.write(b, 0, count);
			}
		} finally {
			in.close();
		}
		return buf.toString();
	}
	
	/**
	 * @param fileName file to write to
	 * @param data data to write to file
	 */
	public static void fileWrite(String fileName, String data) throws IOException {
		// Opened without append, so an existing file is replaced.
		SmbFileOutputStream out = new SmbFileOutputStream(fileName);
		try {
			out.write(data.getBytes());
		} finally {
			out.close();
		}
	}
	
    /**
     * Alternative to forceDelete that takes repacked SmbFile's instead
	 * @param file File to delete
     * @throws IOException On unknown error
     */
	public void forceDeleteDyn(SmbFile file)
		throws IOException {
        // Directories are removed recursively via deleteDirectoryDyn; anything else is deleted
        // directly.
        if (file.isDirectory()) {
			deleteDirectoryDyn(file);
        } else {
			try {
				file.delete();
			} catch(SmbException ex) {
				String message = "File " + file + " could not be deleted.";
				throw new IOException(message);
			}
        }
    }
	
    /**
     * Alternative to forceMkdir that takes repacked SmbFile's instead
	 * file: File name
	 * return: null
     * @throws IOException On unknown error
     */
	public void forceMkdirDyn(SmbFile file)
        throws IOException {
		forceMkdir(file);
    }
	
	/**
	 * Alternative to forceMkdir that accepts filenames instead of File
     * @throws IOException On unkown error cleaning a sub directory or file
	 */
	@Override
	public void forceMkdirDyn(String filename)
		throws IOException
		{
		String dir = filename;
		// jcifs needs the trailing slash to treat the path as a directory.
		if (!dir.endsWith("/")) dir += "/";
		forceMkdirDyn(new SmbFile(dir));
	}
	
    /**
     * Alternative to forceMkdir that takes repacked SmbFile's instead
	 * file: File name
	 * return: null
     * @throws IOException On unknown error
     */
	public static void forceMkdir(SmbFile file)
        throws IOException {
        if (file.exists()) {
            // An existing directory is accepted as is; only an existing plain file is an error.
            if (!file.isFile()) {
                return;
            } else {
                String message =
                    "File " + file + " exists and is " +
                    "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
		}

		try {
			// mkdirs also creates missing parents, but a share cannot be created this way, hence
			// the message below.
			file.mkdirs();
		} catch (SmbException ex) {
			String message =
				"Shares cannot be created dynamically: " +
				"Unable to create directory [" +
				file.getCanonicalPath() + "]";
			throw new IOException(message + " [" + ex.getMessage() + "]");
		}
    }
	
	/**
	 * Alternative to forceMkdir that accepts filenames instead of SmbFile
     * @throws IOException On unkown error
	 */
	public static void forceMkdir(String filename)
		throws IOException {
		FileUtilsSmb.forceMkdir(new SmbFile(filename));
	}
	
	/**
	 * Wrapper around corresponding java method - see JDK docs for info.
	 * @throws IOException On unkown error opening reader
	 */
	@Override
	public InputStreamReader getInputStreamReaderDyn(String file) throws IOException {
		return new InputStreamReader(new SmbFileInputStream(file));
	}

	/**
	 * Wrapper around corresponding java method - see JDK docs for info.
	 * @throws IOException On unkown error opening writer
	 */
	@Override
	public OutputStreamWriter getOutputStreamWriterDyn(String file) throws IOException {
		return new OutputStreamWriter(new SmbFileOutputStream(file));
	}
	
	/**
	 * Checks that we have full access to this directory name.  Throws exception if we do not.
	 * @param pDirName the directory, full path, on which we should have access
	 * @exception Exception thrown if anything goes wrong, most likely "access denied"
	 */
	@Override
	public void haveFullAccessDyn(String pDirName) throws Exception {
		String lFileName = pDirName + System.getProperty("file.separator") + "TESTFILE";
		// Steps run in order and any failure stops the rest, so a failed read or delete leaves
		// TESTFILE behind.
		fileWrite(lFileName, "TESTDATA");           // will throw exception if write fails
		fileRead(lFileName);                        // will throw exception if read fails
		fileDelete(lFileName);                      // will throw exception if delete fails
	}
	
	/**
	 * Alternative to listFiles that takes repacked SmbFile's instead
	 * @return the names in the directory ending with one of the extensions,
	 * or all names if extensions is null
     * @throws IOException On unknown error
	 */
	@Override
	public String[] listFilesDyn(String dir, String[] extensions) throws IOException {
		final String[] ext_local = extensions;
		return new SmbFile(dir).list(
			new SmbFilenameFilter() {
				public boolean accept(SmbFile dir, String name) {
					boolean condition = true;
					// null accepts every name; an empty array accepts none. Matching is a plain,
					// case-sensitive suffix test, so "xml" matches both "a.xml" and "axml".
					if (ext_local != null) {
						condition = false; // if the extension is set, assume not allowed until match below
						for (int i = 0; i < ext_local.length; i++) {
							condition = condition || name.endsWith(ext_local[i]);
						}
					}
					return condition;
				}
			}
		);
	}
	
	/**
	 * Normalizes a path, removing double and single dot path steps
	 * 
	 * @param path Path to be normalized
	 * @return String Normalized path
	 */
	public static String normalize(String path) {
		String normalized = path;
		// Backslashes become slashes first so both separator styles are resolved by the loops
		// below.
		normalized = normalized.replace('\\', '/');

		// Resolve occurrences of "/./" into "/"
		int index = -1;

		// Example: "a/./b" has index 1, and "a" + "/b" gives "a/b".
		while((index = normalized.indexOf("/./")) >= 0) {
			normalized = normalized.substring(0, index) + normalized.substring(index + 2);
		}

		// Resolve occurrences of "/../" by dropping the preceding path step
		while ((index = normalized.indexOf("/../")) >= 0) {
			// Example: "a/b/../c" has index 3 and the previous '/' at 1, so "a/" + "c" gives
			// "a/c", and "a/../c" gives "" + "c". A leading "/../" has no step to drop, so null is
			// returned.
			if (index == 0) {
				return null; // Trying to go out of the current root
			}

			int index2 = normalized.lastIndexOf('/', index - 1);
			normalized = normalized.substring(0, index2 + 1) + normalized.substring(index + 4);
		}

		return normalized;
	}
}

package com.syderio.mediport.communicator.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

/**
 * Implements the file operations on the local file system. The static methods work on local
 * paths; the *Dyn instance methods are the ones FileUtilsSmb overrides for SMB URLs, so callers
 * holding a FileUtils reference work on either.
 */
public class FileUtils {

	private static Random mRandom = new Random();

	/**
	 * @return a relative file name that does not exist yet
	 */
	public static String getRandomFileName() {
		String lName;
		do {
			lName = "tmp" + Math.abs(mRandom.nextInt()) + ".tmp";
		} while (new File(lName).exists());
		return lName;
	}

	/**
	 * @return the separator of the local file system
	 */
	public static String getFileSeparator() {
		return File.separator;
	}

	/**
	 * Normalizes a path, removing double and single dot path steps; see FileUtilsSmb.normalize,
	 * which works on strings alone and so serves local paths too.
	 * @param path Path to be normalized
	 * @return String Normalized path, null if it goes above the root
	 */
	public static String normalize(String path) {
		return FileUtilsSmb.normalize(path);
	}

	/**
	 * Creates the directory with all missing parents. An existing directory is accepted as is.
	 * @param filename directory name
	 * @throws IOException if a file is in the way or the directory cannot be created
	 */
	public static void forceMkdir(String filename) throws IOException {
		File lDir = new File(filename);
		if (lDir.isFile()) {
			throw new IOException("File " + lDir + " exists and is " +
					"not a directory. Unable to create directory.");
		}
		if (!lDir.mkdirs() && !lDir.isDirectory()) {
			throw new IOException("Unable to create directory [" + lDir.getAbsolutePath() + "]");
		}
	}

	/**
	 * @param fileName file to check, may be null; an smb:// URL is checked through jcifs
	 * @return true if file exists, false otherwise (also when the share cannot be read)
	 */
	public static boolean fileExists(String fileName) {
		if (fileName != null && fileName.startsWith("smb://")) {
			try {
				return new FileUtilsSmb().fileExistsDyn(fileName);
			} catch (IOException e) {
				return false;
			}
		}
		return (fileName != null) && new File(fileName).exists();
	}

	/**
	 * Deletes the file; a missing file is not an error.
	 * @param fileName name of file to delete
	 * @throws IOException if an existing file could not be deleted
	 */
	public static void fileDelete(String fileName) throws IOException {
		File lFile = new File(fileName);
		if (lFile.exists() && !lFile.delete()) {
			throw new IOException("File " + lFile + " could not be deleted.");
		}
	}

	/**
	 * @param fileName file to read
	 * @return file contents, decoded with the platform default charset as fileWrite encodes them
	 */
	public static String fileRead(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(fileName).toPath()));
	}

	/**
	 * @param fileName file to write to, an existing file is replaced
	 * @param data data to write to file
	 */
	public static void fileWrite(String fileName, String data) throws IOException {
		FileOutputStream lOut = new FileOutputStream(fileName);
		try {
			lOut.write(data.getBytes());
		} finally {
			lOut.close();
		}
	}

	/**
	 * Copies one file to another.
	 * @param inFileName name of file to copy from
	 * @param outFileName name of file to copy to, file will be overwritten if it already exists
	 */
	public static void fileCopy(String inFileName, String outFileName) throws IOException {
		Files.copy(new File(inFileName).toPath(), new File(outFileName).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Appends the content of one file to another; a missing destination is created.
	 * @param sourceFile source filename
	 * @param destFile destination filename
	 */
	public static void appendFile(String sourceFile, String destFile) throws IOException {
		FileInputStream lIn = new FileInputStream(sourceFile);
		FileOutputStream lOut = null;
		try {
			lOut = new FileOutputStream(destFile, true);
			IOUtil.copy(lIn, lOut);
		} finally {
			IOUtil.shutdownStream(lIn);
			IOUtil.shutdownStream(lOut);
		}
	}

	/**
	 * Cleans the directory, deleting its files and sub directories but not the directory itself.
	 * @param directory The directory to clean out
	 * @throws IOException On unknown error cleaning a sub directory or file
	 */
	public static void cleanDirectory(String directory) throws IOException {
		cleanDirectory(directory, null);
	}

	/**
	 * Version of cleanDirectory that deletes only the entries the filter accepts.
	 * A failed entry does not stop the loop; the last IOException is rethrown at the end.
	 * @param directory The directory to clean out
	 * @param filter the entries to delete, null for all
	 * @throws IOException On unknown error cleaning a sub directory or file
	 */
	public static void cleanDirectory(String directory, FilenameFilter filter) throws IOException {
		File lDir = new File(directory);
		if (!lDir.exists()) {
			throw new IllegalArgumentException(lDir + " does not exist");
		}
		if (!lDir.isDirectory()) {
			throw new IllegalArgumentException(lDir + " is not a directory");
		}
		IOException exception = null;
		File[] files = lDir.listFiles(filter);
		for (int i = 0; i < files.length; i++) {
			try {
				if (files[i].isDirectory()) {
					cleanDirectory(files[i].getPath());
				}
				if (!files[i].delete()) {
					throw new IOException("File " + files[i] + " could not be deleted.");
				}
			} catch (IOException ioe) {
				exception = ioe;
			}
		}
		if (null != exception) {
			throw exception;
		}
	}

	/**
	 * Copies the files of a directory with one of the extensions into another directory, which is
	 * created if needed. Sub directories are not copied.
	 * @param extensions extensions without the dot, e.g. "xml"
	 */
	public static void copyDirToDirectory(String sourceDir, String destDir, String[] extensions)
		throws IOException {
		forceMkdir(destDir);
		String[] lNames = listFiles(sourceDir, dotted(extensions));
		for (int i = 0; i < lNames.length; i++) {
			File lSource = new File(sourceDir, lNames[i]);
			if (lSource.isFile()) {
				fileCopy(lSource.getPath(), new File(destDir, lNames[i]).getPath());
			}
		}
	}

	/**
	 * @param extensions extensions without the dot, e.g. "xml"
	 * @return the paths (directory and name) of the files in the directory with one of the
	 * extensions
	 */
	public static String[] getFilesFromExtension(String directory, String[] extensions) {
		String[] lNames = listFiles(directory, dotted(extensions));
		for (int i = 0; i < lNames.length; i++) {
			lNames[i] = new File(directory, lNames[i]).getPath();
		}
		return lNames;
	}

	/** @return the extensions with a leading dot, as listFiles matches them */
	private static String[] dotted(String[] extensions) {
		String[] lSuffixes = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			lSuffixes[i] = "." + extensions[i];
		}
		return lSuffixes;
	}

	/**
	 * @param suffixes name endings, e.g. ".xml", matched case-sensitive; null for all names
	 * @return the names in the directory ending with one of the suffixes, null if it is no
	 * directory
	 */
	public static String[] listFiles(String dir, final String[] suffixes) {
		return new File(dir).list(new FilenameFilter() {
			public boolean accept(File pDir, String pName) {
				boolean condition = (suffixes == null);
				for (int i = 0; !condition && i < suffixes.length; i++) {
					condition = pName.endsWith(suffixes[i]);
				}
				return condition;
			}
		});
	}

	/**
	 * @return the files in the directory whose names contain namePart
	 */
	public static File[] listFiles(String dir, final String namePart) {
		return new File(dir).listFiles(new FilenameFilter() {
			public boolean accept(File pDir, String pName) {
				return pName.indexOf(namePart) >= 0;
			}
		});
	}

	/**
	 * @return the time the file was last modified, 0 if it does not exist
	 */
	public static long fileModified(String file) {
		return new File(file).lastModified();
	}

	/**
	 * Compares two text files line by line, with line ends of any kind and the parts matching
	 * ignoreRegex left out.
	 * @param charset the encoding of both files
	 * @param maxLines the number of lines compared at most
	 * @return true if the compared lines are equal and both files end together or past maxLines
	 */
	public static boolean diff(File file1, File file2, String ignoreRegex, String charset, int maxLines)
		throws IOException {
		BufferedReader lReader1 = new BufferedReader(new InputStreamReader(new FileInputStream(file1), charset));
		BufferedReader lReader2 = new BufferedReader(new InputStreamReader(new FileInputStream(file2), charset));
		try {
			for (int i = 0; i < maxLines; i++) {
				String lLine1 = lReader1.readLine();
				String lLine2 = lReader2.readLine();
				if (lLine1 == null || lLine2 == null) {
					return lLine1 == lLine2;
				}
				if (!lLine1.replaceAll(ignoreRegex, "").equals(lLine2.replaceAll(ignoreRegex, ""))) {
					return false;
				}
			}
			return true;
		} finally {
			lReader1.close();
			lReader2.close();
		}
	}

	/**
	 * Appends the content of one file to another.
	 * @return true if operation succeeded, false otherwise
	 */
	public boolean appendFileDyn(String sourceFile, String destFile) {
		try {
			appendFile(sourceFile, destFile);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * It will cleanup the content of the directory but not delete the directory.
	 */
	public void cleanDirectoryDyn(String directory) throws IOException {
		cleanDirectory(directory);
	}

	/**
	 * Cleans out the entries of the directory that the filter accepts.
	 */
	public void cleanDirectoryDyn(String directory, FilenameFilter filter) throws IOException {
		cleanDirectory(directory, filter);
	}

	/**
	 * Copies one file to another, overwriting it.
	 */
	public void fileCopyDyn(String inFileName, String outFileName) throws Exception {
		fileCopy(inFileName, outFileName);
	}

	public boolean fileExistsDyn(String fileName) throws IOException {
		return fileExists(fileName);
	}

	public long fileLengthDyn(String file) throws IOException {
		return new File(file).length();
	}

	public long fileModifiedDyn(String file) throws IOException {
		return fileModified(file);
	}

	/**
	 * Creates the directory with all missing parents.
	 * @throws IOException if a file is in the way or the directory cannot be created
	 */
	public void forceMkdirDyn(String filename) throws IOException {
		forceMkdir(filename);
	}

	public InputStreamReader getInputStreamReaderDyn(String file) throws IOException {
		return new InputStreamReader(new FileInputStream(file));
	}

	public OutputStreamWriter getOutputStreamWriterDyn(String file) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(file));
	}

	/**
	 * Checks that we have full access to this directory name.  Throws exception if we do not.
	 * @param pDirName the directory, full path, on which we should have access
	 * @exception Exception thrown if anything goes wrong, most likely "access denied"
	 */
	public void haveFullAccessDyn(String pDirName) throws Exception {
		String lFileName = pDirName + System.getProperty("file.separator") + "TESTFILE";
		fileWrite(lFileName, "TESTDATA");           // will throw exception if write fails
		fileRead(lFileName);                        // will throw exception if read fails
		fileDelete(lFileName);                      // will throw exception if delete fails
	}

	/**
	 * @return the names in the directory ending with one of the extensions,
	 * or all names if extensions is null
	 */
	public String[] listFilesDyn(String dir, String[] extensions) throws IOException {
		return listFiles(dir, extensions);
	}
}

package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Access to the data files kept in the application's private storage.
 */
public final class DataManager {
    /**
     * Extension for DataStore files.
     */
    private static final String DATA_STORE_FILE = ".dat";
    /**
     * Tag to use for the Log messages from this class.
     */
    private static final String LOG_TAG = "DataManager";

    /**
     * Replaces the platform path separator. openFileInput and openFileOutput reject names that
     * contain one.
     */
    public static String sanitizeName(final String name) {
        return name.replace(File.separator, "_");
    }

    /**
     * Check to see if a data file with the given name exists.
     * 
     * @param record
     *            a string containing the name of the Datastore
     * @return true if the store already exists, otherwise false
     */
    public static boolean recordExists(final String record) {
        // The match is exact against file names with the .dat suffix removed. Example: rms_a
        // matches rms_a.dat but not rms_ab.dat.
        final String name = sanitizeName(record);
        final String[] files = SystemManager.getActivity().fileList();
        final ArrayList list = new ArrayList();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                boolean check = files[i].endsWith(DATA_STORE_FILE);
                if (files[i].indexOf(name) == -1
                        && check) {
                    check = false;
                }
                if (check) {
                    list.add(files[i].substring(0,
                            files[i].length() - DATA_STORE_FILE.length()));
                }
            }
        }
        boolean exists = false;
        for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
            if (((String) iterator.next()).equals(name)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Retrieves the Input Stream for a given record name.
     * 
     * @param recname
     *            a string containing the name of the RMS file
     * @return an InputStream representing the file contents
     * @throws FileNotFoundException
     *             if the data file cannot be opened
     */
    public static InputStream openRecordInput(final String recname)
            throws FileNotFoundException {
        // Adds the .dat suffix that recordExists strips, so both use the same file name.
        final String filename = sanitizeName(recname) + DATA_STORE_FILE;
        return SystemManager.getActivity().openFileInput(filename);
    }
}

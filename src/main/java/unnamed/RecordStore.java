package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A record store consists of a collection of records which will remain
 * persistent across multiple invocations of the application.
 */
public final class RecordStore {
    /**
     * Authorization mode: private to the MIDlet suite.
     */
    public final static int AUTHMODE_PRIVATE = 0;

    /**
     * Authorization mode: accessible to any MIDlet suite.
     */
    public final static int AUTHMODE_ANY = 1;

    /**
     * Tag name to use in Log calls
     */
    public static final String LOG_TAG = "RMS";

    /**
     * Records in android are stored in the form
     * "data/data/[package]/files/rms_[name].dat"
     */
    private static final String PREFIX = "rms_";
    /**
     * State tracker for the open state of the store
     */
    private boolean open;
    /**
     * The HashMap that holds the actual record data. Commits are written from
     * this HashMap out to the filesystem, and all reads occur from this map.
     */
    private HashMap records = new HashMap();
    /**
     * The RMS name of the store. This is the only portion of the name that the
     * application uses
     */
    private String name;

    private HashSet listeners = new HashSet();

    /**
     * Raised on every save. reload rereads the file only when its stored version is higher.
     */
    private int version;

    /**
     * Incremented before each add, so the first record in a new store gets id 1.
     */
    private int nextRecordId;

    private long lastModified;

    /**
     * Total bytes of all record data, recomputed after every read and save. Headers are not
     * counted.
     */
    private int dataSize;

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the record store
     */
    private RecordStore(String name) {
        this.name = name;
    }

    /**
     * Open (and possibly create) a record store associated with the given
     * name.
     * 
     * @param recordStoreName
     *            the name this recordstore should have
     * @param mayCreate
     *            not used; a missing store is always created
     * @return an open RecordStore
     * @throws RecordStoreException
     *             if an error occurs during opening
     */
    public static RecordStore openRecordStore(final String recordStoreName,
            final boolean mayCreate) throws RecordStoreException {
        // mayCreate is ignored. A missing store is saved at once with zero records, and its
        // version goes from 0 to 1.
        final RecordStore rms = new RecordStore(recordStoreName);
        if (DataManager.recordExists(PREFIX + recordStoreName)) {
            try (final DataInputStream dis = new DataInputStream(
                    DataManager.openRecordInput(PREFIX + recordStoreName))) {
                rms.readRecords(dis);
            } catch (final Exception e) {
                Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                // Any read problem, including a short file, becomes a plain RecordStoreException.
                // Only the message is logged.
                throw new RecordStoreException();
            }
        } else {
            try {
                rms.save();
            } catch (final Exception e) {
                Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                throw new RecordStoreException();
            }
        }
        // Marked open only after loading or creating succeeded. A thrown exception leaves no open
        // store.
        rms.open = true;
        return rms;
    }

    /**
     * Read records from the given inputStream into the records HashMap.
     * 
     * @param dis
     *            The DataInputStream to read records from
     * @throws IOException
     *             Thrown by the reading methods. Typically this is only
     *             encountered when the filesystem has a problem.
     */
    private synchronized void readRecords(final DataInputStream dis)
            throws IOException {
        // File layout: int version, long modified time, int next id, int record count, then for
        // each record an int id, an int length and the bytes. writeRecords must keep the same
        // order.
        version = dis.readInt();
        // The stored time is read back, but each save writes the current clock.
        lastModified = dis.readLong();
        nextRecordId = dis.readInt();
        final int numRecords = dis.readInt();
        for (int i = 0; i < numRecords; i++) {
            final int recId = dis.readInt();
            final int numBytes = dis.readInt();
            final byte[] b = new byte[numBytes];
            dis.readFully(b);
            // Entries are put into the current map without clearing it. An id already present is
            // replaced, and ids absent from the file stay in memory.
            records.put(recId, b);
        }
        updateDataSize();
    }

    /**
     * Write Records to the given DataOutpuStream.
     * 
     * @param dos
     *            The DataOutputStream to write records to
     * @throws IOException
     *             Throw by the writing methods. Typically only encountered
     *             when the filesystem has a problem
     */
    private synchronized void writeRecords(final DataOutputStream dos)
            throws IOException {
        // The version rises in memory before anything is written.
        version++;
        dos.writeInt(version);
        dos.writeLong(System.currentTimeMillis());
        dos.writeInt(nextRecordId);
        dos.writeInt(records.size());

        final Set entries = records.entrySet();
        // HashMap order is unspecified, so records can be written in any order. Readers must go by
        // id.
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            dos.writeInt((Integer) entry.getKey());
            final byte[] record = (byte[]) entry.getValue();
            dos.writeInt(record.length);
            dos.write(record);
        }
    }

    private void updateDataSize() {
        dataSize = 0;
        final Collection values = records.values();
        for (final Iterator iterator = values.iterator(); iterator.hasNext();) {
            final byte[] e = (byte[]) iterator.next();
            dataSize += e.length;
        }
    }

    /**
     * Update the HashMap with new data
     */
    private synchronized void reload() {
        // Only the version header is read first. The whole file is parsed only when another
        // instance saved a newer version.
        final String rmsName = PREFIX + name;
        if (DataManager.recordExists(rmsName)) {
            try {
                final DataInputStream dis = new DataInputStream(
                        DataManager.openRecordInput(rmsName));
                final int version = dis.readInt();
                dis.close();
                if (version > this.version) {
                    try (final DataInputStream in = new DataInputStream(DataManager
                            .openRecordInput(rmsName))) {
                        this.readRecords(in);
                    }
                }
            } catch (final Exception e) {
                // Errors here are only logged, and the in-memory records are kept.
                Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Save the records into the store's data file.
     */
    private synchronized void save() throws IOException {
        // Sanitized the same way as in DataManager.openRecordInput, so the file written here is
        // the one read back.
        final String fn = DataManager.sanitizeName(PREFIX + name) + ".dat";
        final FileOutputStream fos = SystemManager.getActivity()
                .openFileOutput(fn, Context.MODE_PRIVATE);
        try (final DataOutputStream cfos = new DataOutputStream(fos)) {
            writeRecords(cfos);
            cfos.flush();
        }
        updateDataSize();
    }

    /**
     * A very simple check to see if the store is open. It may be used by
     * member methods to ensure that an exception is thrown when operations
     * are attempted on a record store which is closed.
     * 
     * @return true if open, otherwise throws new RecordStoreNotOpenException
     * @throws RecordStoreNotOpenException
     *             if the store is closed
     */
    private boolean isOpen() throws RecordStoreNotOpenException {
        if (!open) {
            Log.e(LOG_TAG, "RecordStoreNotOpenException");
            throw new RecordStoreNotOpenException();
        }
        return open;
    }

    /**
     * Adds the given byte[], basically this just gets put in the HashMap, and
     * then saved to the filesystem (for simplicities sake).
     * 
     * @param data
     *            a byte[] containing the data this record is to hold
     * @param offset
     *            the index into data
     * @param numBytes
     *            the number of bytes from the data byte[] to be used for this
     *            Record
     * @return the recordId for the record
     * @throws RecordStoreException
     *             if the save fails
     */
    public final int addRecord(final byte[] data, final int offset,
            final int numBytes) throws RecordStoreException {
        isOpen();
        // The id advances before the copy and the save, so a failed save still uses it up.
        nextRecordId++;
        final byte[] newData = new byte[numBytes];
        // With numBytes 0 an empty record is stored and data is not read.
        if (numBytes != 0) {
            System.arraycopy(data, offset, newData, 0, numBytes);
        }
        records.put(nextRecordId, newData);
        try {
            // Every add rewrites the whole file, so the cost grows with the total store size.
            save();
        } catch (final Exception e) {
            throw new RecordStoreException();
        }
        for (final Object listener : listeners) {
        }
        return nextRecordId;
    }

    /**
     * Sets the data in the given record with the given byte[], basically this
     * just replaces the existing data in the HashMap with the new data given.
     * 
     * @param recordId
     *            the id to be set
     * @param newData
     *            the byte[] to replace the data
     * @param offset
     *            the offset into the new byte[] data
     * @param numBytes
     *            the number of bytes to set
     * @throws InvalidRecordIdException
     *             if no record has the given id
     * @throws RecordStoreNotOpenException
     *             if the store is closed
     * @throws RecordStoreException
     *             if the save fails
     */
    public final void setRecord(final int recordId, final byte[] newData,
            final int offset, final int numBytes)
            throws InvalidRecordIdException, RecordStoreNotOpenException, RecordStoreException {
        isOpen();
        // Unknown ids are rejected before anything changes.
        if (!records.containsKey(recordId)) {
            throw new InvalidRecordIdException();
        }
        records.remove(recordId);
        final byte[] n = new byte[numBytes];
        System.arraycopy(newData, offset, n, 0, numBytes);
        records.put(recordId, n);
        try {
            save();
        } catch (final Exception e) {
            throw new RecordStoreException();
        }
        for (final Object listener : listeners) {
        }
    }

    /**
     * Closes the store down. Applications should call this method to ensure
     * that their data is preserved.
     * 
     * @throws RecordStoreNotOpenException
     *             if the store is closed
     */
    public final void closeRecordStore() throws RecordStoreNotOpenException {
        // A second close throws here, before the nulled fields are touched.
        isOpen();
        reload();
        listeners.clear();
        listeners = null;
        // Clear global recordset
        records.clear();
        records = null;
        open = false;
        name = null;
        System.gc();
    }

    /**
     * Returns the number of records current used in this store.
     * 
     * @return the number of records currently being used in the store
     * @throws RecordStoreNotOpenException
     *             if the store is closed
     */
    public final int getNumRecords() throws RecordStoreNotOpenException {
        isOpen();
        // Each read reloads first, so changes saved by another instance with the same name are
        // seen.
        reload();
        return records.size();
    }

    /**
     * Returns the data that is currently held in the record with the given
     * id.
     * 
     * @param recordId
     *            the id to get the data from
     * @return a byte[] containing the data in the record
     * @throws InvalidRecordIdException
     *             if no record has the given id
     * @throws RecordStoreNotOpenException
     *             if the store is closed
     */
    public final byte[] getRecord(final int recordId)
            throws InvalidRecordIdException, RecordStoreNotOpenException {
        isOpen();
        reload();
        if (records.containsKey(recordId)) {
            // The stored array itself is returned, not a copy. Changing it alters the in-memory
            // record without saving.
            return (byte[]) records.get(recordId);
        }
        throw new InvalidRecordIdException();
    }
}

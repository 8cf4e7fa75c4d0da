/*
 * Persists game state in a SQLite table where each saved value is one row keyed by group, name and
 * game slot, with its bytes in a blob column and a type label beside it. Typed createSavedValue
 * overloads encode values with DataOutputStream. The getSaved*Value methods fetch the blob for the
 * current slot and decode it with the matching bytes2* reader, so writer and reader must agree on
 * the byte layout. open() must run first because it sets the database handle that every query and
 * insert uses. Saving and resuming a whole game pass this adapter to MarioComponent's saveState
 * and restoreState.
 */
package com.lorranix.rufio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class RufioSavedGameDbAdapter {
    public static final String KEY_TYPE = "value_type";
    public static final String KEY_VALUE = "value";
    public static final String KEY_NAME = "name";
    public static final String KEY_GROUP = "grouping";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_GAME_SLOT = "game_slot";
    
    /**
     * Column order used by the queries here; game_slot is not included, so returned cursors do not
     * expose which slot a row belongs to.
     */
    public static final String [] allColumns = {KEY_ROWID, KEY_GROUP, KEY_NAME, KEY_VALUE, KEY_TYPE};

    private static final String TAG = RufioSavedGameDbAdapter.class.getSimpleName();
    private DatabaseHelper mDbHelper;
    /**
     * Null until open() runs; every insert, query and delete goes through this handle.
     */
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE =
        "create table saved_game(_id integer primary key autoincrement, "
        + "grouping text not null, "
        + "name text not null, "
        + "value blob, "
        + "value_type text not null, "
        + "game_slot integer not null);";
        

    private static final String DATABASE_NAME = "mario";
    private static final String DATABASE_TABLE = "saved_game";
    /**
     * Raising this number makes onUpgrade drop and recreate the table on the next open, losing
     * saved games in every slot.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Slot that scopes every insert, hasSavedGame and getSavedValue; starts at 1 and changes only
     * through setGameSlot. Rows in other slots stay in the table but are invisible to those
     * methods.
     */
    private int gameSlot = 1;
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (L.isd()) L.d("creating table....saved_game");		
            // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so
            // changes to DATABASE_CREATE reach existing installs only through a version bump.
            db.execSQL(DATABASE_CREATE);
            if (L.isd()) L.d("mariocreated");	
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // No data is migrated: the table is dropped and rebuilt empty, in that order, so
            // onCreate does not fail on an existing table.
            db.execSQL("DROP TABLE IF EXISTS saved_game");
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public RufioSavedGameDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the saved game database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public RufioSavedGameDbAdapter open() throws SQLException {
    	if (L.isd()) L.d("opening db....");
        mDbHelper = new DatabaseHelper(mCtx);
        // On first use this creates the file and runs onCreate, or runs onUpgrade if
        // DATABASE_VERSION rose; a new helper is made on each open.
        mDb = mDbHelper.getWritableDatabase();
    	if (L.isd()) L.d("...open....");
        return this;
    }

    public void close() {
    	if (L.isd()) L.d("closing db....");
        // Closing the helper closes the database it opened, so mDb must not be used again until
        // open() is called.
        mDbHelper.close();
    	if (L.isd()) L.d("...closed");
    }

    /**
     * Save the current game state of the given component into the database.
     * 
     * @param marioComponent the component whose state is saved
     * @return true
     */
    public boolean createSavedGame(MarioComponent marioComponent) {
    	// The component receives this adapter, so its rows are written under whatever game slot is
    	// current at that moment; the result is true whatever the inserts return.
    	marioComponent.saveState(this);
    	
    	return true;
    }
    
    /**
     * Any row at all in the current slot counts as a saved game; an exception is printed and
     * reported as no saved game, and the cursor is closed on every path.
     */
    public boolean hasSavedGame(MarioComponent marioComponent) {
    	
    	boolean hasSavedGame = false;
    	
        Cursor mCursor = null;
        
    	try {
            // Counts the rows of the current game slot only.
            mCursor = mDb.rawQuery("select count(*) from saved_game where game_slot = ?", new String[] { String.valueOf(gameSlot) });

            if (mCursor != null) {
                mCursor.moveToFirst();
            }
    		
    		int rowcount = 0;
    		
        	if (L.isd()) L.d("hasSavedGame: cursor count " + mCursor.getCount());
    		
    		if (mCursor.getCount() != 0) {
    			// count(*) yields one row whose column 0 is the number of matching rows; for
    			// example 37 saved values in slot 1 give rowcount 37 and true.
    			rowcount = mCursor.getInt(0);
    		}
    		
    		hasSavedGame = (rowcount != 0) ? true : false;

        	if (L.isd()) L.d("hasSavedGame: row count " + rowcount + " has saved game: " + hasSavedGame);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (mCursor != null) {
    			mCursor.close();
    		}
    	}
    	
    	return hasSavedGame;
    }
    
    /**
     * The component is switched to its map scene before restoring so the restored values are
     * applied on top of it, then unpaused; always returns true.
     */
    public boolean resumeSavedGame(MarioComponent marioComponent) {
    	// STEP 1:  Set the map scene to be the global current scene so that
    	// we can restore it into a runtime LevelScene
    	
        Scene oldScene = marioComponent.scene;
        marioComponent.scene = marioComponent.mapScene;
        marioComponent.releaseOldScene(oldScene, "RufioSaveGameDBAdapter.resumeSavedGame()");
        
        // STEP 2: Restore state from database
        
        marioComponent.restoreState(this);
        
        // STEP 3: Unpause the app
        
        marioComponent.unpause();
        
        return true;
    }    

    /**
     * Store a value with the given group, name and type for the current game
     * slot. If the value is successfully stored return the new rowId,
     * otherwise return a -1 to indicate failure.
     * 
     * @param group the group of the value
     * @param name the name of the value
     * @param value the value
     * @param type the type name of the value
     * @return rowId or -1 if failed
     */
    public long createSavedValue(String group, String name, String value, String type) {
        // Unlike the typed overloads, the value goes in as a plain string with a caller-chosen
        // type label, not as encoded bytes.
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, value);
        initialValues.put(KEY_TYPE, type);
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        // Each call adds a new row; the table has no unique key on group, name and slot, so saving
        // the same name twice leaves two rows.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    
    
    /**
     * Layout is tag byte 1, an int length, then each int big-endian; {5, 7} becomes 1 + 4 + 8 = 13
     * bytes, read back by bytes2intarr1d. Returns null if writing throws.
     */
    public static byte [] intarr1d2bytes(int[] data) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
        	dos.writeByte(1);   //VERSION CHECKSUM
        	dos.writeInt(data.length);
        	
        	for (int x = 0; x < data.length; x++) {
        		dos.writeInt(data[x]);
        	}
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**
     * Same layout as intarr1d2bytes and also tagged 1, but each element takes 8 bytes; {42}
     * becomes 1 + 4 + 8 = 13 bytes. The tag alone cannot tell the two apart, so the caller must
     * pick the matching reader.
     */
    public static byte [] longarr1d2bytes(long[] data) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
        	dos.writeByte(1);   //VERSION CHECKSUM
        	dos.writeInt(data.length);
        	
        	for (int x = 0; x < data.length; x++) {
        		dos.writeLong(data[x]);
        	}
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**
     * Tag 2, then the row count and the length of the first row, then every element row by row.
     * Needs at least one row because data[0] is read, and bytes2intarr2d rebuilds a rectangular
     * array from these two sizes; a 2×3 array takes 1 + 8 + 24 = 33 bytes.
     */
    public static byte [] intarr2d2bytes(int[][] data) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
        	dos.writeByte(2);   //VERSION CHECKSUM
        	dos.writeInt(data.length);
        	dos.writeInt(data[0].length);
        	
        	for (int x = 0; x < data.length; x++) {
        		for (int y = 0; y < data[x].length; y++) {	
        			dos.writeInt(data[x][y]);
        		}
        	}
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }

    /**
     * Tag 3 and three sizes taken from data, data[0] and data[0][0], then elements in x, y, z
     * order; the first two levels must be non-empty and every inner array non-null. A 2×3×4 array
     * takes 1 + 12 + 96 = 109 bytes.
     */
    public static byte [] intarr3d2bytes(int[][][] data) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
        	dos.writeByte(3);   //VERSION CHECKSUM
        	dos.writeInt(data.length);
        	dos.writeInt(data[0].length);
        	dos.writeInt(data[0][0].length);
        	
        	for (int x = 0; x < data.length; x++) {
        		for (int y = 0; y < data[x].length; y++) {
        			for (int z = 0; z < data[x][y].length; z++) {
        				dos.writeInt(data[x][y][z]);
        			}
        		}
        	}
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return null;    	
    }

    /**
     * Reverses string2bytes by turning each byte pair back into one UTF-16 char, so "ab" stored as
     * 4 bytes reads back as "ab"; a trailing odd byte is dropped and an empty array gives an empty
     * string.
     */
    private String bytes2string(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	try {
    		StringBuffer stringBuffer = new StringBuffer();
    		// string2bytes writes each char as two bytes
    		while (dis.available() >= 2) {
    			stringBuffer.append(dis.readChar());
        	}
    		return stringBuffer.toString();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }    
    
    /**
     * Reads the first 8 bytes as a big-endian long, as long2bytes writes them; with fewer than 8
     * bytes readLong fails and -1 is returned.
     */
    private long bytes2long(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	long returnValue = -1;
    	
    	try {
    		returnValue = dis.readLong();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnValue;
    }
    
    /**
     * Reads the first 4 bytes as a big-endian int, matching int2bytes; with fewer than 4 bytes -1
     * is returned.
     */
    private int bytes2int(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	int returnValue = -1;
    	
    	try {
    		returnValue = dis.readInt();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnValue;
    }
    
    private boolean bytes2boolean(byte[] bytes) {
    	// Mirrors boolean2bytes: a first byte of 1 is true, while a 0 byte or an empty array is
    	// false.
    	return bytes.length != 0 ? bytes[0] == 1 : false;
    }
    

    /**
     * Checks tag 2, reads two sizes and allocates a rectangular int array through
     * Array.newInstance before filling it row by row. A wrong tag throws IllegalArgumentException,
     * which is not caught here; running out of bytes is caught, leaving null if the sizes were not
     * read, otherwise a partly filled array with zeros.
     */
    public static int[][] bytes2intarr2d(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	int returnObject[][] = null;
    	
    	try {
            if (dis.readByte()!=2) {    //VERSION 2D
                throw new IllegalArgumentException("checksum failed");
            }
            
            int dimsize = 2;
            int [] dims = new int [dimsize];
            
            for (int x = 0; x < dimsize; x++) {
            	dims[x] = dis.readInt();
            }
            returnObject = (int[][]) Array.newInstance(Integer.TYPE, dims);
            
            for (int x = 0; x < returnObject.length; x++) {
            	for (int y = 0; y < returnObject[x].length; y++) {
            		returnObject[x][y] = dis.readInt(); 
            	}
            }
            
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnObject;
    }

    /**
     * Same scheme as bytes2intarr2d with tag 3 and three sizes; header sizes 2, 3, 4 allocate
     * int[2][3][4] and consume 24 ints.
     */
    public static int[][][] bytes2intarr3d(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	int returnObject[][][] = null;
    	
    	try {
            if (dis.readByte()!=3) {    //VERSION 3D
                throw new IllegalArgumentException("checksum failed");
            }
            
            int dimsize = 3;
            int [] dims = new int [dimsize];
            
            for (int x = 0; x < dimsize; x++) {
            	dims[x] = dis.readInt();
            }
            returnObject = (int[][][]) Array.newInstance(Integer.TYPE, dims);
            
            for (int x = 0; x < returnObject.length; x++) {
            	for (int y = 0; y < returnObject[x].length; y++) {
            		for (int z = 0; z < returnObject[x][y].length; z++) {
            			returnObject[x][y][z] = dis.readInt();
            		}
            	}
            }
            
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnObject;
    }
    
    
    /**
     * Checks tag 1, reads the length and then that many ints; a wrong tag throws
     * IllegalArgumentException, and data that ends early leaves the unread slots at zero.
     */
    public static int[] bytes2intarr1d(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	int[] returnArr = null;
    	
    	try {
            if (dis.readByte()!=1) {    //VERSION CHECKSUM
                throw new IllegalArgumentException("checksum failed");
            }
            
            int rows = dis.readInt();
            returnArr = new int[rows];
            
            for (int x = 0; x < returnArr.length; x++) {
            	returnArr[x] = dis.readInt();
            }
            
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnArr;
    }
    
    /**
     * Same as bytes2intarr1d but reads 8-byte longs after the tag-1 header.
     */
    public static long[] bytes2longarr1d(byte[] bytes) {

    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	
    	long[] returnArr = null;
    	
    	try {
            if (dis.readByte()!=1) {    //VERSION CHECKSUM
                throw new IllegalArgumentException("checksum failed");
            }
            
            int rows = dis.readInt();
            returnArr = new long[rows];
            
            for (int x = 0; x < returnArr.length; x++) {
            	returnArr[x] = dis.readLong();
            }
            
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return returnArr;
    }
    
    /**
     * Stores a one-byte blob, 1 or 0, labelled "boolean".
     */
    public long createSavedValue(String group, String name, boolean value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, boolean2bytes(value));
        initialValues.put(KEY_TYPE, "boolean");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Encoded by intarr2d2bytes, so the array needs at least one row.
     */
    public long createSavedValue(String group, String name, int[][] value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, intarr2d2bytes(value));
        initialValues.put(KEY_TYPE, "int[][]");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    
    public long createSavedValue(String group, String name, int[][][] value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, intarr3d2bytes(value));
        initialValues.put(KEY_TYPE, "int[][][]");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    
    
    public long createSavedValue(String group, String name, long[] value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, longarr1d2bytes(value));
        initialValues.put(KEY_TYPE, "long[]");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }    
    
    /**
     * Stored as two bytes per char, so a 10-char string takes 20 bytes.
     */
    public long createSavedValue(String group, String name, String value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, string2bytes(value));
        initialValues.put(KEY_TYPE, "String");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    public long createSavedValue(String group, String name, int value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, int2bytes(value));
        initialValues.put(KEY_TYPE, "int");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }        
    
    /**
     * Writes exactly 4 big-endian bytes with no tag; 258 becomes 00 00 01 02.
     */
    private byte [] int2bytes(int value) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
    		dos.writeInt(value);
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
		
    	return null;
    }    
    
    private byte [] string2bytes(String value) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
    		// writeChars emits each char high byte first with no length prefix, so the blob length
    		// alone gives the char count.
    		dos.writeChars(value);
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
		
    	return null;
    }    

    private byte [] long2bytes(long value) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	DataOutputStream dos = new DataOutputStream(baos);
    	
    	try {
    		// Writes exactly 8 big-endian bytes with no tag.
    		dos.writeLong(value);
    		dos.flush();
    		
    		return baos.toByteArray();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
		
    	return null;
    }    
    
    private byte [] boolean2bytes(boolean value) {
    	
    	// new byte[1] is zero-filled, so false is stored as a single 0 byte and true as a single
    	// 1.
    	return value ? new byte[] {1} : new byte[1];
    }    
    
    
    public long createSavedValue(String group, String name, long value) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_GROUP, group);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_VALUE, long2bytes(value));
        initialValues.put(KEY_TYPE, "long");
        initialValues.put(KEY_GAME_SLOT, Integer.valueOf(gameSlot));
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }    

    /**
     * Returns the raw blob for group and name within the current slot; the typed getters below
     * decode it. A matching row must exist, and when several match, the cursor's first row is
     * used, with no order set by the query.
     */
    public byte[] getSavedValue(String group, String name) {
    	
        Cursor mCursor = null;
    	
    	try {
            mCursor = mDb.query(true, DATABASE_TABLE, allColumns,
                    KEY_GROUP + "=? and " + KEY_NAME + "=? and " + KEY_GAME_SLOT + "=?", new String[] { group, name, String.valueOf(gameSlot)}, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            return mCursor.getBlob(mCursor.getColumnIndex(KEY_VALUE));
    	} finally {
    		mCursor.close();
    	}
    }    
    
    /**
     * Each typed getter must be paired with the overload that wrote the value; only the array
     * readers check the tag byte.
     */
    public int[][] getSaved2DArrValue(String group, String name) {
    	return bytes2intarr2d(getSavedValue(group, name));
    }
    
    public int[][][] getSaved3DArrValue(String group, String name) {
    	return bytes2intarr3d(getSavedValue(group, name));
    }   
    
    public int[] getSaved1DArrValue(String group, String name) {
    	return bytes2intarr1d(getSavedValue(group, name));
    }
    
    public long[] getSaved1DLongArrValue(String group, String name) {
    	return bytes2longarr1d(getSavedValue(group, name));
    }    

    public long getSavedLongValue(String group, String name) {
    	return bytes2long(getSavedValue(group, name));
    }

    public int getSavedIntValue(String group, String name) {
    	return bytes2int(getSavedValue(group, name));
    }    

    public boolean getSavedBooleanValue(String group, String name) {
    	return bytes2boolean(getSavedValue(group, name));
    }        
    
    public String getSavedStringValue(String group, String name) {
    	return bytes2string(getSavedValue(group, name));
    }        

    /**
     * Delete the saved value with the given rowId
     * 
     * @param rowId id of value to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteSavedValue(long rowId) {

        // Deletes by row id regardless of game slot.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all saved values in the database
     * 
     * @return Cursor over all saved values
     */
    public Cursor fetchAllSavedValues() {

        // Covers every game slot; the caller owns and must close the returned cursor.
        return mDb.query(DATABASE_TABLE, allColumns, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the saved value that matches the given rowId
     * 
     * @param rowId id of value to retrieve
     * @return Cursor positioned to matching value, if found
     * @throws SQLException if value could not be found/retrieved
     */
    public Cursor fetchSavedValue(long rowId) throws SQLException {

        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, allColumns,
                        KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Update the saved value with the given rowId. No columns are set; the
     * title and body arguments are not used.
     * 
     * @param rowId id of value to update
     * @param title unused
     * @param body unused
     * @return true if a row was updated, false otherwise
     */
    public boolean updateSavedValue(long rowId, String title, String body) {
        ContentValues args = new ContentValues();

        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Delete all saved values.
     */
    public void deleteSavedGame() {

        // No where clause, so rows in every game slot are removed, not only the current one.
        mDb.delete(DATABASE_TABLE, null, null);
    }
    
    
    /**
     * Fills null holes in a 3D array in place: a null entry among the first length becomes a new
     * arraywidth×arrayheight array, and in an existing entry each null row below arraywidth
     * becomes int[arrayheight]. With length 2, width 3 and height 4, a null store[0] becomes
     * int[3][4]. The array must have at least length entries, and non-null entries at least
     * arraywidth rows.
     */
    public static void ensureNonNull(int [][][] dataOrigStore, int length, int arraywidth, int arrayheight) {
        
		  for (int x = 0; x < length; x++) {
			  if (dataOrigStore[x] == null) {
				   int [] dims = new int[] {arraywidth, arrayheight};
				   dataOrigStore[x] = (int[][]) Array.newInstance( Integer.TYPE, dims);
			  } else {
				  for (int y = 0; y < arraywidth; y++) {
					  if (dataOrigStore[x][y] == null) {
						  dataOrigStore[x][y] = new int[arrayheight];
					  }
				  }
			  }
		  }
    }
    

	public int getGameSlot() {
		return gameSlot;
	}

	/**
	 * Takes effect on the next insert or lookup; rows already saved keep their slot.
	 */
	public void setGameSlot(int gameSlot) {
		this.gameSlot = gameSlot;
	}
}

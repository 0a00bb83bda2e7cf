/*
 * Keeps a store's first record as a fixed 900-byte buffer read and written through a cursor.
 * openForRead loads record 1 and closes the store at once. openForWrite only opens the store and
 * counts its records; the store stays open until closeStore writes the whole buffer back, adding
 * the record to an empty store or overwriting record 1 otherwise. Integers are stored as four
 * little-endian bytes and strings as one byte per character.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

public class RecordBuffer {
	// for accessing persistent storage
	RecordStore store;
	byte[] buffer;
	byte mode = 0;	// 0=closed, 1=read, 2=write
	String storeName = "";
	int recordCount;	// from open operation
	int cursor = 0;	// within buffer
	int capacity = 900;

	static {
		CalraRel.classLoaded("bw");
	}

	public RecordBuffer(String storeName) {
		this.storeName = storeName;
		buffer = new byte[capacity];
	}

	// return -1 on failure
	public int openForRead() {
		this.mode = 1;
		this.cursor = 0;
		try {
			store = CalraRel.openRecordStore(storeName,true,"bw");
			this.recordCount = store.getNumRecords();
			if (this.recordCount > 0) {
				// With no records, the buffer keeps whatever it held before.
				store.getRecord(1,buffer,0);
			}
			// The whole record is in the buffer now, so the store is closed at once.
			store.closeRecordStore();
		} catch (Exception e) {
			return -1;
		}
		return this.recordCount;
	}
	
	// return -1 on failure
	public int openForWrite() {
		this.mode = 2;
		this.cursor = 0;
		try {
			store = CalraRel.openRecordStore(storeName,true,"bw");
			this.recordCount = store.getNumRecords();
		} catch (Exception e) {
			return -1;
		}
		return this.recordCount;
	}
	
	public boolean closeStore() {
		if (this.mode == 2) {
			try {
				// The whole 900 bytes are stored regardless of how far the cursor got.
				if (this.recordCount == 0) {
					store.addRecord(buffer,0,buffer.length);
				} else {
					store.setRecord(1,buffer,0,buffer.length);
				}
				store.closeRecordStore();
			} catch (Exception e) {
				// On failure the mode stays 2 and false is returned, after one more attempt to
				// close the store.
				try {
					store.closeRecordStore();
				} catch (Exception e2) {
				}
				return false;
			}
		}
		// In read or closed mode, nothing is stored and true is returned.
		this.mode = 0;
		return true;
	}

	public byte readByte() {
		if (this.cursor >= this.capacity) {
			return 0;
		}
		return this.buffer[this.cursor++];
	}
	
	public int readInt() {
		if (this.cursor >= this.capacity) {
			return 0;
		}
		int result = 0;
		for (int c=0; c<4; c++) {
			// Little-endian: bytes 0x01,0x02,0x00,0x00 give 0x0201 = 513. The mask stops negative
			// bytes from sign-extending.
			result |= (this.buffer[this.cursor++]&0x0000000FF)<<(c*8);
		}
		return result;
	}

	public String readString(int len) {
		if (this.cursor >= this.capacity) {
			return "";
		}
		String result = "";
		for (int c=0; c<len; c++) {
			// Each byte becomes a char in 0..255, so writeString's low-byte truncation round-trips
			// only for those characters.
			result = result+(char)(this.buffer[this.cursor++]&0xFF);
		}
		return result;
	}

	public void writeByte(byte data) {
		if (this.cursor >= this.capacity) {
			return;
		}
		this.buffer[this.cursor++] = data;
	}
	
	public void writeInt(int data) {
		if (this.cursor >= this.capacity) {
			return;
		}
		for (int c=0; c<4; c++) {
			// Writes the lowest byte first, the inverse of readInt.
			this.buffer[this.cursor++] = (byte)((data>>(c*8))&0x000000FF);
		}
	}
	
	public void writeString(String data) {
		if (this.cursor >= this.capacity) {
			return;
		}
		for (int c=0; c<data.length(); c++) {
			this.buffer[this.cursor++] = (byte)data.charAt(c);
		}
	}
	
	// pad if shorter to size, or truncate if longer
	public void writePadded(String data, int size) {
		if (this.cursor >= this.capacity) {
			return;
		}
		// "abc" at size 5 becomes "abc  "; "abcdef" at size 4 becomes "abcd", so exactly size
		// bytes are written.
		if (size > data.length()) {
			int fill = size-data.length();
			for (int c=0; c<fill; c++) {
				data = data+" ";
			}
		} else if (data.length() > size) {
			data = data.substring(0,size);
		}
		this.writeString(data);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bw");
	}

	public static void staticSuperCleaningRoutine() {
	}
}

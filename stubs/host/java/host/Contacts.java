// Stand-in for the device's contacts provider: the contacts of stubs/host/data/contacts.txt
// (one "name,number" a line), answered for whatever columns are asked.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Contacts extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Unlike the device's contacts provider, this ignores uri, selection, args and sortOrder,
		// and gives every column other than number and name the row's count.
		MatrixCursor cursor = new MatrixCursor(projection);
		try {
			int id = 0;
			for (String line : Files.readAllLines(Paths.get(Host.DATA, "contacts.txt"), StandardCharsets.UTF_8)) {
				String[] contact = line.split(",", 2);
				MatrixCursor.RowBuilder row = cursor.newRow();
				id++;
				for (String column : projection) {
					row.add(column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1]
							: column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? contact[0] : id);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

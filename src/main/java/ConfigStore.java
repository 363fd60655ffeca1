/*
 * Keeps a single address in the record store named config, as UTF-8 bytes in the record with ID 1,
 * and reads it back at start. Each call opens the store, creating it if it is absent, and closes
 * it in finally, including after an early return. Any record store or encoding failure is shown as
 * an error alert on the MIDlet's display, so init must run before load or save.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The application's record store "config": the address saved between runs, in its first record.
 */
public class ConfigStore
{

	private static WebClient midlet;

	/**
	 * Keeps the MIDlet. Called before its display is assigned, so the display is not touched here.
	 */
	public static void init(WebClient system)
	{
		midlet = system;
	}

	/**
	 * Replaces the content of address with the saved one. False when nothing was saved yet.
	 */
	public static boolean load(StringBuffer address)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("config", true);
			// A store that was just created has no records, so the first run returns false and
			// leaves address untouched.
			if (store.getNumRecords() == 0)
			{
				return false;
			}
			address.setLength(0);
			address.append(new String(store.getRecord(1), "UTF-8"));
			return true;
		}
		catch (Exception e)
		{
			error(e);
			return false;
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Saves the address in the first record, for the next start.
	 */
	public static void save(StringBuffer address)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("config", true);
			byte[] data = address.toString().getBytes("UTF-8");
			if (store.getNumRecords() == 0)
			{
				// The first record added to a store gets ID 1, which getRecord and setRecord then
				// use.
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
		}
		catch (Exception e)
		{
			error(e);
		}
		finally
		{
			close(store);
		}
	}

	private static void close(RecordStore store)
	{
		try
		{
			if (store != null)
			{
				store.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			error(e);
		}
	}

	// A record store error, shown over the current screen
	private static void error(Exception e)
	{
		Display.getDisplay(midlet).setCurrent(new Alert(WebClient.errorMessages[5], e.getMessage(), null, AlertType.ERROR));
	}
}

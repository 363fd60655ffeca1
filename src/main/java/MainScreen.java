/*
 * Shows an address field with Open and Exit and keeps its text in the static address buffer, which
 * ConfigStore reads and writes. Either command first copies the field into address. Open then
 * hands it to the browser and Exit destroys the MIDlet, while show refreshes the field from
 * address before making the form current.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The main screen: the address field, Open and Exit.
 */
public class MainScreen extends Form implements CommandListener
{

	/**
	 * The address. startApp fills it from the record store; Open and Exit take the field's text.
	 */
	public static final StringBuffer address = new StringBuffer("http://");

	private final WebClient midlet;
	final TextField addressField;
	final Command open = new Command(WebClient.menuItems[0], Command.OK, 1);
	final Command exit = new Command(WebClient.menuItems[5], Command.EXIT, 2);

	public MainScreen(WebClient midlet)
	{
		super(WebClient.menuItems[6]);
		this.midlet = midlet;
		// The field is seeded from address as it stands at construction and holds up to 1024
		// characters.
		addressField = new TextField(WebClient.menuItems[7], address.toString(), 1024, TextField.URL);
		append(addressField);
		addCommand(open);
		addCommand(exit);
		setCommandListener(this);
	}

	/**
	 * Shows the main screen with the address. A first start (nothing loaded) is welcomed first.
	 */
	public void show(boolean loaded)
	{
		// address may have been loaded after construction, so the field is refreshed here.
		addressField.setString(address.toString());
		if (loaded)
		{
			midlet.display.setCurrent(this);
		}
		else
		{
			Alert welcome = new Alert(null, WebClient.splashStrings[9], null, AlertType.INFO);
			// The welcome alert stays for 2000 ms, then the display moves to this form.
			welcome.setTimeout(2000);
			midlet.display.setCurrent(welcome, this);
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		// Copied for Exit as well, so a later save writes what the field holds.
		address.setLength(0);
		address.append(addressField.getString());
		if (c == open)
		{
			midlet.browser.open(address.toString());
		}
		else if (c == exit)
		{
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Saves the address for the next start.
	 */
	public void save()
	{
		ConfigStore.save(address);
	}
}

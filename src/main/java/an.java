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
public class an extends Form implements CommandListener
{

	/**
	 * The address. startApp fills it from the record store; Open and Exit take the field's text.
	 */
	public static final StringBuffer f_9 = new StringBuffer("http://");

	private final WebClient midlet;
	final TextField address;
	final Command open = new Command(WebClient.menuItems[0], Command.OK, 1);
	final Command exit = new Command(WebClient.menuItems[5], Command.EXIT, 2);

	public an(WebClient midlet)
	{
		super(WebClient.menuItems[6]);
		this.midlet = midlet;
		address = new TextField(WebClient.menuItems[7], f_9.toString(), 1024, TextField.URL);
		append(address);
		addCommand(open);
		addCommand(exit);
		setCommandListener(this);
	}

	/**
	 * Shows the main screen with the address. A first start (nothing loaded) is welcomed first.
	 */
	public void a(boolean loaded)
	{
		address.setString(f_9.toString());
		if (loaded)
		{
			midlet.display.setCurrent(this);
		}
		else
		{
			Alert welcome = new Alert(null, WebClient.splashStrings[9], null, AlertType.INFO);
			welcome.setTimeout(2000);
			midlet.display.setCurrent(welcome, this);
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		f_9.setLength(0);
		f_9.append(address.getString());
		if (c == open)
		{
			midlet.browser.open(f_9.toString());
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
	public void r()
	{
		ah.save(f_9);
	}
}

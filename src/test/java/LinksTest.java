/*
 * Records every message that MicroEmulator's device layer posts. It then opens the menu items with
 * string ids 25 and 73 and confirms each one. Each step passes once some recorded title and text
 * contain the expected localhost URL. The language code is checked first as "us", which is the
 * language reached by startToMenu.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** The portal and visit links of the main menu hand their URLs to the device. */
public class LinksTest
{
	@Test
	public void portalAndVisitItemsOpenTheirUrls() throws Exception
	{
		List<String> requests = new CopyOnWriteArrayList<String>();
		// A CopyOnWriteArrayList, because the listener adds from emulator threads while waitFor
		// reads the list from the test thread.
		Message.addListener((level, title, text, e) -> requests.add(title + " " + text));
		Phone.startToMenu();
		assertEquals("us", GMain.langCodes[GMain.langIndex]);
		Phone.choose(25);
		Phone.waitFor("the link's form", () -> Phone.form() != Phone.menu());
		Phone.press(Phone.SELECT);
		Phone.waitFor("the URL at the device", () -> requests.toString().contains("http://localhost:8080/portal"));
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		Phone.choose(73);
		Phone.waitFor("the link's form", () -> Phone.form() != Phone.menu());
		Phone.press(Phone.SELECT);
		Phone.waitFor("the URL at the device", () -> requests.toString().contains("http://localhost:8080/visit"));
	}
}

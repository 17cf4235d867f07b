// Stand-in for Minecraft's link confirmation: there is no browser here, so an opened address is
// logged.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfirmLinkScreen {
	private static final Logger LOGGER = LoggerFactory.getLogger("browser");

	private ConfirmLinkScreen() {
	}

	/**
	 * Asks first; on yes the address goes to the browser. Either way the last screen comes back.
	 */
	public static void confirmLinkNow(Screen lastScreen, String url, boolean trusted) {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.setScreenAndShow(new ConfirmScreen(open -> {
			if (open) {
				LOGGER.info("Opening {}", url);
			}
			minecraft.setScreenAndShow(lastScreen);
		}, Component.literal("Open this link?"), Component.literal(url), Component.literal("Open"), Component.literal("Cancel")));
	}
}

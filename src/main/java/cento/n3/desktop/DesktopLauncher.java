package cento.n3.desktop;

import cento.n3.lib.MainGame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Opens the game in a 480x800 window. With the argument "ads" the game gets the console stand-in
 * for the ad, rating and tracking services.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("n3");
		config.setWindowedMode(480, 800);
		boolean ads = args.length > 0 && args[0].equals("ads");
		new Lwjgl3Application(ads ? new MainGame(new ConsoleDialogHandler()) : new MainGame(), config);
	}
}

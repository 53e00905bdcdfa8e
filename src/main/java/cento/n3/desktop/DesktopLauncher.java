package cento.n3.desktop;

import cento.n3.lib.MainGame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import org.lwjgl.glfw.GLFW;

/**
 * Opens the game in a 480x800 window. With the argument "ads" the game gets ConsoleDialogHandler
 * for the ad, rating and tracking services.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("n3");
		config.setWindowedMode(480, 800);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void created(Lwjgl3Window window) {
				// The levels poll the phone's BACK key every frame; GLFW would print it as an invalid key.
				GLFW.glfwSetErrorCallback(null);
			}
		});
		boolean ads = args.length > 0 && args[0].equals("ads");
		new Lwjgl3Application(ads ? new MainGame(new ConsoleDialogHandler()) : new MainGame(), config);
	}
}

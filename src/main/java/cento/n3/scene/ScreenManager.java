package cento.n3.scene;

import cento.n3.common.Common;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

/**
 * Screen manager class, used to switch between different GameScreens. This
 * class also keeps track of the last requested level.
 */
public final class ScreenManager {
	private MainGame game;
	GameScreen next;

	/**
	 * Created lazily. dispose() sets it back to null, so the next call yields a manager with no
	 * game until initialize() runs again.
	 */
	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	private static ScreenManager instance;

	/**
	 * Holds the number passed to nextLevel before clamping, so it can be -1, 0 or above 55.
	 */
	public int ultimoLivello = 0;

	/**
	 * Map between screen ordinals and screen instances. Screens are created
	 * lazily the first time they are shown.
	 */
	private IntMap<GameScreen> screens = new IntMap<GameScreen>();

	private ScreenManager() {

	}

	/**
	 * Initializes the <code>ScreenManager</code> singleton class, and gives it
	 * a reference to the <code>MainGame</code> class
	 * 
	 * @param g
	 *            <code>MainGame</code> class
	 */
	public void initialize(MainGame g) {
		game = g;
	}

	/**
	 * Show another game screen. If a current screen is given, it is faded out
	 * first and disposed shortly after the switch.
	 * 
	 * @param current
	 *            The current screen being presented
	 * @param screen
	 *            The <code>ScreenEnum</code> object prepresenting the newly
	 *            desired game screen.
	 */
	public void show(final GameScreen current, final ScreenEnum screen) {
		// We have not initialized the manager yet, so ignore this call
		if (game == null) {
			// Before initialize(), every show request is silently dropped.
			return;
		}
		if (current != null) {
			// fade out the current screen, then switch
			current.stage.getRoot().addAction(
					Actions.sequence(Actions.alpha(0, 2), Actions.run(new Runnable() {

						@Override
						public void run() {
							// Create the requested screen if needed, then
							// hand it to the game
							if (!screens.containsKey(screen.ordinal())) {
								screens.put(screen.ordinal(), screen.getScreenInstance());
							}
							next = screens.get(screen.ordinal());
							// init() runs on every show, including cached instances, so screens
							// must tolerate repeated init calls.
							next.init();
							game.setNextScreen(next);

							// Dispose the previous screen after a short delay
							Timer.Task dispose = new Timer.Task() {
								@Override
								public void run() {
									current.dispose();
								}
							};
							// Delay 1 s with repeat count 0, so dispose runs once, 1 s after the
							// switch, while the new screen is already current.
							Timer.schedule(dispose, 1f, 0.5f, 0);
						}
					})));

		}
		// This is the first screen we have loaded, so no current screen is
		// displayed
		else {
			// But we need to make sure to initialize the first screen
			if (!screens.containsKey(screen.ordinal())) {
				screens.put(screen.ordinal(), screen.getScreenInstance());
			}
			next = screens.get(screen.ordinal());
			next.init();
			game.setNextScreen(next);
		}
	}

	/**
	 * Mapping: -1 is HOME, 0 is level selection, and 1..55 are SCENE1..SCENE55. Below -1 the
	 * default recurses upward, e.g. -3 goes to -2, then -1, then HOME; recursion depth grows with
	 * the distance below -1. Above 55 the initial SCENE1 is returned.
	 */
	private ScreenEnum getLivelloDaNum(int numLivello) {
		ScreenEnum livello = ScreenEnum.SCENE1;
		switch (numLivello) {
		case -1:
			livello = ScreenEnum.HOME;
			break;
		case 0:
			livello = ScreenEnum.SELEZIONE_LIVELLO;
			break;
		case 1:
			livello = ScreenEnum.SCENE1;
			break;
		case 2:
			livello = ScreenEnum.SCENE2;
			break;
		case 3:
			livello = ScreenEnum.SCENE3;
			break;
		case 4:
			livello = ScreenEnum.SCENE4;
			break;
		case 5:
			livello = ScreenEnum.SCENE5;
			break;
		case 6:
			livello = ScreenEnum.SCENE6;
			break;
		case 7:
			livello = ScreenEnum.SCENE7;
			break;
		case 8:
			livello = ScreenEnum.SCENE8;
			break;
		case 9:
			livello = ScreenEnum.SCENE9;
			break;
		case 10:
			livello = ScreenEnum.SCENE10;
			break;
		case 11:
			livello = ScreenEnum.SCENE11;
			break;
		case 12:
			livello = ScreenEnum.SCENE12;
			break;
		case 13:
			livello = ScreenEnum.SCENE13;
			break;
		case 14:
			livello = ScreenEnum.SCENE14;
			break;
		case 15:
			livello = ScreenEnum.SCENE15;
			break;
		case 16:
			livello = ScreenEnum.SCENE16;
			break;
		case 17:
			livello = ScreenEnum.SCENE17;
			break;
		case 18:
			livello = ScreenEnum.SCENE18;
			break;
		case 19:
			livello = ScreenEnum.SCENE19;
			break;
		case 20:
			livello = ScreenEnum.SCENE20;
			break;
		case 21:
			livello = ScreenEnum.SCENE21;
			break;
		case 22:
			livello = ScreenEnum.SCENE22;
			break;
		case 23:
			livello = ScreenEnum.SCENE23;
			break;
		case 24:
			livello = ScreenEnum.SCENE24;
			break;
		case 25:
			livello = ScreenEnum.SCENE25;
			break;
		case 26:
			livello = ScreenEnum.SCENE26;
			break;
		case 27:
			livello = ScreenEnum.SCENE27;
			break;
		case 28:
			livello = ScreenEnum.SCENE28;
			break;
		case 29:
			livello = ScreenEnum.SCENE29;
			break;
		case 30:
			livello = ScreenEnum.SCENE30;
			break;
		case 31:
			livello = ScreenEnum.SCENE31;
			break;
		case 32:
			livello = ScreenEnum.SCENE32;
			break;
		case 33:
			livello = ScreenEnum.SCENE33;
			break;
		case 34:
			livello = ScreenEnum.SCENE34;
			break;
		case 35:
			livello = ScreenEnum.SCENE35;
			break;
		case 36:
			livello = ScreenEnum.SCENE36;
			break;
		case 37:
			livello = ScreenEnum.SCENE37;
			break;
		case 38:
			livello = ScreenEnum.SCENE38;
			break;
		case 39:
			livello = ScreenEnum.SCENE39;
			break;
		case 40:
			livello = ScreenEnum.SCENE40;
			break;
		case 41:
			livello = ScreenEnum.SCENE41;
			break;
		case 42:
			livello = ScreenEnum.SCENE42;
			break;
		case 43:
			livello = ScreenEnum.SCENE43;
			break;
		case 44:
			livello = ScreenEnum.SCENE44;
			break;
		case 45:
			livello = ScreenEnum.SCENE45;
			break;
		case 46:
			livello = ScreenEnum.SCENE46;
			break;
		case 47:
			livello = ScreenEnum.SCENE47;
			break;
		case 48:
			livello = ScreenEnum.SCENE48;
			break;
		case 49:
			livello = ScreenEnum.SCENE49;
			break;
		case 50:
			livello = ScreenEnum.SCENE50;
			break;
		case 51:
			livello = ScreenEnum.SCENE51;
			break;
		case 52:
			livello = ScreenEnum.SCENE52;
			break;
		case 53:
			livello = ScreenEnum.SCENE53;
			break;
		case 54:
			livello = ScreenEnum.SCENE54;
			break;
		case 55:
			livello = ScreenEnum.SCENE55;
			break;

		default:
			if (numLivello < 55) {
				livello = getLivelloDaNum(numLivello + 1);
			}
			break;
		}
		return livello;
	}

	public void setLivello(int num) {
		// The stored next level is only ever raised, never lowered.
		if (num > Common.getNextLevel())
			Common.setNextLevel(num);

	}

	public void nextLevel(GameScreen currentScreen, int num) {
		nextLevel(currentScreen, num, true);
	}

	/**
	 * Tracking, ultimoLivello and setLivello all see the unclamped number; only the shown screen
	 * is clamped to 55.
	 */
	public void nextLevel(GameScreen currentScreen, int num, boolean showCommenti) {
		MainGame.track("Scene" + num);
		ultimoLivello = num;

		setLivello(num);
		if (num > 55) {
			num = 55;
		}
		show(currentScreen, getLivelloDaNum(num));

		if (MainGame.commentiDialogHandler != null) {
			if (showCommenti)
				if (num > 2 && new Random().nextInt(3) == 0) {
					MainGame.commentiDialogHandler.showFullPageAD2();
				}
		}
	}

	public void dispose(int numLivello) {
		dispose(getLivelloDaNum(numLivello));
	}

	/**
	 * Removes the screen from the cache, so the next show builds a fresh instance; screens never
	 * created are ignored.
	 */
	public void dispose(ScreenEnum screenName) {
		/*
		 * If this screen name is not in the map, then it was not loaded, and
		 * thus should be ignored
		 */
		if (!screens.containsKey(screenName.ordinal())) {
			return;
		}

		/* Dispose this screen and remove it from the map */
		screens.remove(screenName.ordinal()).dispose();
	}

	/**
	 * Dispose of <b>all</b> managed screens, and clear the screen map
	 */
	public void dispose() {
		/*
		 * Iterate over all of the managed screens in the map, and dispose
		 * of these screens
		 */
		for (Screen screen : screens.values()) {
			screen.dispose();
		}

		/* Free the memory used by the map */
		screens.clear();

		// The next getInstance() builds a new manager that needs initialize() before show does
		// anything.
		instance = null;
	}
}

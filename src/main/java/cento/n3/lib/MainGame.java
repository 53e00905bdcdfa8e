/*
 * Entry point of the libGDX game: it exposes itself through the static istanza field, sets up
 * tweening and the first screen in create, and applies queued screen changes in render. A screen
 * change requested through setNextScreen takes effect only after the current frame has rendered.
 * When a CommentiDialogHandler was passed in, create also counts launches in the dati preferences
 * and may show a rating dialog, and track forwards events to that handler.
 */
package cento.n3.lib;

import aurelienribon.tweenengine.Tween;

import cento.n3.common.ActorAccessor;
import cento.n3.common.CommentiDialogHandler;
import cento.n3.common.ConfirmInterface;
import cento.n3.common.ParticleEffectAccessor;
import cento.n3.scene.GameScreen;
import cento.n3.scene.LoadingScreen;
import cento.n3.scene.ScreenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class MainGame extends Game {

	public static CommentiDialogHandler commentiDialogHandler;

	/**
	 * Set by both constructors; SuoniSingleton reaches the game and its assets through this field.
	 */
	public static MainGame istanza;
	/**
	 * Created and filled by LoadingScreen, so it is null until the first screen has been
	 * constructed.
	 */
	public AssetManager assets;

	GameScreen nextScreen;

	public MainGame(CommentiDialogHandler commentiDialogHandler) {
		super();
		istanza = this;
		MainGame.commentiDialogHandler = commentiDialogHandler;
	}
	
	public MainGame() {
		super();
		istanza = this;
	}

	@Override
	public void create() {
		Tween.setWaypointsLimit(5);

		// Accessors must be registered before any Tween targets an Actor or a ParticleEffect.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		Tween.registerAccessor(ParticleEffect.class, new ParticleEffectAccessor());

		Gdx.input.setCatchBackKey(true);

		// ScreenManager receives the game before LoadingScreen is built, because that screen
		// switches through ScreenManager when loading finishes.
		ScreenManager.getInstance().initialize(this);
		setScreen(new LoadingScreen(this));
		
		if(commentiDialogHandler!=null) {
			final Preferences myPrefs = Gdx.app.getPreferences("dati");
			int numRun = myPrefs.getInteger("numRun", 0);
			boolean noShow = myPrefs.getBoolean("noShow", false);

			// numRun counts earlier launches, so the dialog is skipped on the first three launches
			// (numRun 0, 1, 2). From the fourth launch on it has a one-in-two chance, unless the
			// user has already picked rate or no.
			boolean skipDialog = numRun < 3 || noShow;

			if (new Random().nextInt(2) == 0 && !skipDialog) {

				commentiDialogHandler.showCommentDialog(new ConfirmInterface() {

					@Override
					public void rate() {
						myPrefs.putBoolean("noShow", true);
						myPrefs.flush();
					}

					@Override
					public void remind() {

					}

					@Override
					public void no() {
						myPrefs.putBoolean("noShow", true);
						myPrefs.flush();
					}
				});
			}

			// Counted on every launch that has a handler, whether or not the dialog was shown.
			myPrefs.putInteger("numRun", numRun + 1);
			myPrefs.flush();
		}
	}

	public void setNextScreen(GameScreen nextScreen) {
		this.nextScreen = nextScreen;
	}

	/**
	 * The swap happens after super.render, so a screen that calls setNextScreen during its own
	 * render finishes that frame first.
	 */
	@Override
	public void render() {
		super.render();
		if (nextScreen != null) {
			setScreen(nextScreen);
			nextScreen = null;
		}
	}
	
	/**
	 * Without a handler, events are dropped.
	 */
	public static void track(String event) {
		if(commentiDialogHandler !=null) {
			commentiDialogHandler.track(event);
		}
	}

}

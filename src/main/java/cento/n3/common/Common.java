package cento.n3.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.Date;

/**
 * Shared helpers: the saved settings and progress in the preferences "dati", disposal, actor
 * origins and the entry and exit door of every level.
 */
public class Common {

	private static Preferences dati() {
		return Gdx.app.getPreferences("dati");
	}

	/**
	 * The highest level reached; 1 at the first start, so level 1 is open.
	 */
	public static int getNextLevel() {
		return dati().getInteger("nextLevel", 1);
	}

	public static void setNextLevel(int livello) {
		dati().putInteger("nextLevel", livello).flush();
	}

	public static boolean getSoundOn() {
		return dati().getBoolean("soundOn", true);
	}

	public static void setSoundOn(boolean on) {
		dati().putBoolean("soundOn", on).flush();
	}

	public static boolean getVibrazioneOn() {
		return dati().getBoolean("vibrazioneOn", true);
	}

	public static void setVibrazioneOn(boolean on) {
		dati().putBoolean("vibrazioneOn", on).flush();
	}

	/**
	 * The time stored by the last setDate, or null if none was ever stored.
	 */
	public static Date getDate() {
		if (!dati().contains("date"))
			return null;
		return new Date(dati().getLong("date"));
	}

	public static void setDate() {
		dati().putLong("date", new Date().getTime()).flush();
	}

	public static void dispose(Disposable disposable) {
		if (disposable != null)
			disposable.dispose();
	}

	/**
	 * Stops the timer and drops its tasks, so none of them runs afterwards.
	 */
	public static void dispose(Timer timer) {
		if (timer != null) {
			timer.stop();
			timer.clear();
		}
	}

	public static void centraOrigine(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static void resetOrigine(Actor actor) {
		actor.setOrigin(0, 0);
	}

	public static boolean inRange(float a, float b, float tolleranza) {
		return Math.abs(a - b) < tolleranza;
	}

	/**
	 * Changes only the alpha, so the actor stays visible to touches.
	 */
	public static void setOpacity(Actor actor, float alpha) {
		Color c = actor.getColor();
		actor.setColor(c.r, c.g, c.b, alpha);
	}

	public static void shuffleArray(int[] array) {
		for (int i = array.length - 1; i > 0; i--) {
			int j = MathUtils.random(i);
			int t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}

	public static float getAccelerometerX() {
		return Gdx.input.getAccelerometerX();
	}

	public static float getAccelerometerY() {
		return Gdx.input.getAccelerometerY();
	}

	/**
	 * Each click acts on the state of the slot: 0 puts the object in, 1 selects it, 2 deselects it.
	 */
	public static void inserisciInSacca(final Image oggetto, final int slot) {
		oggetto.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				SaccaSingleton sacca = SaccaSingleton.getInstance();
				if (sacca.getSelezionato(slot) == 0) {
					sacca.inserisciOggetto(slot, oggetto);
				} else if (sacca.getSelezionato(slot) == 1) {
					sacca.selezionaOggetto(slot);
				} else if (sacca.getSelezionato(slot) == 2) {
					sacca.deselezionaOggetto(slot);
				}
			}
		});
	}

	/**
	 * The entry door: the two leaves cover the screen and fold open, then are removed.
	 */
	public static void apriPortaInizale(Stage stage, TweenManager manager, int numScena, TextureRegion[] porta) {
		muoviPorta(stage, manager, porta, 1, 0, true);
	}

	/**
	 * The exit door: the two leaves close over the screen during the fade to the next level.
	 */
	public static void chiudiPortaInizale(Stage stage, TweenManager manager, int numScena, TextureRegion[] porta) {
		muoviPorta(stage, manager, porta, 0, 1, false);
	}

	private static void muoviPorta(Stage stage, TweenManager manager, TextureRegion[] porta, float da, float a,
			final boolean rimuovi) {
		final Image[] ante = new Image[2];
		Timeline timeline = Timeline.createParallel();
		for (int i = 0; i < ante.length; i++) {
			ante[i] = new Image(porta[i]);
			ante[i].setBounds(i * 240, 0, 240, 800);
			ante[i].setOrigin(i * 240, 0);
			ante[i].setScale(da, 1);
			ante[i].setTouchable(Touchable.disabled);
			stage.addActor(ante[i]);
			timeline.push(Tween.to(ante[i], 3, 1f).target(a, 1).ease(Linear.INOUT));
		}
		timeline.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (rimuovi) {
					ante[0].remove();
					ante[1].remove();
				}
			}
		}).start(manager);
	}
}

/*
 * Plays the game's sound effects, background music and vibration feedback from one shared object.
 * Each play method builds a path of the form data/suoni/<name>.<estensione>, fetches the already
 * loaded Sound or Music from MainGame.istanza.assets and plays it at full volume when
 * Common.getSoundOn() is true. Many of them also vibrate for a fixed number of milliseconds when
 * Common.getVibrazioneOn() is true. The assets come from the AssetManager that LoadingScreen
 * fills, so these methods work only after that loading has finished, because libGDX's AssetManager
 * throws when asked for an asset that is not loaded. All music methods address the same Music
 * asset, so starting, pausing, resuming and stopping act on one shared track.
 */
package cento.n3.common;

import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SuoniSingleton {

	/**
	 * Created lazily by getInstance, and then shared by every caller of getInstance.
	 */
	private static SuoniSingleton instance;

	/**
	 * File extension appended to every asset path; it must match the extension LoadingScreen used
	 * when it queued the files, here ogg, or every lookup misses.
	 */
	String estensione;

	protected SuoniSingleton() {
	}

	/**
	 * Creates the instance on the first call and runs init right after it, so estensione is set
	 * before any play method puts it into a path.
	 */
	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
			instance.init();
		}
		return instance;
	}

	public void init() {
		estensione = "ogg";

	}

	/**
	 * Sound-only effect: with sound off the early return skips everything, and this method never
	 * vibrates, even when vibration is on.
	 */
	public void playAperturaporta() {
		if (!Common.getSoundOn())
			return;
		MainGame.istanza.assets.get(
				"data/suoni/aperturaporta." + estensione, Sound.class)
				.play(/* volume */1f);

	}

	public void playPassi() {
		if (!Common.getSoundOn())
			return;
		MainGame.istanza.assets.get("data/suoni/passi." + estensione,
				Sound.class).play(/* volume */1f);
	}

	/**
	 * Sound and vibration are checked separately, so with sound off and vibration on the device
	 * still vibrates for 200 ms; the methods below with this same shape differ only in file name
	 * and in duration (50, 100, 200, 400 or 500 ms).
	 */
	public void playVetro() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/vetro." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(200);
	}

	public void playCampanelle() {
		if (!Common.getSoundOn())
			return;
		MainGame.istanza.assets.get("data/suoni/campanelle." + estensione,
				Sound.class).play(/* volume */1f);
	}

	public void playClickmetallico2() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get(
					"data/suoni/clickmetallico2." + estensione, Sound.class)
					.play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(50);
	}

	public void playSoffio() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/soffio." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playFire() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/fire." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playErrore() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/errore." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playRuota() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/ruota." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playRuota2() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/ruota2." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playIngoia() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/ingoia." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(200);
	}

	public void playBeep() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/beep." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(50);
	}

	public void playMattoni() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/mattoni." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(200);
	}

	/**
	 * Plays the file named esplosione and vibrates for 400 ms, the longest duration after
	 * playTaglio's 500 ms.
	 */
	public void playEplosione() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/esplosione." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(400);
	}

	public void playInterruttore() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get(
					"data/suoni/interruttore." + estensione, Sound.class).play(
					/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(200);
	}

	public void playPietre2() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/pietre2." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(200);
	}

	public void playAggancio() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/aggancio." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(50);
	}

	public void playTaglio() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/taglio." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(500);
	}

	public void playSchiaccia2() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/schiaccia2." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playKnock() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/knock." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playClick1() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/click1." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playClick2() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/click2." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playSynth1() {
		if (Common.getSoundOn())
			MainGame.istanza.assets.get("data/suoni/synth1." + estensione,
					Sound.class).play(/* volume */1f);

		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	/**
	 * Like playAperturaporta, it returns early when sound is off and never vibrates.
	 */
	public void playZanza() {
		if (!Common.getSoundOn())
			return;
		MainGame.istanza.assets.get("data/suoni/zanza." + estensione,
				Sound.class).play(/* volume */1f);
	}

	public void playArrivo() {
		if (!Common.getSoundOn())
			return;
		MainGame.istanza.assets.get("data/suoni/arrivo." + estensione,
				Sound.class).play(/* volume */1f);
	}

	/**
	 * Starts the looping background track only when sound is on; setLooping runs before play so
	 * the track repeats from its first pass. If play throws, looping is set again and play is
	 * tried once more, and an exception from that second attempt is not caught, so it reaches the
	 * caller.
	 */
	public void suonaMusica() {
		if (!Common.getSoundOn()) {
			return;
		}
		MainGame.istanza.assets.get("data/suoni/musica." + estensione,
				Music.class).setLooping(true);
		try {
			MainGame.istanza.assets.get("data/suoni/musica." + estensione,
					Music.class).play();

		} catch (Exception e) {
			MainGame.istanza.assets.get("data/suoni/musica." + estensione,
					Music.class).setLooping(true);
			MainGame.istanza.assets.get("data/suoni/musica." + estensione,
					Music.class).play();
		}

	}

	/**
	 * Unlike suonaMusica, it does not check the sound switch, so it stops the track whatever that
	 * setting is.
	 */
	public void stopMusica() {
		if (MainGame.istanza.assets.get("data/suoni/musica." + estensione,
				Music.class) != null)
			MainGame.istanza.assets.get("data/suoni/musica." + estensione,
					Music.class).stop();
	}

	/**
	 * Pauses without checking the sound switch; resumeMusica can continue the track later.
	 */
	public void pauseMusica() {
		if (MainGame.istanza.assets.get("data/suoni/musica." + estensione,
				Music.class) != null)
			MainGame.istanza.assets.get("data/suoni/musica." + estensione,
					Music.class).pause();
	}

	/**
	 * Calls play only when the track is not already playing, so repeated resumes do not restart
	 * it. It does not check Common.getSoundOn(), so it can start the music even when sound is off.
	 */
	public void resumeMusica() {
		if (MainGame.istanza.assets.get("data/suoni/musica." + estensione,
				Music.class) != null) {
			if (!MainGame.istanza.assets.get(
					"data/suoni/musica." + estensione, Music.class).isPlaying())
				MainGame.istanza.assets.get("data/suoni/musica." + estensione,
						Music.class).play();
		}
	}
}

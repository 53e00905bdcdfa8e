/*
 * A single shared bag bar for the game screen: three slot shields, a reload button, a coin that
 * skips a level, and a label with the scene number. initSacca must run first; it builds the actors
 * on the given stage and keeps the screen, its TweenManager and the scene number. The other
 * methods use these later. inserisciOggetto, selezionaOggetto, deselezionaOggetto and
 * removeOggetto change each slot's state in selezionato and swap its shield frame. The reload and
 * coin clicks, and saltaLivello, load a level through ScreenManager and then re-initialise the
 * screen.
 */
package cento.n3.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.lib.MainGame;
import cento.n3.scene.GameScreen;
import cento.n3.scene.ScreenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Calendar;
import java.util.Date;

public class SaccaSingleton {

	private static SaccaSingleton instance;
	private Image sacca;
	private Image reload;
	private Image home;
	private Image coin;
	private Texture textureCoin;
	TextureRegion[] animazioneFrames;
	GameScreen screenRewarded;
	TweenManager manager;
	/**
	 * Per-slot state: initSacca sets 0, inserisciOggetto and deselezionaOggetto set 1,
	 * selezionaOggetto sets 2 and removeOggetto sets 3.
	 */
	int[] selezionato = new int[3];
	Image[] oggetti = new Image[3];
	Image[] scudo = new Image[3];
	/**
	 * Reload reloads this scene, while the coin and saltaLivello go to numScena + 1.
	 */
	int numScena = 1;

	public static SaccaSingleton getInstance() {
		if (instance == null) {
			instance = new SaccaSingleton();
		}
		return instance;
	}

	protected SaccaSingleton() {
	}

	public void initSacca(Stage stageUI, final GameScreen screen, int scena) {
		this.manager = screen.manager;
		this.numScena = scena;
		screenRewarded = screen;
		sacca = new Image(MainGame.istanza.assets.get("data/sacca.jpg", Texture.class));
		sacca.setPosition(0, 0);
		stageUI.addActor(sacca);

		Texture textureScudo = MainGame.istanza.assets.get("data/scudo.png", Texture.class);

		// The shield texture is cut into two equal halves side by side, so a 200x80 texture gives
		// two 100x80 frames. Frame 0 is the normal shield; frame 1 is shown only for the slot in
		// state 2.
		TextureRegion[][] animazione = TextureRegion.split(textureScudo, textureScudo.getWidth() / 2, textureScudo.getHeight());
		animazioneFrames = animazione[0];

		for (int i = 0; i < scudo.length; i++) {
			scudo[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));

			// The shields sit at x 111, 210 and 309, all at y 99.
			scudo[i].setPosition(111 + i * 99, 99);
			selezionato[i] = 0;
			stageUI.addActor(scudo[i]);
		}

		reload = new Image(MainGame.istanza.assets.get("data/reload.png", Texture.class));
		Common.centraOrigine(reload);
		reload.setPosition(414, 110);
		stageUI.addActor(reload);

		reload.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The callback runs after two 0.2 s tweens, 0.4 s in all, and only while the
				// screen keeps updating the manager.
				Timeline.createSequence().beginSequence()
						.push(Tween.to(reload, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(reload, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								ScreenManager.getInstance().nextLevel(null, numScena);
								screen.init();
							}
						}).start(manager);
			}
		});

		Label labelScena = new Label("" + scena, new Label.LabelStyle(FontManager.getInstance().getD120(), Color.WHITE));
		// Subtracting half the label's width centres the number on x 46.
		labelScena.setPosition(46 - labelScena.getWidth() / 2, 112);
		stageUI.addActor(labelScena);

		// Called from the new screen's show(), when the previous screen no longer draws its coin.
		Common.dispose(textureCoin);
		textureCoin = new Texture(Gdx.files.internal("data/coin.png"));
		coin = new Image(textureCoin);
		coin.setPosition(303, 93);
		// In scene 55 the coin is never added to the stage, so it is not drawn or clicked there.
		if (numScena != 55)
		stageUI.addActor(coin);
		
		Common.centraOrigine(coin);
		// The coin starts hidden when a dialog handler exists and visible when there is none.
		if (MainGame.commentiDialogHandler != null) {
			nascondiCoin();
		} else {
			visualizzaCoin();
		}

		coin.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Timeline.createSequence().beginSequence()
						.push(Tween.to(coin, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(coin, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if (Costanti.DEBUG) {
									ScreenManager.getInstance().nextLevel(null, numScena + 1);
									screen.init();
								} else {
									if (MainGame.commentiDialogHandler != null) {
										boolean isInAttesa = true;
										long minuti = 0;
										Date lasttime = Common.getDate();
										Date currentTime = new Date();
										// With no stored date, the skip is allowed at once.
										if (lasttime == null) {
											isInAttesa = false;
										} else {
											Calendar lastCal = Calendar.getInstance();
											Calendar currentCal = Calendar.getInstance();
											lastCal.setTime(lasttime);
											currentCal.setTime(currentTime);

											long from = lastCal.getTimeInMillis();
											long to = currentCal.getTimeInMillis();
											long l = to - from;
											// Whole minutes since the stored date; integer
											// division turns 12 min 59 s into 12. Waiting lasts
											// until the count is strictly above
											// MINUTI_ATTESA_CHIAVE. For a limit of 30 with 12
											// minutes gone, the time dialog gets "18".
											minuti = l / (1000 * 60);
											if (minuti > Costanti.MINUTI_ATTESA_CHIAVE) {
												isInAttesa = false;
											} else {
												isInAttesa = true;
											}
										}

										if (isInAttesa) {
											MainGame.commentiDialogHandler.showTimeDialog(new ConfirmInterface() {

												@Override
												public void rate() {
												}

												@Override
												public void remind() {
												}

												@Override
												public void no() {
												}
											}, (Costanti.MINUTI_ATTESA_CHIAVE-minuti) + "");
										} else {
											MainGame.commentiDialogHandler.showSkipDialog(new ConfirmInterface() {

												@Override
												public void rate() {
													// Storing the current date starts a new wait window
													// before the level advances.
													Common.setDate();
													SuoniSingleton.getInstance().playPassi();
													ScreenManager.getInstance().nextLevel(null, numScena + 1);
													screen.init();
												}

												@Override
												public void remind() {
												}

												@Override
												public void no() {
												}
											});
										}
									} else {
										// With no handler, the coin advances at once with no wait
										// check.
										ScreenManager.getInstance().nextLevel(null, numScena + 1);
										screen.init();
									}
								}

							}
						}).start(manager);
			}
		});

		if (MainGame.commentiDialogHandler != null) {
			MainGame.commentiDialogHandler.loadRewarded();
		}
	}

	public int getSelezionato(int i) {
		return selezionato[i];
	}

	public void inserisciOggetto(int i, Image oggetto) {
		selezionato[i] = 1;
		this.oggetti[i] = oggetto;
		Common.resetOrigine(oggetto);
		// Scales that shrink the object to 50x50 by the end; a 100x25 object gets 0.5 and 2.
		float scalex = 50 / oggetto.getWidth();
		float scaley = 50 / oggetto.getHeight();
		// Objects land at x 120, 217 and 314, all at y 109.
		float posX = 120 + i * 97;
		double a = posX - oggetto.getX();
		double b = 109 - oggetto.getY();
		double dist = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
		// Duration is distance / 600, so the move runs at a constant 600 units per second. An
		// object 300 away takes 0.5 s, and its scale goes to 1.2 over 0.25 s, then to the final
		// scale over the other 0.25 s.
		float durata = (float) (dist / 600);

		Timeline.createSequence().beginParallel().push(Tween.to(oggetto, 1, durata).target(posX, 109)
				.ease(Circ.INOUT)).beginSequence()
				.push(Tween.to(oggetto, 3, durata / 2).target(1.2f, 1.2f).ease(Circ.INOUT))
				.push(Tween.to(oggetto, 3, durata / 2).target(scalex, scaley).ease(Circ.INOUT)).end().end()
				.start(manager);

		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	public void removeOggetto(int i) {
		selezionato[i] = 3;
		// Needs a prior inserisciOggetto for slot i, since oggetti[i] must be set.
		oggetti[i].setVisible(false);
		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	public void deselezionaOggetto(int i) {
		selezionato[i] = 1;
		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	/**
	 * At most one slot ends in state 2: any other slot in state 2 drops back to 1, and slots in 0
	 * or 3 are left as they are. An n outside 0 to 2 just clears the current selection.
	 */
	public void selezionaOggetto(int n) {
		for (int i = 0; i < selezionato.length; i++) {
			if (i == n) {
				selezionato[n] = 2;
				scudo[n].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			} else {
				if (selezionato[i] == 2) {
					selezionato[i] = 1;
					scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
				}
			}
		}
	}

	public void nascondiCoin() {
		if (coin != null)
			coin.setVisible(false);
	}

	public void visualizzaCoin() {
		if (coin != null)
			coin.setVisible(true);
	}

	/**
	 * The same advance as the coin's confirmed skip, but no date is stored; it relies on the
	 * screen kept by initSacca.
	 */
	public void saltaLivello() {
		SuoniSingleton.getInstance().playPassi();
		ScreenManager.getInstance().nextLevel(null, numScena + 1);
		screenRewarded.init();
	}

}

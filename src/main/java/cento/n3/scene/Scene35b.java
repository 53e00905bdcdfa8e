/*
 * A two-hand clock-lock puzzle screen: each of two buttons advances its hand by one twelfth of a
 * turn, and a confirm button checks both hands against the next entry of a fixed four-step
 * sequence. The show method builds every actor and wires the click listeners, while render
 * advances the shared tween manager and the stage that play all animations. The click handlers
 * share situazione and contatore with checkFinito, which either advances or resets the step
 * counter. Finishing the last step animates the controls away, opens the door halves and reveals
 * an arrow that leads to the next scene.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene35b extends GameScreen {
	int NUM_SCENA = 35;

	String PRE = "data/scene" + NUM_SCENA + "b/";

	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	/**
	 * Two halves of one door texture; index 0 is the left half, index 1 the right.
	 */
	Image porta[] = new Image[2];

	Texture[] lancetteTexture = new Texture[2];
	Image lancette[] = new Image[2];
	/**
	 * Press count per hand, never wrapped here; only checkFinito reduces it modulo 12.
	 */
	int situazione[] = new int[2];

	Texture[] bottoniTexture = new Texture[2];
	Image bottoni[] = new Image[2];

	int posizioneBottoniX[] = new int[] { 12, 367 };
	int posizioneBottoniY[] = new int[] { 216, 216 };
	
	boolean portaAperta = false;

	Texture confermaTexture;
	Image conferma;
	TextureRegion confermaTextureRegions[];

	Texture frecciaTexture;
	Image freccia;

	// sequenza di posizioni delle lancette da confermare in ordine
	int[][] soluzione = { { 11, 4 }, { 0, 0 }, { 2, 10 }, { 6, 8 } };
	/**
	 * Index of the next entry of soluzione to match; it equals soluzione.length once the puzzle is
	 * solved.
	 */
	int contatore = 0;
	
	Timer timer;
	SpriteBatch batch;
	OrthographicCamera camera;

	public Scene35b() {
		init();
	}

	@Override
	public void init() {
		// Any pending confirm-button reset task from a previous run is released, and the step
		// counter restarts from the first entry.
		Common.dispose(timer);
		portaAperta=false;
		contatore=0;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The frame time is capped at 1/30 s, so a long stall advances actor actions by at most
		// one normal step.
		float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
		stage.act(deltaTime);
		batch.begin();
		stage.draw();
		batch.end();
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// The timer is released before leaving, so its reset task cannot fire on a screen that
			// is gone.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		this.camera = new OrthographicCamera();
		this.camera.setToOrtho(false, 480, 800);
		this.stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(this.stage);
		this.batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(this.stage, this, NUM_SCENA);
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the texture into two equal side-by-side regions from its single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half starts where the left half ends, so the two halves form one door.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The left half pivots at its left edge and the right half at its right edge, so
				// the later door tween works from the outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		for (int i=0;i<lancette.length;i++) {
			lancetteTexture[i] = new Texture(Gdx.files.internal(PRE + "lancetta" + (i + 1) + ".png"));
			lancette[i] = new Image(lancetteTexture[i]);
			lancette[i].setPosition(228, 472);
			// One step is 360/12 = 30 degrees, negated; for example a count of 3 gives -90.
			int grad = (-situazione[i] * 360) / 12;
			lancette[i].setRotation(grad);
		}
		// Hand 1 is added first, so hand 0 is drawn above it.
		stage.addActor(lancette[1]);
		stage.addActor(lancette[0]);
		
		lancette[0].setOrigin(11, 13);
		lancette[1].setOrigin(10, 16);

		for (int i = 0; i < bottoni.length; i++) {
			bottoniTexture[i] = new Texture(Gdx.files.internal(PRE + "bottone" + (i + 1) + ".png"));
			bottoni[i] = new Image(bottoniTexture[i]);
			bottoni[i].setPosition(posizioneBottoniX[i], posizioneBottoniY[i]);
			stage.addActor(bottoni[i]);
			Common.centraOrigine(bottoni[i]);
			final int indice = i;
			bottoni[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Once portaAperta is set, presses stop moving the hands.
					if (portaAperta)
						return;
					Timeline.createSequence().beginSequence()
						.push(Tween.to(bottoni[indice], 3, .2f).target(.9f, .9f).ease(Linear.INOUT))
						.push(Tween.to(bottoni[indice], 3, .2f).target(1, 1).ease(Linear.INOUT))
						.end()
						.start(manager);
					SuoniSingleton.getInstance().playRuota2();
					// incremento la situazione bottone indice
					situazione[indice] = situazione[indice]+1;
					int grad = (-situazione[indice] * 360) / 12;
					Tween.to(lancette[indice], 4, .5f).target(grad).ease(Linear.INOUT).start(manager);
				}
			});
		}

		confermaTexture = new Texture(Gdx.files.internal(PRE + "conferma.png"));
		// Frame 0 is the idle look, and frame 1 is shown briefly after a correct step.
		confermaTextureRegions = TextureRegion.split(confermaTexture, confermaTexture.getWidth() / 2, confermaTexture.getHeight())[0];
		conferma = new Image(new TextureRegionDrawable(confermaTextureRegions[0]));
		conferma.setPosition(389,437);
		stage.addActor(conferma);
		Common.centraOrigine(conferma);
		conferma.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Timeline
				.createSequence()
				.beginSequence()
					.push(Tween.to(conferma, 3, .2f).target(.9f, .9f).ease(Linear.INOUT))
					.push(Tween.to(conferma, 3, .2f).target(1, 1).ease(Linear.INOUT))
				.end()
				.start(manager);
				checkFinito();
			}
		});
		// The arrow is prepared here but is added to the stage only by apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143,339);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	private void checkFinito() {
		// After the whole sequence is matched, further confirms do nothing.
		if (soluzione.length == contatore) {
			return;
		}
		final int[] soluzione = Scene35b.this.soluzione[contatore];
		final int[] situazione = Scene35b.this.situazione;
		boolean finito = true;
		for (int i = 0; i < situazione.length; i++) {
			// The count is reduced to a clock position; after step {11,4}, reaching step {0,0}
			// takes one more press on button 0 (count 12) and eight more on button 1 (count 12).
			int effettivo = situazione[i] % 12;
			if (effettivo != soluzione[i]) {
				finito = false;
				break;
			}
		}
		if (finito) {
			// Any earlier reset task is released before a new one is created.
			Common.dispose(timer);
			SuoniSingleton.getInstance().playCampanelle();
			contatore++;
			conferma.setDrawable(new TextureRegionDrawable(confermaTextureRegions[1]));
			timer = new Timer();
			timer.scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					conferma.setDrawable(new TextureRegionDrawable(confermaTextureRegions[0]));
				}
			}, 2, .5f, 1);
		} else {
			SuoniSingleton.getInstance().playBeep();
			// A wrong confirmation sends the player back to the first entry, but the hand
			// positions are kept.
			contatore=0;
			System.out.println("ERRATO");
		}
		// This is reached only when the step just matched was the last one.
		if (Scene35b.this.soluzione.length == contatore) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline t = Timeline.createSequence().beginParallel();
			for (int i=0;i<bottoni.length;i++) {
				t.push(Tween.to(bottoni[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(bottoni[i], 5, 2f).target(0).ease(Linear.INOUT));
				t.push(Tween.to(lancette[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(lancette[i], 5, 2f).target(0).ease(Linear.INOUT));
				// The buttons stop taking input while the finishing animation plays.
				bottoni[i].setTouchable(Touchable.disabled);
			}
			t
			.end()
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					TweenCallback t = new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					};
					// Both door halves animate together, each from the pivot set in show, and
					// apriPorta runs when they finish.
					Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.end()
						.setCallback(t)
						.start(manager);
				}
			})
			.start(manager);
		}				
	}

	/**
	 * Called only from the door-opening callback.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// The alpha starts at 0 so the arrow can appear through the tween that follows.
		freccia.setColor(1, 1, 1, 0);
		TweenCallback c = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		};
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(c)
				.start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself, so a second tap cannot trigger the level change
				// twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene35b.this, NUM_SCENA + 1);
			}
		});
		Timeline
			.createSequence()
			.beginSequence()
				.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
			.end()
			.repeat(-1, 0)
			.start(manager);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(timer);
		Common.dispose(confermaTexture);
		for (int i=0;i<lancetteTexture.length;i++)
			Common.dispose(lancetteTexture[i]);
		for (int i=0;i<bottoniTexture.length;i++)
			Common.dispose(bottoniTexture[i]);
	}
}

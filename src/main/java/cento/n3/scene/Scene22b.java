/*
 * Runs a screen where pointer 0 must hold mano for more than numeroSecondiPressione seconds. While
 * mano is held, render raises luce's alpha from 0.2 toward 1.0. When the hold succeeds, it tweens
 * the two porta halves, and apriPorta shows freccia, which leads to scene NUM_SCENA+1. Separately,
 * clicking tappeto makes one SaccaSingleton slot 0 call chosen by getSelezionato(0), and flings on
 * sporco count down contatoreSwipe only while that value is 2, fading sporco and removing it after
 * ten. The mano listener and render share tempoStart, where 0 means not held; show must run before
 * render.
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
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene22b extends GameScreen {

	Image background, freccia;
	Texture backgroundTexture, frecciaTexture;
	SpriteBatch batch;
	OrthographicCamera camera;

	int NUM_SCENA = 22;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Image sporco, mano, tappeto, luce;
	Texture sporcoTexture, manoTexture, tappetoTexture, luceTexture;
	/**
	 * Flings still needed before sporco is removed; sporco's alpha is 0.1 times this value.
	 */
	int contatoreSwipe = 10;	
	/**
	 * Nanosecond time at which mano was pressed, or 0 while it is not held; render reads it every
	 * frame.
	 */
	long tempoStart = 0;
	/**
	 * Set once the hold succeeds, so the porta tweens and apriPorta start only once.
	 */
	boolean finito = false;
	int numeroSecondiPressione = 5;


	public Scene22b() {
		init();
	}

	@Override
	public void init() {
		super.init();
		// Resets the hold and swipe state; the constructor calls this method.
		contatoreSwipe = 10;
		tempoStart = 0;
		finito = false;
		numeroSecondiPressione = 5;
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(deltaTime);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so nextLevel(this, -1) repeats on each frame the key stays held.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}

		// Runs only while mano is held and the hold has not yet succeeded.
		if (tempoStart != 0 && !finito) {
			double secondiFinora = (double)(TimeUtils.nanoTime()-tempoStart)/1000000000.0;
			// Linear ramp: after 2.5 s of a 5 s hold this is 0.5 × 0.8 = 0.4, which sets luce's
			// alpha to 0.6; at 5 s it would reach 1.0.
			float trasparenzaLuce = (float)((secondiFinora/numeroSecondiPressione)*0.8);
			// Strictly more than the limit; the frame that crosses it starts the porta tweens
			// instead of updating luce.
			if (secondiFinora > numeroSecondiPressione) {
				finito = true;
				SuoniSingleton.getInstance().playAperturaporta();
				Timeline.createSequence().beginParallel()
				.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)) 
				.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)) 
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						apriPorta();
					}
				})
				.start(manager);
			} else {
				luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f + trasparenzaLuce);
			}
		}

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800 * (480f / 800f), 800);
		stage = new Stage(new StretchViewport(800 * (480f / 800f), 800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int k = 0; k < porta.length; k++) {
			porta[k] = new Image(new TextureRegionDrawable(portaTextureRegions[k]));
			if (k == 0) {
				porta[k].setPosition(112, 317);
				porta[k].setOrigin(0, 0);
			} else {
				// Half 1 is placed right of half 0 and pivots on its bottom-right corner, so
				// scaling keeps the outer edge of each half fixed.
				porta[k].setPosition(porta[k-1].getX() + porta[k-1].getWidth(), porta[k-1].getY());
				porta[k].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[k]);
		}

		tappetoTexture = new Texture(Gdx.files.internal(PRE + "tappeto.png"));
		tappeto = new Image(tappetoTexture);
		tappeto.setPosition(146, 238);
		Common.centraOrigine(tappeto);
		stage.addActor(tappeto);
		tappeto.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				SuoniSingleton.getInstance().playClickmetallico2();
				// Picks one SaccaSingleton call for slot 0 from getSelezionato(0); any other value
				// only plays the sound.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
					SaccaSingleton.getInstance().inserisciOggetto(0, tappeto);	
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
					SaccaSingleton.getInstance().selezionaOggetto(0);
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});
		
		manoTexture = new Texture(Gdx.files.internal(PRE + "mano.png"));
		mano = new Image(manoTexture);
		mano.setPosition(6, 454);
		Common.centraOrigine(mano);
		mano.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Rejecting other pointers stops a second finger from restarting the timer;
				// returning true lets this listener receive the matching touchUp.
				if (pointer != 0) return false;
				mano.setScale(1.05f);
				tempoStart = TimeUtils.nanoTime();
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0) return;
				mano.setScale(1);
				// Releasing clears the timer, so a new hold starts counting from zero.
				tempoStart = 0;
				// Once finito is set, luce keeps its last alpha instead of dropping back to 0.2.
				if (!finito) luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f);
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
			}
		});
		stage.addActor(mano);

		sporcoTexture = new Texture(Gdx.files.internal(PRE + "sporco.png"));
		sporco = new Image(sporcoTexture);
		sporco.setPosition(1, 407);
		Common.centraOrigine(sporco);
		// Added after mano, so where the two overlap, sporco is drawn above mano and receives the
		// touch first.
		stage.addActor(sporco);

		sporco.addListener(new ActorGestureListener() {
			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				// Every branch calls gestisciSwipe, so a fling in any direction counts once.
				if(Math.abs(velocityX) > Math.abs(velocityY)){
					if(velocityX > 0) gestisciSwipe();
					else gestisciSwipe();
				} else {
					if(velocityY > 0) gestisciSwipe();
					else gestisciSwipe();
				}
				super.fling(event, velocityX, velocityY, button);
			}
		});

		luceTexture = new Texture(Gdx.files.internal(PRE + "luce1.png"));
		luce = new Image(luceTexture);
		luce.setPosition(223, 674);
		Common.centraOrigine(luce);
		stage.addActor(luce);
		// luce starts at alpha 0.2, the same base that the hold ramp starts from and that a
		// release restores.
		luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f);

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	private void gestisciSwipe() {
		// Flings count only while getSelezionato(0) returns 2; otherwise nothing changes.
		if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
			SuoniSingleton.getInstance().playSoffio();
			contatoreSwipe--;
			// Example: the third counted fling leaves 7 and alpha 0.7; the tenth takes the counter
			// from 1 to 0 and removes sporco, after which it gets no more flings.
			if (contatoreSwipe == 0) {
				sporco.remove();
			} else {
				sporco.setColor(1, 1, 1, 0.1f*contatoreSwipe);
			}
		}
	}

	private void apriPorta() {
		// Adds freccia with alpha 0 and tweens it with type 5 toward 1 over 2 s.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)) 
		.end()
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		})
		.start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener makes later clicks on freccia do nothing.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene22b.this, NUM_SCENA+1);
			}
		});
		// Repeats with no end: 0.7 s toward (0.9, 0.9), then 0.7 s back to (1, 1).
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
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
	public void resume() {
	}

	@Override
	public void dispose() {
		// Releases every texture this screen loaded, plus stage and batch.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);	
		Common.dispose(batch);
		Common.dispose(tappetoTexture);
		Common.dispose(sporcoTexture);
		Common.dispose(manoTexture);
		Common.dispose(luceTexture);
	}
}

/*
 * Runs a drag-and-drop puzzle screen. Six pieces, cut from two three-frame strips, are dragged
 * with pointer 0. On release, checkOK snaps a piece to a free target slot within 20 units of it,
 * or tweens it back to its start. After every drop, checkFinito compares each piece's slot with
 * soluzione; when all six match, it locks the pieces and tweens the two porta halves, and
 * apriPorta then shows freccia, whose click moves to scene NUM_SCENA+1. show must run before
 * render, since it creates the camera, stage and batch that render uses.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene21b extends GameScreen {

	Image background, freccia;
	Texture backgroundTexture, frecciaTexture;
	SpriteBatch batch;
	OrthographicCamera camera;

	int NUM_SCENA = 21;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	/**
	 * Start position of each piece, indexed like oggetti; a piece that finds no free slot is
	 * tweened back here.
	 */
	float[] xIniziale = {330, 18, 164, 397, 264, 95};
	float[] yIniziale = {196, 227, 216, 210, 217, 188};
	/**
	 * Slot targets: slots 0 to 2 form a column at x 13 and slots 3 to 5 a column at x 385, with y
	 * counted down from the top of the 800 high world, so slot 0 sits at y 568.
	 */
	float[] xFinale = {13, 13, 13, 385, 385, 385};
	float[] yFinale = {800-232, 800-357, 800-477, 800-232, 800-357, 800-477};
	/**
	 * Half-width of the snap window; the tests are strict, so a piece exactly 20 units from a slot
	 * does not snap.
	 */
	int delta = 20;

	Texture[] oggettiTexture = new Texture[2];
	TextureRegion[][] oggettiTextureRegions = new TextureRegion[2][];

	Image[] oggetti = new Image[6];
	String[] oggettiFileName = {"blu.png", "gialle.png"};
	/**
	 * The slot each piece holds, or -1 while it is loose. A slot is free for a piece when no other
	 * piece's entry equals it.
	 */
	int[] statoOggetti = new int[6];
	/**
	 * Wanted slot for each piece, by piece index: pieces 0 and 2 swap the first and last slots of
	 * the left column, and pieces 1, 3, 4 and 5 take the slot of their own index.
	 */
	int[] soluzione = {2, 1, 0, 3, 4, 5};

	public Scene21b() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(deltaTime);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the stage step at 1/30 s, so a long frame does not advance the actors by a large
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so nextLevel(this, -1) is called again on each frame the key stays
		// held.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// World of 480 by 800 units (800 * 480/800), matched by the stage viewport below; every
		// position in this class is in that space.
		camera.setToOrtho(false, 800 * (480f / 800f), 800);
		stage = new Stage(new StretchViewport(800 * (480f / 800f), 800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800 unit world.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the texture into a left half and a right half; only the first row of the split grid
		// is kept.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int k = 0; k < porta.length; k++) {
			porta[k] = new Image(new TextureRegionDrawable(portaTextureRegions[k]));
			if (k == 0) {
				porta[k].setPosition(112, 317);
				porta[k].setOrigin(0, 0);
			} else {
				porta[k].setPosition(porta[k-1].getX() + porta[k-1].getWidth(), porta[k-1].getY());
				// Half 1 pivots on its bottom-right corner and half 0 on its bottom-left, so
				// scaling either half keeps its outer edge fixed.
				porta[k].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[k]);
		}
		
		for (int i = 0; i < oggettiTexture.length; i++) {
			oggettiTexture[i] = new Texture(Gdx.files.internal(PRE + oggettiFileName[i]));
			oggettiTextureRegions[i] = TextureRegion.split(oggettiTexture[i], oggettiTexture[i].getWidth()/3, oggettiTexture[i].getHeight())[0];
		}
			
		// Pieces 0 to 2 take the three frames of blu.png and pieces 3 to 5 the three frames of
		// gialle.png, left to right; for example, i = 4 gives riga 1, colonna 1.
		for (int i = 0; i < oggetti.length; i++) {
			int riga = 0;
			int colonna = i;
			if (i >= 3) {
				riga = 1;
				colonna = i - 3;
			}
			// Final copy of i, so the listener can pass this piece's index to checkOK.
			final int indice = i;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiTextureRegions[riga][colonna])) {
				{
					addListener(new InputListener() {
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Accepting only pointer 0 here makes the stage route that touch's
							// later drag and release events to this listener.
							return pointer == 0;
						}

						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0) return;
							checkOK(indice);
						}

						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0) return;
							// Centres the piece on the pointer in stage coordinates instead of
							// keeping the offset where it was grabbed.
							float localX = event.getStageX()-getWidth()/2;
							float localY = event.getStageY()-getHeight()/2;
							setPosition(localX, localY);
						}
					});
				}
			};
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			// Every piece starts loose.
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// freccia is prepared here, but it is added to the stage only by apriPorta.
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	private void checkOK(int indice) {
		boolean notok = true;
		for (int nuovaPosizione = 0; nuovaPosizione < oggetti.length; nuovaPosizione++) {
			// Tests each slot in turn. The slots are at least 120 units apart and the window is 40
			// wide, so at most one slot can match. Example: a drop at (20, 560) lies within 13±20
			// and 568±20, so it matches slot 0.
			if (oggetti[indice].getX() > xFinale[nuovaPosizione]-delta && oggetti[indice].getX() < xFinale[nuovaPosizione]+delta) {
				if (oggetti[indice].getY() > yFinale[nuovaPosizione]-delta && oggetti[indice].getY() < yFinale[nuovaPosizione]+delta) {
					boolean occupato = false;
					for (int p = 0; p < statoOggetti.length; p++) {
						// The dropped piece's own entry is skipped, so dropping it back on the
						// slot it already holds counts as free.
						if (statoOggetti[p] == nuovaPosizione && p != indice) {
							occupato = true;
						}
					}
					if (!occupato) {
						SuoniSingleton.getInstance().playAggancio();
						statoOggetti[indice] = nuovaPosizione;
						oggetti[indice].setPosition(xFinale[nuovaPosizione], yFinale[nuovaPosizione]);
						notok = false;
					}
				}
			}
		}
		// No free slot matched: the piece is marked loose at once, while the tween moves it back
		// to its start over one second.
		if (notok) {
			SuoniSingleton.getInstance().playErrore();
			Timeline.createSequence()
			.beginSequence()
			.push(Tween.to(oggetti[indice], 1, 1).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT))
			.end()
			.start(manager);
			statoOggetti[indice] = -1;
		}
		// Runs after every drop, whether or not the piece snapped.
		checkFinito();
	}

	private void checkFinito() {
		boolean ok = true;
		// All six entries must match, so any loose piece (-1) fails the check.
		for (int i = 0; i < soluzione.length; i++) {
			if (soluzione[i] != statoOggetti[i]) ok = false;
		}
		if (ok) {
			// Disabling touch stops further drags and drops, so checkFinito cannot run again once
			// the puzzle is solved.
			for (int i = 0; i < oggetti.length; i++) oggetti[i].setTouchable(Touchable.disabled);
			SuoniSingleton.getInstance().playAperturaporta();
			// Tweens both porta halves together toward (0, 1) over 1.2 s; apriPorta runs only when
			// that parallel group completes.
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
		}
	}

	private void apriPorta() {
		// Adds freccia with alpha 0, then tweens it with type 5 toward 1 over 2 s.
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
				// The listener removes itself, so later clicks on freccia do nothing.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene21b.this, NUM_SCENA+1);
			}
		});
		// Loops with no end and no delay: 0.7 s toward (0.9, 0.9), then 0.7 s back to (1, 1).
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
		// The region drawables share portaTexture and oggettiTexture, so only the textures
		// themselves are released here.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		for (int i = 0; i < oggettiTexture.length; i++) {
			Common.dispose(oggettiTexture[i]);		
		}
	}
}

/*
 * Runs a screen in which the player turns 25 tiles of a 5×5 grid until all are upright; the door
 * then opens and a pulsing arrow leads to the next scene. show() builds the door, scrambles the
 * tiles with mischia() and places them with posiziona(). Each tile click calls ruota(), which
 * animates the turn and then calls checkFinito(). The posizione array is the shared state: each
 * entry counts quarter turns, and the rotation applied is always that count times -90 degrees.
 * Once every count is a multiple of 4, the tiles are removed, the door opens, and apriPorta()
 * shows the arrow.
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene20b extends GameScreen {

	int NUM_SCENA = 20;
	/**
	 * Asset folder for this scene; with NUM_SCENA = 20 it is "data/scene20b/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	SpriteBatch batch;
	OrthographicCamera camera;

	Texture backgroundTexture;
	Image background;
	Texture portaTexture;
	Texture frecciaTexture;

	TextureRegion[] portaTextureRegions;

	Image[] porta = new Image[2];
	Image freccia;
	
	/**
	 * Quarter-turn count for each tile, using the same index as oggetti; a tile is upright when
	 * its count is divisible by 4.
	 */
	int posizione[] = new int[25];
	Texture oggettiTexture;
	Image oggetti[] = new Image[25];
	
	/**
	 * Position of the top-left tile; the other tiles step 80 units right per column and 80 units
	 * down per row from here.
	 */
	float posizionePuzzleX = 40;
	float posizionePuzzleY = 636;

	TextureRegion[][] oggettiFrames;
	
	
	public Scene20b() {
		init();
	}
	
	@Override
	public void init() {
		super.init();


	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Advances every timeline in this screen, including the tile turns, whose callbacks run
		// checkFinito().
		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));


		batch.begin();
		stage.draw();
		batch.end();
		
		// The back key asks ScreenManager for level -1 on every frame while it is held.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}


	@Override
	public void show() 
	{

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into two equal halves side by side, one per door leaf.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), 
						porta[i - 1].getY());
				// The right leaf's origin is its bottom-right corner, and the left leaf's is
				// bottom-left, so each leaf is anchored at its outer edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "puzzle.jpg"));
		// Cuts the puzzle image into 80×80 regions indexed [row][column]; the loop below reads
		// rows and columns 0 to 4.
		oggettiFrames = TextureRegion.split(oggettiTexture, 80, 80);
		
		// The counts must be set before the loop, because posiziona() reads them for each tile.
		mischia();
		
		for (int i = 0; i < oggetti.length; i++) {
			// Maps the flat index to the grid. For example, i = 7 gives column 2 and row 1, placed
			// at (40 + 160, 636 - 80) = (200, 556).
			int colonna = i % 5;
			int riga = i / 5;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[riga][colonna]));
			oggetti[i].setPosition(posizionePuzzleX + colonna * 80, posizionePuzzleY - riga * 80);
			posiziona(i);
			// Centering the origin makes the tile turn in place instead of around its corner.
			oggetti[i].setOrigin(oggetti[i].getWidth() / 2.f, oggetti[i].getHeight() / 2.f);
			stage.addActor(oggetti[i]);
			// A final copy of i lets each listener turn its own tile.
			final int indice = i;
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playRuota2();
					ruota(indice);
				}
			});
			oggetti[i].setZIndex(100);
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);        
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);


	}

	private void mischia() {
		for (int i = 0; i < posizione.length; i++) {
			// Each count is 1, 2 or 3, never 0 or 4, so the puzzle never starts solved; a tile
			// starting at 3 needs one click and one starting at 1 needs three.
			posizione[i] = new Random().nextInt(3) + 1;
		}
	}
	
	
	private void posiziona(int indice) {
		oggetti[indice].setRotation(posizione[indice] * -90);
	}


	/**
	 * Adds one quarter turn to the tile's count, then grows the tile to 1.2, turns it to count ×
	 * -90 degrees and shrinks it back, which takes 1.2 s in total; the solved check runs only
	 * after the animation ends.
	 */
	private void ruota(final int indice) {

		int p = posizione[indice] + 1;
		// Raising the z-index draws the enlarged tile above its neighbours while it animates.
		oggetti[indice].setZIndex(101);

		// The count is stored before the animation starts. For example, 3 becomes 4, and the tween
		// target is -360 degrees, which checkFinito() then treats as upright.
		posizione[indice] = p;
		if (p == 0) p = 4;

		Timeline.createSequence()
		.beginSequence() 
		.push(Tween.to(oggetti[indice], 3, .5f).target(1.2f, 1.2f).ease(Linear.INOUT))
		.push(Tween.to(oggetti[indice], 4, .5f).target(p * -90).ease(Linear.INOUT))
		.push(Tween.to(oggetti[indice], 3, .2f).target(1, 1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				checkFinito();
			}
		}).start(manager);

	}


	// The puzzle is solved when every tile has turned a whole number of full rotations
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < posizione.length; i++) {
			if (posizione[i] % 4 != 0) {
				finito = false;
				break;
			}
		}

		if (finito) {
			// When the puzzle is solved, every tile is made untouchable and taken off the stage,
			// so the door behind is visible and the tiles can no longer be clicked.
			for (int i = 0; i < oggetti.length; i++) {
				oggetti[i].setTouchable(Touchable.disabled);
				oggetti[i].remove();
			}

			SuoniSingleton.getInstance().playAperturaporta();
			
			// Both door leaves animate in parallel over 1.2 s, and then apriPorta() reveals the
			// arrow.
			Timeline.createSequence()
			.beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					apriPorta();                    
				}
			})
			.start(manager);
		}
	}

	/**
	 * Fades the arrow in over 2 s, makes it clickable, and starts an endless pulse of 0.7 s toward
	 * scale 0.9 and 0.7 s back to 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener keeps a second tap from requesting the level change again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to level NUM_SCENA + 1, which is 21 here.
				ScreenManager.getInstance().nextLevel(Scene20b.this, NUM_SCENA + 1);
			}
		});

		Timeline.createSequence()
		.beginSequence() 
		.push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0)
		.start(manager);

	}
	
	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height)
	{

	}

	@Override
	public void hide() 
	{

	}

	@Override
	public void pause() 
	{

	}

	@Override
	public void dispose() 
	{
		// Disposes the parent screen's resources first, then the door, background, arrow and
		// puzzle textures, the stage and the batch.
		super.dispose();

		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(oggettiTexture);

	}


}

/*
 * A sliding-letter puzzle screen. Six letter tiles sit in a row of slots, and tapping the tile in
 * the leftmost or rightmost slot animates it around the row while the others shift, which rotates
 * the tile order. situazioneAttuale records which tile holds each slot. It changes only in each
 * animation's completion callback, and inMovimento blocks further taps while a move runs. After
 * every move checkFinito compares the order with two accepted arrangements. On a match the tiles
 * are animated and disabled, the door halves animate, and apriPorta shows an arrow that advances
 * to the next scene.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene46b extends GameScreen {
	
	int NUM_SCENA = 46;
	/**
	 * Concatenation gives the asset folder "data/scene46b/", used for every scene-specific texture
	 * below.
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";
	
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	/**
	 * Two door halves, cut from porta.jpg in show and placed side by side.
	 */
	Image[] porta = new Image[2];

	// parole
	Texture paroleTexture;
	TextureRegion[] paroleTextureRegions;
	Image[] parole = new Image[6];
	int posX = 24;
	int posY = 748;
	int stepX = 80;
	/**
	 * Slot x coordinates 24, 104, 184, 264, 344 and 424, each 80 apart; every slot shares the y of
	 * 748 in yPosizioni.
	 */
	int[] xPosizioni = {posX+stepX*0, posX+stepX*1, posX+stepX*2, posX+stepX*3, posX+stepX*4, posX+stepX*5};
	int[] yPosizioni = {posY, posY, posY, posY, posY, posY};
	
	// freccia
	Texture frecciaTexture;
	Image freccia;
	
	/**
	 * Maps slot to tile index: situazioneAttuale[s] is the index into parole of the tile now in
	 * slot s. show fills it with the identity order.
	 */
	int[] situazioneAttuale = new int[6];
	/**
	 * Either order ends the puzzle. Through permutazione, soluzione1 lays texture regions 0 to 5
	 * left to right in order.
	 */
	int[] soluzione1 = {2, 0, 1, 3, 4, 5};
	int[] soluzione2 = {2, 5, 1, 3, 4, 0};
	/**
	 * Maps tile index to the texture region it shows: tile 0 shows region 1, tile 1 region 2, tile
	 * 2 region 0, and tiles 3 to 5 their own index.
	 */
	int[] permutazione = {1, 2, 0, 3, 4, 5};
	/**
	 * Vertical detours for the moving tile: a slot-0 move dips 52 below the row, a slot-5 move 82
	 * below, since stage y grows upward.
	 */
	int spostamento1 = 52;
	int spostamento2 = 82;
	/**
	 * True from the tap that starts a move until its callback has updated situazioneAttuale, so
	 * two moves never overlap.
	 */
	boolean inMovimento = false;
	
	public Scene46b () {
		init();
	}
	
	@Override
	public void init() {
		// Cleared so a re-initialised scene accepts taps again.
		inMovimento = false;
		super.init();
	}
	
	@Override
	public void render(float delta) {
		
		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// update the tweens
		if (manager != null)
			manager.update(delta);

		// update the camera
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// tell the stage to do it's work
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		// Draw stage
		batch.begin();
		stage.draw();
		batch.end();

		// se si è su android, and si schiaccia il tasto indietro si deve tornare nel menu del gioco.
		if (Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);

	}
	
	@Override
	public void show() {
		
		// setup the scene.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		// inizializzazione della sacca singleton.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-high world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Two equal halves from the texture's only row; index 0 is the left half.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; ++i) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// The right half's origin is its bottom-right corner, so transforms about the
				// origin pivot on its outer edge, while the left half pivots at its bottom-left.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		// lettere
		paroleTexture = new Texture(Gdx.files.internal(PRE + "lettere.png"));
		// Six equal columns from the single row of lettere.png.
		paroleTextureRegions = TextureRegion.split(paroleTexture, paroleTexture.getWidth()/6, paroleTexture.getHeight())[0];
		for (int i = 0; i < parole.length; ++i) {
			situazioneAttuale[i] = i;
			parole[i] = new Image(new TextureRegionDrawable(paroleTextureRegions[permutazione[i]]));
			parole[i].setPosition(xPosizioni[i], yPosizioni[i]);
			Common.centraOrigine(parole[i]);
			
			stage.addActor(parole[i]);
			// Final copy of the loop index for the listener. Listeners stay attached to their
			// tile, so indice names a tile, not a slot.
			final int indice = i;
			parole[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Only the tile currently in slot 0 or slot 5 reacts. From slot 0 it dips,
					// slides to slot 3's x, and rises into slot 3 while slots 1 to 3 each shift
					// one slot left.
					if (indice == situazioneAttuale[0] && !inMovimento) {
						inMovimento = true;
						SuoniSingleton.getInstance().playFire();
						
						Timeline t = Timeline.createSequence();
						t.beginSequence()
							.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[0], yPosizioni[0]-spostamento1).ease(Linear.INOUT))
							.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[3], yPosizioni[0]-spostamento1).ease(Linear.INOUT))
							.beginParallel()
								.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[3], yPosizioni[3]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[1]],1,0.5f).target(xPosizioni[0], yPosizioni[0]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[2]],1,0.5f).target(xPosizioni[1], yPosizioni[1]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[3]],1,0.5f).target(xPosizioni[2], yPosizioni[2]).ease(Linear.INOUT))
							.end()
							.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									// Rotates slots 0 to 3 left, matching the animation: from
									// [0,1,2,3,4,5] the order becomes [1,2,3,0,4,5].
									int temp = situazioneAttuale[0];
									situazioneAttuale[0] = situazioneAttuale[1];
									situazioneAttuale[1] = situazioneAttuale[2];
									situazioneAttuale[2] = situazioneAttuale[3];
									situazioneAttuale[3] = temp;
									checkFinito();
									// Cleared after checkFinito, so a move that just solved the
									// puzzle never unlocks input before the tiles are disabled.
									inMovimento = false;
								}
							});
						t.start(manager);
						
					}
					else if (indice == situazioneAttuale[5] && !inMovimento) {
						// From slot 5 the tile dips 82, slides to slot 1's x, and rises into slot
						// 1 while slots 1 to 4 shift one slot right; slot 0 is never touched.
						inMovimento = true;
						SuoniSingleton.getInstance().playFire();
						
						Timeline t = Timeline.createSequence();
						t.beginSequence()
							.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[5], yPosizioni[5]-spostamento2).ease(Linear.INOUT))
							.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[1], yPosizioni[5]-spostamento2).ease(Linear.INOUT))
							.beginParallel()
								.push(Tween.to(parole[indice],1,0.5f).target(xPosizioni[1], yPosizioni[1]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[1]],1,0.5f).target(xPosizioni[2], yPosizioni[2]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[2]],1,0.5f).target(xPosizioni[3], yPosizioni[3]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[3]],1,0.5f).target(xPosizioni[4], yPosizioni[4]).ease(Linear.INOUT))
								.push(Tween.to(parole[situazioneAttuale[4]],1,0.5f).target(xPosizioni[5], yPosizioni[5]).ease(Linear.INOUT))
							.end()
							.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									// Rotates slots 1 to 5 right: from [0,1,2,3,4,5] the order
									// becomes [0,5,1,2,3,4].
									int temp = situazioneAttuale[5];
									situazioneAttuale[5] = situazioneAttuale[4];
									situazioneAttuale[4] = situazioneAttuale[3];
									situazioneAttuale[3] = situazioneAttuale[2];
									situazioneAttuale[2] = situazioneAttuale[1];
									situazioneAttuale[1] = temp;
									checkFinito();
									inMovimento = false;
								}
							});
						t.start(manager);
					}
				}
			});
		}
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// Created and placed here but added to the stage only by apriPorta, after the puzzle is
		// solved.
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	
	/**
	 * Checks soluzione1 first and tries soluzione2 only if that fails. Any match starts the
	 * success chain: tile animation, then door animation, then apriPorta.
	 */
	private void checkFinito() {
		boolean controllo = true;
		for (int i = 0; i < situazioneAttuale.length; ++i) {
			if (situazioneAttuale[i] != soluzione1[i]) controllo = false;
		}
		if (!controllo) {
			controllo = true;
			for (int i = 0; i < situazioneAttuale.length; ++i) {
				if (situazioneAttuale[i] != soluzione2[i]) {
					controllo = false;
					break;
				}
			}
		}
		
		if (controllo) {
			
			// SUONO del sucesso.
			SuoniSingleton.getInstance().playCampanelle();
			
			// scioglimento delle lettere.
			Timeline t = Timeline.createSequence().beginParallel();
			for (int i = 0; i < parole.length; ++i) {
				t.push(Tween.to(parole[i],3,2).target(15,15).ease(Linear.INOUT));
				t.push(Tween.to(parole[i],5,2).target(0).ease(Linear.INOUT));
				// Tiles stop taking touches at once, so no move can start while the success
				// animations run.
				parole[i].setTouchable(Touchable.disabled);
			}
			t.end()
			.setCallback(new TweenCallback() {

				// Runs once all twelve tile tweens have finished; the door tweens then start
				// together, and their own callback calls apriPorta.
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// apertura della porta con le lettere.
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline t = Timeline.createSequence();
					t.beginParallel()
					.push(Tween.to(porta[0],3,1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1],3,1.2f).target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// disegnare la freccia per continuare!
							apriPorta();
						}
						
					});
					t.start(manager);
				}
				
			});
			t.start(manager);
		}
	}
	/**
	 * Adds the arrow at zero alpha and tweens it, attaches the click that leaves the scene, and
	 * starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia ,5,2).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
			
		})
		.start(manager);

		freccia.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself, so further clicks during the scene change do not
				// call nextLevel again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Advances to scene 47, the one after NUM_SCENA.
				ScreenManager.getInstance().nextLevel(Scene46b.this, NUM_SCENA+1);
			}
			
		});

		// repeat(-1, 0) loops the two-step sequence with no delay until the manager stops updating
		// it.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia,3,0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia,3,0.7f).target(1, 1).ease(Linear.INOUT))
		.end()
		.repeat(-1,0)
		.start(manager);
	}
	
	@Override
	public void resize(int width, int height) {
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
	
	/**
	 * Releases the three textures loaded in show plus the letter texture, the stage and the batch,
	 * after the superclass has disposed its own resources.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(paroleTexture);
	}

}

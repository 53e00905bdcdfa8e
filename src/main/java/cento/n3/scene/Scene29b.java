/*
 * Runs a sequence puzzle in which six buttons must be pressed in the exact order held in soluzione
 * before the door halves open and an arrow leads on to the next scene. show builds the stage, the
 * two door halves, a 2x3 grid of tiles that only flicker when clicked, and six buttons cut from
 * one image. Each button click plays a press tween whose completion callback compares the button
 * index with soluzione[contatore], advancing or resetting contatore. When contatore reaches the
 * sequence length, tiles and buttons tween away, the door tweens, and apriPorta adds the clickable
 * arrow, all driven by the tween manager that render updates each frame.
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

public class Scene29b extends GameScreen{
     Texture backgroundTexture;
     Image background;

     OrthographicCamera camera;
    SpriteBatch batch;
    
    int NUM_SCENA = 29;
    
    /**
     * Asset folder for this scene, built from NUM_SCENA, so with 29 it resolves to data/scene29b/.
     */
    String PRE = "data/scene"+NUM_SCENA+"b/";
    Texture portaTexture;
    TextureRegion portaTextureRegions[];

    Image porta[] = new Image[2];
    /**
     * Tiles and buttons both have six entries; the completion loop indexes both arrays with the
     * same counter and relies on equal lengths.
     */
    Image tasti[] = new Image[2*3];
    Image pulsanti[] = new Image[2*3];

    Texture tastoTexture;
    
    Texture frecciaTexture;
    Image freccia;
    
    Texture pulsantiTexture;
    TextureRegion[] pulsantiTextureRegions;

    
    /**
     * Length of the correct prefix of soluzione entered so far, from 0 up to soluzione.length.
     */
    int contatore = 0;
    
    /**
     * Required order of button indices; each value must be a valid index into pulsanti.
     */
    int[] soluzione = {4,2,1,3,0,5};

    public Scene29b() {
		 init();
	}

	  public void init() {
		  // Resets progress before the base setup; the constructor calls this, so a fresh instance
		  // always starts with no buttons entered.
		  contatore = 0;
			super.init();
	   }
	
	public void render (float delta) {
		// clear screen to black
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		 if (manager != null)
	            manager.update(delta); 

			// The stage draws between batch.begin and batch.end; its act delta is capped at 1/30 s
			// so a long frame cannot jump tweens forward.
			camera.update(); batch.setProjectionMatrix(camera.combined);

			// tell the stage to act and draw itself
			stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
			
	        batch.begin();	       
	        	stage.draw();
	        batch.end();
	        // Polled every frame while the key is held, passing -1 to the screen manager instead
	        // of a scene number.
	        if (Gdx.input.isKeyPressed(Keys.BACK))
	        	ScreenManager.getInstance().nextLevel(this, -1);
	        
		}

		@Override
		public void resize(int width, int height) {
		}

		@Override
		public void show() {
			  camera = new OrthographicCamera();
		      camera.setToOrtho(false, 480f, 800f);
			  stage = new Stage(new StretchViewport(480f, 800f));
			  // Routes all touch input to the stage, which is what lets the ClickListeners below
			  // fire.
			  Gdx.input.setInputProcessor(stage);
			  batch = new SpriteBatch();	
			  SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
			// inizializzo il bg
			backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg")); 
			background = new Image(backgroundTexture);
			background.setPosition(0, 800-background.getHeight());			
			stage.addActor(background);
			
			portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
			// Cuts the door image into a left and a right half of equal width; row [0] holds both
			// halves, since the split uses the full height.
			portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		    for (int i = 0; i < porta.length; i++) {
		    	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
		    	
		    	if (i == 0) {
		    		porta[i].setPosition(114, 316);
		    		porta[i].setOrigin(0, 0);
		    	} else {
		    		porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
		    		// Left half pivots on its left edge and right half on its right edge, so the
		    		// type-3 tweens toward (0, 1) act from the outer edges.
		    		porta[i].setOrigin(porta[1].getWidth(), 0);
		    	}
				stage.addActor(porta[i]);
		    }
		    
			// inizializzo i tasti
			tastoTexture = new Texture(Gdx.files.internal(PRE+"tessera.jpg")); 

		    for (int i = 0; i < tasti.length; i++) {
		    	int indice = i;		    	
		    	int x = i % 2;
		    	int y = i / 2;
		    	tasti[i] = new Image(tastoTexture);
		    	// Two columns 125 apart from x 114 and three rows 116 apart going down from y 546;
		    	// for example i = 3 is column 1, row 1 at (239, 430).
		    	tasti[i].setPosition(114 + x * 125, 546 - y*116);
				stage.addActor(tasti[i]);
				Common.centraOrigine(tasti[i]);
				tasti[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SuoniSingleton.getInstance().playClick2();
						// Tiles take part in no check; a click only runs a type-5 tween to 0.2
						// over 0.5 s and back to 1 over 0.1 s.
						Timeline.createSequence()
												.beginSequence()
								                            .push(Tween.to(tasti[indice], 5, 0.5f).target(0.2f).ease(Linear.INOUT))
								                            .push(Tween.to(tasti[indice], 5, 0.1f).target(1).ease(Linear.INOUT))
							                        .end().start(manager);
					}
				});
			}
					
			pulsantiTexture = new Texture(Gdx.files.internal(PRE+"fiocchi.png")); 
			// Splits the button image into six equal-width frames, one per button, so frame i
			// always belongs to button index i.
			pulsantiTextureRegions = TextureRegion.split(pulsantiTexture, pulsantiTexture.getWidth()/6, pulsantiTexture.getHeight())[0];
		    for (int i = 0; i < pulsanti.length; i++) {
		    	int indice = i;		    	
		    	int x = i % 2;
		    	int y = i / 2;
		    	pulsanti[i] = new Image(new TextureRegionDrawable(pulsantiTextureRegions[i]));
		    	// Buttons sit in two outer columns, x -15 and x 390, with rows 122 apart; for
		    	// example index 4 is column 0, row 2 at (-15, 314).
		    	pulsanti[i].setPosition(-15 + x * 405, 558 - y*122);
				stage.addActor(pulsanti[i]);
				Common.centraOrigine(pulsanti[i]);
				pulsanti[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SuoniSingleton.getInstance().playClick1();
						// The press tween runs first, and the sequence check happens only in its
						// callback, so rapid presses are judged in the order their tweens finish.
						Timeline.createSequence()
												.beginSequence()
								                            .push(Tween.to(pulsanti[indice], 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
								                            .push(Tween.to(pulsanti[indice], 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
							                        .end()
							                        .setCallback(new TweenCallback() {												
														@Override
														public void onEvent(int type, BaseTween<?> source) {
														    // Ignores presses after the sequence is complete,
														    // since buttons stay touchable during the final
														    // animation.
														    if (	contatore == soluzione.length) { return; }
														    
														    // A wrong press resets to 0 without counting itself
														    // as a new start: pressing 4 then 4 gives 1 then 0,
														    // because the second 4 is compared with
														    // soluzione[1], which is 2.
														    if (soluzione[contatore] == indice)	{
														    	contatore += 1;
														    } else {
														    	contatore = 0;
														    }
														    
															// Reached only after six consecutive correct
															// presses, 4, 2, 1, 3, 0, 5.
															if (contatore == soluzione.length) { 
																
																SuoniSingleton.getInstance().playCampanelle();
																
																
																Timeline sceltaAnimazione = Timeline.createSequence().beginParallel();
																for (int i = 0; i < tasti.length; i++) {
																	sceltaAnimazione.push(Tween.to(tasti[i], 3, 2).target(15, 15).ease(Linear.INOUT));
																	sceltaAnimazione.push(Tween.to(tasti[i], 5, 2).target(0).ease(Linear.INOUT));
																	
																	sceltaAnimazione.push(Tween.to(pulsanti[i], 3, 2).target(15, 15).ease(Linear.INOUT));
																	sceltaAnimazione.push(Tween.to(pulsanti[i], 5, 2).target(0).ease(Linear.INOUT));
																	
																	// Only the tiles are made untouchable here; late
																	// button presses are stopped by the check at the top
																	// of the callback instead.
																	tasti[i].setTouchable(Touchable.disabled);
																}
																sceltaAnimazione.end()
																				.setCallback(new TweenCallback() {
																					@Override
																					public void onEvent(int type,
																							BaseTween<?> source) {
																						
																						SuoniSingleton.getInstance().playAperturaporta();
																						// Door tweens start only after the tile and button
																						// animation's callback, and apriPorta only after the
																						// door tweens finish.
																						Timeline.createSequence()
					                                                                    .beginParallel()
					                                                                        .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					                                                                        .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					                                                                    .end()
					                                                                    .setCallback(new TweenCallback() {

																							@Override
																							public void onEvent(int type,
																									BaseTween<?> source) {

																								apriPorta();
																							}
																						})
					                                                                    .start(manager);

																						
																					}
																				})
																				.start(manager);
															}
														}
													})
							                        .start(manager);
					}
				});
			}
		    
		    frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		    freccia = new Image(frecciaTexture);
		    freccia.setPosition(143, 339);
		    
		    Common.centraOrigine(freccia);
		    
		    Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
					
		}

		
		/**
		 * Adds the arrow only now, so it cannot be clicked before the sequence is solved; it
		 * starts fully transparent and is tweened to 1 on type 5.
		 */
		private void apriPorta() {
			stage.addActor(freccia); 
			freccia.setColor(1, 1, 1, 0);
			
			Timeline.createSequence()
		    .beginSequence()
		    	.push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT))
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
					// The listener removes itself so further clicks during the transition cannot
					// request the next scene again.
					freccia.removeListener(this);
					
					SuoniSingleton.getInstance().playPassi();
					ScreenManager.getInstance().nextLevel(Scene29b.this, NUM_SCENA+1);
				}
		    });
		    
			// The arrow's pulse repeats forever (repeat -1) until the screen changes.
			Timeline.createSequence()
			.beginSequence()
		    .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		    .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		    .end()
		    .repeat(-1, 0f)
		    .start(manager);
		    
		}
		
		@Override
		public void dispose() {
			// Textures, stage and batch are disposed here because this screen created them in
			// show.
			super.dispose();
			Common.dispose(portaTexture);
			Common.dispose(backgroundTexture);
			Common.dispose(frecciaTexture);
			Common.dispose(stage);
			Common.dispose(batch);
			Common.dispose(tastoTexture);
			Common.dispose(pulsantiTexture);
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
		}

		@Override
		public void hide() {
		}

	}

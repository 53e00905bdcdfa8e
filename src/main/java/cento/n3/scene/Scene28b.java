/*
 * Runs a nine-tile toggle puzzle that must be passed in four successive stages before the door
 * halves open and an arrow leads on to the next scene. show builds the stage, the two door halves,
 * a press button and a 3x3 grid of hidden tiles. Clicking a tile flips its entry in situazione and
 * shows or hides it; clicking the button plays a short press tween and then calls checkFinito.
 * checkFinito compares the grid with the current row of soluzione, advances or resets contatore,
 * and slides the button to a height tied to contatore. When all four rows are passed the tiles
 * tween away, the door tweens, and apriPorta adds the clickable arrow, all driven by the tween
 * manager that render updates each frame.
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

public class Scene28b extends GameScreen{

     Texture backgroundTexture;
     Image background;

     OrthographicCamera camera;
    SpriteBatch batch;
    int NUM_SCENA = 28;
    /**
     * Asset folder for this scene, built from NUM_SCENA, so with 28 it resolves to data/scene28b/.
     */
    String PRE = "data/scene"+NUM_SCENA+"b/";

    Texture portaTexture;
    TextureRegion portaTextureRegions[];

    Image porta[] = new Image[2];
    Image tasti[] = new Image[3*3];
    Texture tastoTexture;
    /**
     * Current on/off state of each tile, indexed row by row: index i is column i % 3 and row i / 3
     * of the grid.
     */
    boolean situazione[] = new boolean[3*3];
    /**
     * One row per stage, each with nine entries in the same index order as situazione; contatore
     * selects the row that must match next.
     */
    boolean soluzione[][]={{true,false,false,true,false,false,true,true,true}, // 1
		    	   		   {true,true,true,true,false,false,false,false,false}, // 2
    	   		   		   {true,true,true,true,false,false,true,false,false}, // 3
    	   		   		   {true,true,true,false,false,true,false,false,true}, // 4
    						};
    	   		   		   		
	boolean animazioneFinita = true;
    float posX = 116, posY = 551;
    
    Texture frecciaTexture;
    Image freccia;
    
    /**
     * Number of stages solved so far, from 0 up to soluzione.length; it also sets the button
     * height through contatore*50+300.
     */
    int contatore = 0;
    
    Texture pulsanteTexture;
    Image pulsante;
    

    public Scene28b() {
		 init();
	}

	  /**
	   * Resets progress before the base setup; the constructor calls this, so a fresh instance
	   * always starts at stage 0.
	   */
	  public void init() {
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
			// so a long frame cannot jump tweens and actions forward.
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
			// Aligns the background's top edge with the 800-unit-high viewport, whatever the image
			// height.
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
		    		// type-3 tweens toward (0, 1) in checkFinito act from the outer edges.
		    		porta[i].setOrigin(porta[1].getWidth(), 0);
		    	}
				stage.addActor(porta[i]);
		    }
		    
		    // inizializzo il pulsante
		    pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsanteGiu.png")); 
		    pulsante = new Image(pulsanteTexture);
		    // Same formula as the tween in checkFinito, so the button starts at height 300 for
		    // stage 0.
		    pulsante.setPosition(0, contatore*50+300);
			stage.addActor(pulsante);
			pulsante.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();
					// Once every stage is solved, clicks only play the sound; the check runs after
					// the press tween ends, not at the click.
					if (contatore < soluzione.length) {
						Timeline.createSequence()
					    .beginSequence()
					    	.push(Tween.to(pulsante, 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
					    	.push(Tween.to(pulsante, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
					    .end()
					    .setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								checkFinito();								
							}
						})
					    .start(manager);
					}
				}
			});
			
			
		    // inizializzo i tasti
			tastoTexture = new Texture(Gdx.files.internal(PRE+"blocco.jpg")); 

		    for (int i = 0; i < tasti.length; i++) {
		    	// Every tile starts off and transparent, so the player begins from an empty grid
		    	// each time the screen is shown.
		    	situazione[i] = false;
		    	int indice = i;		    	
		    	// Grid coordinates: columns 84 apart from posX, rows 116 apart going down from
		    	// posY; for example i = 5 gives column 2, row 1 at (284, 435).
		    	int x = i % 3;
		    	int y = i / 3;
		    	tasti[i] = new Image(tastoTexture);
		    	Common.setOpacity(tasti[i], 0);
		    	tasti[i].setPosition(posX + x * 84, posY - y*116);
				stage.addActor(tasti[i]);
				Common.centraOrigine(tasti[i]);
				tasti[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SuoniSingleton.getInstance().playClick2();
						// Toggling is the only way situazione changes; it is not cleared between
						// stages, so the player must reshape the grid from the previous pattern.
						situazione[indice] = !situazione[indice];
						if (situazione[indice] == false) {
							Common.setOpacity(tasti[indice], 0);
						} else {
							Common.setOpacity(tasti[indice], 1);
						}
					}
				});
			}
			
		    frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		    freccia = new Image(frecciaTexture);
		    freccia.setPosition(143, 339);
		    
		    Common.centraOrigine(freccia);
		    
		    Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
			
		}

		
		public void checkFinito() {
			// a second press may finish after the last step was already solved
			if (contatore >= soluzione.length) {
				return;
			}
			// The stage passes only if all nine entries match the row for contatore; a single
			// mismatch sends progress back to 0.
			boolean risolto = true;
			for (int i = 0; i < situazione.length; i++) {
				if (situazione[i] != soluzione[contatore][i]) {
					risolto = false;
				}
			}
			
			if (risolto) {
				contatore += 1;
			} else {
				contatore = 0;
			}
			
			// Slides the button to the height for the new progress over 1.5 s, for example up to
			// 400 after two stages or back down to 300 on a reset.
			Timeline.createSequence()
		    .beginSequence()
		    	.push(Tween.to(pulsante, 1, 1.5f).target(0, contatore*50+300).ease(Linear.INOUT))
		    .end()
		    .setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
			})
		    .start(manager);
			
			// Only reached on the fourth consecutive match, since contatore grows by one per
			// success and is zeroed on any failure.
			if (contatore == soluzione.length) {
				SuoniSingleton.getInstance().playCampanelle();
				
				Timeline sceltaAnimazione = Timeline.createSequence().beginParallel();
				for (int i = 0; i < tasti.length; i++) {
					sceltaAnimazione.push(Tween.to(tasti[i], 3, 2).target(15, 15).ease(Linear.INOUT));
					sceltaAnimazione.push(Tween.to(tasti[i], 5, 2).target(0).ease(Linear.INOUT));
					// Tiles stop taking clicks so situazione cannot change while the final
					// animation runs.
					tasti[i].setTouchable(Touchable.disabled);
				}
				sceltaAnimazione.end()
										.setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type,
													BaseTween<?> source) {
												
												SuoniSingleton.getInstance().playAperturaporta();
												// Door tweens start only after the tile animation's
												// callback, and apriPorta only after the door tweens
												// finish.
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
		
	
		/**
		 * Adds the arrow only now, so it cannot be clicked before the puzzle is solved; it starts
		 * fully transparent and is tweened to 1 on type 5.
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
					ScreenManager.getInstance().nextLevel(Scene28b.this, NUM_SCENA+1);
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
			Common.dispose(pulsanteTexture);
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

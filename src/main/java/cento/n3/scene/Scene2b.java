/*
 * Builds and runs a scene with a two-panel door, a sun button and two draggable pots on a 480x800
 * stage. show() creates every actor and starts the entrance with Common.apriPortaInizale, and
 * render() advances the shared tween manager and the stage each frame. Clicking the button
 * disables it, removes the pots and runs five parallel tweens on the button, the pots and the door
 * halves. When that timeline completes, its callback calls apriPorta(), which adds a pulsing arrow
 * whose click closes the door and asks ScreenManager for scene NUM_SCENA+1. show() must run before
 * render(), because the camera, batch and stage are created only there.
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
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class Scene2b extends GameScreen { 


	/**
	 * Scene number used to build the asset folder PRE (data/scene2b/), passed to SaccaSingleton
	 * and the Common door calls, and used to pick the next level, 2+1 = 3.
	 */
	int NUM_SCENA = 2;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	
	SpriteBatch batch;
	
	OrthographicCamera camera;

	Texture portaTexture, pulsanteTexture, backgroundTexture, porta2Texture, frecciaTexture;
	Texture plantTexture;

	Image[] porta;
	Image[] porta2;
	Image background;
	Image pulsante;
	Image freccia;
	TextureRegion[] portaTextureRegions,  porta2TextureRegions;
	Image[] plant;
    /**
     * Starting stage positions of the two pots, indexed like plant: pot 0 at (9,281) and pot 1 at
     * (405,281).
     */
    float[] xPlant = {9f, 405f}, yPlant = {281f, 281f};

	/**
	 * Allocates the two-slot door and pot arrays; the actors themselves are created in show().
	 */
	public Scene2b() {
		super();
		porta = new Image[2];
		porta2 = new Image[2];
		plant = new Image[2];
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
        
        // Advances every tween started on the inherited manager, including the door, button and
        // arrow timelines; this step is skipped while manager is null.
        if (manager!=null) manager.update(delta);
        
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        
	    // The stage time step is capped at 1/30 s, so a 0.1 s frame stall advances actors by only
	    // about 0.033 s.
	    stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	    batch.begin();
	    stage.draw();
	    batch.end();
        // The back key asks ScreenManager for level -1, and this check runs on every frame while
        // the key is held.
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// StretchViewport maps the fixed 480x800 world onto any window size, and the stage becomes
		// the input processor so its listeners receive touches.
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the world at y=800.
		background.setPosition(0, 800 - background.getHeight());
		
	    stage.addActor(background);
	    
	    portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into one row of two equal halves, one per panel; for example, a
		// 250 px wide image yields two 125 px regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0;i<porta.length;i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(114,316);
				// The left panel pivots at its left edge, and the right panel is placed flush
				// against it and pivots at its own right edge, so transforms about the origin act
				// from the outer edges.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
	    
		pulsanteTexture = new Texture(Gdx.files.internal(PRE+"sole.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(419, 357);
		Common.centraOrigine(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Disables the button at once, so a second click cannot start the timeline again.
				pulsante.setTouchable(Touchable.disabled);
				plant[0].remove();
				plant[1].remove();
				SuoniSingleton.getInstance().playAperturaporta();
				// The five tweens run in parallel, and the callback fires when the whole timeline
				// completes, after about 1.2 s, the length of the longest tween.
				Timeline.createSequence()
					 .beginParallel()
					 	.push(Tween.to(pulsante, 5, 0.5f).target(0).ease(Linear.INOUT))
					 	.push(Tween.to(plant[0], 5, 0.5f).target(0).ease(Linear.INOUT))
					 	.push(Tween.to(plant[1], 5, 0.5f).target(0).ease(Linear.INOUT))
					 	.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
					 	.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
		        .end().setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						apriPorta();
					}
		        	
		        }).start(manager);
				
			}
			
		});
	    
	    stage.addActor(pulsante);

		plantTexture = new Texture(Gdx.files.internal(PRE+"vaso.png"));
		for (int i=0;i<plant.length;i++) {
			// Each pot is an anonymous Image that draws its region unscaled at its own position,
			// and it sizes itself to that region so touches match the drawn texture.
			plant[i] = new Image() {
				boolean fineDrag = false;
				TextureRegion region = new TextureRegion(plantTexture);
				{
					setWidth(region.getRegionWidth());
					setHeight(region.getRegionHeight());
					addListener(new InputListener() {
				        @Override
				        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				        	// Accepting only pointer 0 claims the drag for the first finger;
				        	// returning false lets other touches pass through.
				        	if (pointer==0 && !fineDrag) {
					            return true;
				        	} else return false;
				        }
	
				        @Override
				        public void touchDragged(InputEvent event, float x, float y, int pointer) {
				        	if (pointer==0 && !fineDrag) {
				        		// horizontal drag only, kept within the allowed range
				        		if ((event.getStageX()-getWidth()/2)>-44 && (event.getStageX()-getWidth()/2)<467) {
				        			// Centres the pot under the finger. For a 100 px pot, a touch
				        			// at stageX 300 sets x to 250, while a touch at stageX 570
				        			// gives 520, which is outside the range, so the pot stays put.
				        			setPosition(event.getStageX()-getWidth()/2, getY());
				        		}
				        	}
				        }
	
				        @Override
				        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				        	if (pointer==0 && fineDrag) {
				        	}
				        }
				    });
				}
				
			    @Override
			    public void draw(Batch batch, float parentAlpha) {
			    	batch.draw(region, getX(), getY());
			    }
			};
			plant[i].setPosition(xPlant[i], yPlant[i]);
			Common.centraOrigine(plant[i]);
			stage.addActor(plant[i]);
		}
		
		
		// The arrow is loaded from the shared data folder rather than PRE, and it is added to the
		// stage only later, by apriPorta().
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
	    Common.centraOrigine(freccia);
	    // Runs the shared entrance sequence with the same door regions, after every scene actor is
	    // already on the stage.
	    Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	

	/**
	 * Called when the door timeline completes. It shows the arrow starting fully transparent, runs
	 * a 2 s tween on it, wires the exit click and starts a two-step 0.7 s pulse to 0.9 and back to
	 * 1.
	 */
	private void apriPorta() {
	    stage.addActor(freccia);
	    freccia.setColor(1,1,1,0);
	    Timeline.createSequence()
	        .beginSequence()
	        	.push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT))
	        .end().setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
	        	
	        }).start(manager);
	    freccia.addListener(new ClickListener() {
	    	@Override
	    	public void clicked(InputEvent event, float x, float y) {
	    		Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	    		// Removing the listener keeps a second click from closing the door again or
	    		// requesting another level change.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		ScreenManager.getInstance().nextLevel(Scene2b.this, NUM_SCENA+1);
	    	}
	    });
        Timeline.createSequence()
            .beginSequence()
            	.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
            	.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
            .end().repeat(-1, 0).start(manager);
    }	
	
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(porta2Texture);
		Common.dispose(pulsanteTexture);
		Common.dispose(plantTexture);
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

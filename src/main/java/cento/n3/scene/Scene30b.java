/*
 * Runs a clock puzzle in which five clock images sit above a two-panel door on a 480x800 stage,
 * and each click turns one clock a quarter turn. Every click updates the shared situazione counts
 * and calls checkFinito(), which compares each count modulo 4 with soluzione. On a full match the
 * clocks are disabled and tweened over 2.5 s, then the door halves tween, then apriPorta() adds a
 * pulsing arrow whose click closes the door and moves to scene 31. show() creates every actor and
 * must run before render().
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

public class Scene30b extends GameScreen { 


	/**
	 * Selects the asset folder data/scene30b/ and the next level, 30+1 = 31.
	 */
	int NUM_SCENA = 30;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	
	SpriteBatch batch;
	
	OrthographicCamera camera;

	Texture portaTexture, backgroundTexture;
	Texture ruotaTexture;
	Texture frecciaTexture;

	Image[] porta;
	Image background;
	Image[] ruota;
	Image freccia;
	TextureRegion[] portaTextureRegions;
	/**
	 * Clock positions, indexed like ruota and situazione, with five entries each to match the five
	 * clocks.
	 */
	float[] xRouta = {200f, 9f, 390f, 9f, 390f}, yRouta = {675f, 595f, 595f, 495f, 495f};
	// target number of quarter turns (mod 4) for each clock
	int[] soluzione = {1, 0, 1, 3, 0};
	/**
	 * Click count per clock. It is never reduced, so only its value modulo 4 is compared with
	 * soluzione.
	 */
	int[] situazione = new int[5];
	
	
	public Scene30b() {
		super();
		porta = new Image[2];
		ruota = new Image[5];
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
        
        // Advances all tweens on the inherited manager, including the clock turns; this step is
        // skipped while manager is null.
        if (manager!=null) manager.update(delta);
        
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        
	    // Caps the stage step at 1/30 s, so a long frame cannot move actors by more than about
	    // 0.033 s.
	    stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	    batch.begin();
	    stage.draw();
	    batch.end();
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
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		
	    stage.addActor(background);
	    
	    portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into two equal side-by-side halves, one region per panel.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0;i<porta.length;i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(114,316);
				// The left panel pivots at its left edge and the right panel at its own right
				// edge, so transforms act from the outer edges.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		ruotaTexture = new Texture(Gdx.files.internal(PRE+"orologio.png"));
		for (int i=0;i<ruota.length;i++) {
			// Captured as final so that each listener updates only its own clock and counter.
			final int indice = i;
			ruota[i] = new Image(ruotaTexture);
			ruota[i].setPosition(xRouta[i], yRouta[i]);
			Common.centraOrigine(ruota[i]);
		    stage.addActor(ruota[i]);
		    // Resets the count each time show() runs, so every clock starts at zero clicks.
		    situazione[i] = 0;
		    ruota[i].addListener(new ClickListener() {
		    	@Override
		    	public void clicked(InputEvent event, float x, float y) {
		    		SuoniSingleton.getInstance().playRuota2();
		    		situazione[indice]++;
		    		// The maths is done in integers: 3 clicks give 3*360/4 = 270, and 5 clicks
		    		// give 450. The target never wraps, so each click raises it by a further 90.
		    		float angolo = (situazione[indice]*360)/4;
		    		Tween.to(ruota[indice], 4, 0.5f).target(angolo).ease(Linear.INOUT).start(manager);
		    		// Checked after every click, so the puzzle ends on the click that makes the
		    		// last count match.
		    		checkFinito();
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
	 * Stops at the first clock whose count modulo 4 differs; for example, clock 3 matches
	 * soluzione 3 after 3, 7 or 11 clicks.
	 */
	private void checkFinito() {
		boolean finito = true;
		for (int k=0;k<soluzione.length;k++) {
			if (situazione[k]%4!=soluzione[k]) {
				finito = false;
				break;
			}
		}
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline gruppoOrologi = Timeline.createSequence().beginParallel();
			for (int i=0;i<ruota.length;i++) {
				// Disabling every clock keeps further clicks from changing the counts once the
				// puzzle is solved.
				ruota[i].setTouchable(Touchable.disabled);
				gruppoOrologi.push(Tween.to(ruota[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			// The door timeline starts only from this callback, after the 2.5 s clock tweens
			// complete, and its own callback then calls apriPorta().
			gruppoOrologi.end().setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
						 .beginParallel()
						 	.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
						 	.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
							}
			        	
			        }).start(manager);
					
				}
				
			}).start(manager);
		}
	}

	/**
	 * Called when the door timeline completes. It adds the arrow fully transparent, tweens it over
	 * 2 s, wires the exit click and starts an endless 0.7 s two-step pulse.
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
	    		// Removing the listener stops a repeated click from closing the door again or
	    		// changing level twice.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		ScreenManager.getInstance().nextLevel(Scene30b.this, NUM_SCENA+1);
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
		Common.dispose(ruotaTexture);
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

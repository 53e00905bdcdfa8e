/*
 * Runs a puzzle screen on a 480x800 stretched stage. show builds these actors: a background, a
 * two-panel door cut from one texture, a hammer handled through the shared SaccaSingleton, twelve
 * bottles, a star, a cauldron, a hidden arrow and a particle actor. Touching a bottle while
 * SaccaSingleton.getSelezionato(0) returns 2 bursts the particle effect at it, flags it in
 * situazione and removes it, and checkFinito then tests whether all twelve flags are set. When
 * they are, chained timelines on the inherited manager animate star and cauldron, then the door,
 * then apriPorta shows the arrow that leads to scene 7. render advances manager and the stage
 * every frame, and dispose frees what show loaded.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.ParticleEffectActor;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene6b extends GameScreen {
	/**
	 * Drives PRE ("data/scene6b/"), the SaccaSingleton and door helper calls, and the next level
	 * number NUM_SCENA+1 = 7.
	 */
	int NUM_SCENA = 6;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	
	Image background, freccia, stella, paiolo, martello;
	Image[] bottle = new Image[12];
	/**
	 * Index i of xBottle and yBottle gives bottle i's position: two columns at the left (x -3 and
	 * 50) and two at the right (373 and 427), three rows each. Both arrays need twelve entries to
	 * match bottle.
	 */
	float[] xBottle = {-3, 50, -3, 50, -3, 50, 373, 427, 373, 427, 373, 427};
	float[] yBottle = {552, 552, 453, 453, 331, 331, 546, 546, 450, 450, 328, 328};
	Texture backgroundTexture, frecciaTexture, portaTexture, martelloTexture, stellaTexture;
	Texture paioloTexture, bottleTexture;
	TextureRegion[] portaTextureRegions, bottleTextureRegions;
	Image[] porta = new Image[2];
	/**
	 * Becomes true once the bottle with the same index has been broken; show resets all twelve to
	 * false.
	 */
	boolean[] situazione = new boolean[12];
	
	
    OrthographicCamera camera;

    SpriteBatch batch;
    
    public ParticleEffect particleEffect;
  
    public Scene6b(){
    	// init only delegates to super; textures and actors are created later in show.
    	init();
    }
    

    
    @Override
    public void init(){
    	super.init();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (manager != null) {
            manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Clamps the step to 1/30 s so a long frame does not jump the actors far: a 0.1 s stall
        // advances them only 0.0333 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();     
        stage.draw();
        
        batch.end();
        
        // Checked on every frame, so nextLevel(this, -1) is called again on each frame the key
        // stays down.
        if (Gdx.input.isKeyPressed(Keys.BACK)){
        	ScreenManager.getInstance().nextLevel(this, -1);
        }
       
    }
    
    @Override
    public void show() {
    	camera = new OrthographicCamera();
        // Matches the stage viewport size, so camera and stage share one 480x800 space with y
        // growing upward from the bottom.
        camera.setToOrtho(false, 480, 800);	
        
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();
        
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the image's top edge with y 800; an 800-high image lands at y 0.
        background.setPosition(0, 800-background.getHeight());
        stage.addActor(background);
        
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Cuts the door into a left and a right half; [0] takes the only row, so two regions
        // result, one per panel.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for (int i=0; i< porta.length; i++){
        	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
        	if (i==0){
        		// The left panel pivots at its left edge, and the right panel is placed just after
        		// the left one's width with its origin at its right edge. Any scaling therefore
        		// pivots at the outer edges of the doorway.
        		porta[i].setPosition(113, 314);
        		porta[i].setOrigin(0, 0);
        	}else{
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(), 0);
        	}
        	stage.addActor(porta[i]);
        	// Panels ignore touches, so hits fall through to actors beneath them.
        	porta[i].setTouchable(Touchable.disabled);
        }
        
        martelloTexture = new Texture(Gdx.files.internal(PRE + "martello.png"));
        martello = new Image(martelloTexture);
        martello.setPosition(22, 212);
        Common.centraOrigine(martello);
        stage.addActor(martello);
        
        
        
        bottleTexture = new Texture(Gdx.files.internal(PRE + "pozioni.png"));
        // The potion strip is split into four columns; i%4 cycles through them, so bottle 5 shows
        // region 1 and bottle 11 region 3.
        bottleTextureRegions = TextureRegion.split(bottleTexture, bottleTexture.getWidth()/4, bottleTexture.getHeight())[0];
        for (int i=0; i< bottle.length; i++){
        	situazione[i] =false;
        	TextureRegion region = bottleTextureRegions[i%4];
        	bottle[i] = new Image(new TextureRegionDrawable(region));
        	bottle[i].setPosition(xBottle[i], yBottle[i]);
        	Common.centraOrigine(bottle[i]);
        	stage.addActor(bottle[i]);
        	// Final copy so each listener keeps its own bottle index rather than the loop
        	// variable.
        	final int indice = i;
        	bottle[i].addListener(new ClickListener(){
			
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer,
						int button) {			   
			    // with the hammer selected, a touched bottle breaks
			    if (SaccaSingleton.getInstance().getSelezionato(0)==2){
			    	
			    	SuoniSingleton.getInstance().playVetro();
			    	
			        // particleEffect is assigned at the end of show, but touches only arrive after
			        // show returns, so it is set by then. One effect serves all bottles, so each
			        // new break restarts it at the new bottle's centre.
			        particleEffect.setPosition(bottle[indice].getX()+bottle[indice].getWidth()/2, bottle[indice].getY()+bottle[indice].getHeight()/2);
			        particleEffect.start();
			        situazione[indice] = true;
			        // Removing the bottle stops it from receiving further touches.
			        bottle[indice].remove();			        
			        checkFinito();
			    }
				// Calling super keeps ClickListener's press tracking working.
				return super.touchDown(event, x, y, pointer, button);
				}
        	});
        }
        
        martello.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Branches on getSelezionato(0): 0 inserts martello into slot 0, 1 selects it, 2
				// deselects it; any other value only plays the sound.
				SuoniSingleton.getInstance().playClickmetallico2();

				if (SaccaSingleton.getInstance().getSelezionato(0)==0){
					SaccaSingleton.getInstance().inserisciOggetto(0, martello);    	
				}else if (SaccaSingleton.getInstance().getSelezionato(0)==1){
					SaccaSingleton.getInstance().selezionaOggetto(0);
				}else if (SaccaSingleton.getInstance().getSelezionato(0)==2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}});   
        
        stellaTexture = new Texture(Gdx.files.internal(PRE + "stella.png"));
        stella = new Image(stellaTexture);
        stella.setPosition(224, 323);
        Common.centraOrigine(stella);
        stage.addActor(stella);
        // Star and cauldron ignore touches so taps reach the actors under them.
        stella.setTouchable(Touchable.disabled);
        
        paioloTexture = new Texture(Gdx.files.internal(PRE + "paiolo.png"));
        paiolo = new Image(paioloTexture);
        paiolo.setPosition(99, 245);
        Common.centraOrigine(paiolo);
        stage.addActor(paiolo);
        paiolo.setTouchable(Touchable.disabled);
        
        // Loaded from the shared data folder, not PRE; the arrow is placed here but joins the
        // stage only in apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(146, 361);
        Common.centraOrigine(freccia);
        
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        
        
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("data/particle/colpo.p"), Gdx.files.internal("data/particle"));
        ParticleEffectActor actor = new ParticleEffectActor();
        actor.setEffect(particleEffect);
        // Added last, so the burst is drawn above every other actor.
        stage.addActor(actor);
        actor.setTouchable(Touchable.disabled);
    }
    
    // once every bottle is broken: spin and fade the star and cauldron, then open the door
    private void checkFinito(){
    	// Starts true and is cleared by any bottle not yet broken; a single intact bottle keeps
    	// the door shut.
    	boolean risultato = true;
    	for (int i=0; i< situazione.length; i++){
    		if (situazione[i] ==false)
    			risultato = false;
    	}
    	if (risultato){
    		SuoniSingleton.getInstance().playCampanelle();
            // The outer sequence first runs a parallel pair on stella (type 4 to 720 and type 3 to
            // 4,4, 3 s each), then type 5 to 0 on stella and then on paiolo, 1 s each. That is 5 s
            // in all before the callback fires.
            Timeline.createSequence()
            		.beginSequence()
            		.beginParallel()
                    .push(Tween.to(stella, 4, 3).target(720).ease(Linear.INOUT))    
                    .push(Tween.to(stella, 3, 3).target(4, 4).ease(Linear.INOUT))
                    .end()                    
                    .push(Tween.to(stella, 5, 1).target(0).ease(Linear.INOUT))
                    .push(Tween.to(paiolo, 5, 1).target(0).ease(Linear.INOUT))
                    .end()  
                 .setCallback(new TweenCallback() {
                    @Override public void onEvent(int type, BaseTween<?> source) { 
                    	SuoniSingleton.getInstance().playAperturaporta();
                    	// Both panels tween in parallel for 1.2 s, and only when that finishes
                    	// does apriPorta add the arrow.
                    	Timeline.createSequence().beginParallel()
                				.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                				.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                				.end()
                				.setCallback(new TweenCallback() {
                		            @Override public void onEvent(int type, BaseTween<?> source) {
                		            	apriPorta();
                		            	}
                				})
                				.start(manager);   
                	} })
                	.start(manager);
                    
    	}
    }
    
    private void apriPorta(){     	
        // The arrow is added with alpha 0, and the following tween raises type 5 to 1 over 2 s.
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);
        
        Timeline.createSequence()
				.beginSequence()
                .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override public void onEvent(int type, BaseTween<?> source) {
                     }
				})
				.start(manager);
        
        freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself on its first click, so a second tap cannot call
				// nextLevel again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene6b.this, NUM_SCENA+1);
			}});
        
        // 0.7 s down to 0.9 and 0.7 s back to 1.0, repeated without end: a 1.4 s pulse.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT))
                .end()
                .repeat(-1, 0)
                .start(manager); 
    }
    

    @Override
    public void dispose(){
    	super.dispose();
    	// The twelve bottles share bottleTexture, and door panels use regions of portaTexture, so
    	// each texture is disposed once.
    	Common.dispose(portaTexture);
    	Common.dispose(backgroundTexture);
    	Common.dispose(frecciaTexture);
    	Common.dispose(stage);
    	Common.dispose(batch);
    	Common.dispose(martelloTexture);
    	Common.dispose(particleEffect);
    	Common.dispose(paioloTexture);
    	Common.dispose(stellaTexture);
    	Common.dispose(bottleTexture);	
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

  

}

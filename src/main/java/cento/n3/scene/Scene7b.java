/*
 * Runs a screen on a 480x800 stretched stage. A bird image is handled through the shared
 * SaccaSingleton, and a box slides right by spostamento pixels per click with a smoke burst.
 * Clicking the cuckoo clock while getSelezionato(0) returns 2 shows a second bird, disables the
 * clock and tweens both door panels; when that finishes, apriPorta adds the arrow that leads to
 * scene 8. All timelines run on the inherited manager that render advances each frame, and dispose
 * frees what show loaded.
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

public class Scene7b extends GameScreen {
	/**
	 * Gives PRE "data/scene7b/" and next level number 8.
	 */
	int NUM_SCENA = 7;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	
	Image background, freccia, cucu, bird, bird2, box;
	Texture backgroundTexture, frecciaTexture, portaTexture, cucuTexture;
	Texture boxTexture, birdTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	
	
	/**
	 * Pixels added to the box's x per click; no bound is applied, so every click keeps moving it:
	 * from 62, three clicks give 80.
	 */
	int spostamento = 6;
	
    OrthographicCamera camera;

    SpriteBatch batch;
    
    public ParticleEffect particleEffect;

  
    public Scene7b(){
    	// init only delegates to super; everything visible is built in show.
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

        // Caps the step at 1/30 s, so a 0.1 s stall advances actors only 0.0333 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();     
        stage.draw();
        
        batch.end();
        
        // Polled each frame, so nextLevel(this, -1) repeats while the key is held.
        if (Gdx.input.isKeyPressed(Keys.BACK)){
        	ScreenManager.getInstance().nextLevel(this, -1);
        }
       
    }
    
    @Override
    public void show() {
    	camera = new OrthographicCamera();
        // Same 480x800 size as the stage viewport, y up from the bottom.
        camera.setToOrtho(false, 480, 800);	
        
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();
        
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0, 800-background.getHeight());
        stage.addActor(background);
        
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Two half-width regions, left and right panel; [0] is the single row.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for (int i=0; i< porta.length; i++){
        	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
        	if (i==0){
        		// Left panel pivots at its left edge, and the right one sits after it with its
        		// origin at its right edge, so scaling pivots at the outer edges.
        		porta[i].setPosition(115, 319);
        		porta[i].setOrigin(0, 0);
        	}else{
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(), 0);
        	}
        	stage.addActor(porta[i]);
        }
      
        
        // birdTexture holds bird.png and is shared by bird and bird2, so it is disposed only
        // once.
        birdTexture = new Texture(Gdx.files.internal(PRE + "bird.png"));
        bird = new Image(birdTexture);
        bird.setPosition(220, 221);
        Common.centraOrigine(bird);
        stage.addActor(bird);
        bird.addListener(new ClickListener(){			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();

				// Branches on getSelezionato(0): 0 inserts bird into slot 0, 1 selects, 2
				// deselects; other values only play the sound.
				if (SaccaSingleton.getInstance().getSelezionato(0)==0){
					SaccaSingleton.getInstance().inserisciOggetto(0, bird);    	
				}else if (SaccaSingleton.getInstance().getSelezionato(0)==1){
					SaccaSingleton.getInstance().selezionaOggetto(0);
				}else if (SaccaSingleton.getInstance().getSelezionato(0)==2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}});   
        
        boxTexture = new Texture(Gdx.files.internal(PRE + "box.png"));
        box = new Image(boxTexture);
        box.setPosition(62, 200);
        Common.centraOrigine(box);
        stage.addActor(box);   
        // each click pushes the box a little to the right
        box.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playAggancio();
				box.setPosition(box.getX()+spostamento, box.getY());
				// particleEffect and bird2 are assigned later in show, but clicks only arrive
				// after show returns. The smoke starts at the bottom centre of the box's new
				// position.
				particleEffect.setPosition(box.getX()+box.getWidth()/2, box.getY());
				particleEffect.start(); 				
			}});
        
        cucuTexture = new Texture(Gdx.files.internal(PRE + "cucu.png"));
        cucu = new Image(cucuTexture);
        cucu.setPosition(386, 509);
        Common.centraOrigine(cucu);
        stage.addActor(cucu);
        // putting the selected bird into the cuckoo clock opens the door
        cucu.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (SaccaSingleton.getInstance().getSelezionato(0)==2){
					// Disabling the clock after the first success stops the door timeline from
					// being started twice.
					bird2.setVisible(true);
					cucu.setTouchable(Touchable.disabled);
			    	SuoniSingleton.getInstance().playAperturaporta();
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
				}
				
			}});
        bird2 = new Image(birdTexture);
        bird2.setPosition(424, 636);
        Common.centraOrigine(bird2);
        stage.addActor(bird2);
        bird2.setTouchable(Touchable.disabled);
        bird2.setVisible(false);
        
        // Runs 0.7 s to 0.75 then 0.7 s to 1.5, and repeatYoyo(-1, 0) then plays it forward and
        // backward without end. It starts here, so it runs while bird2 is still hidden.
        Timeline.createSequence()
		        .beginSequence()
		        .push(Tween.to(bird2, 3, 0.7f).target(0.75f, 0.75f).ease(Linear.INOUT))
		        .push(Tween.to(bird2, 3, 0.7f).target(1.50f, 1.50f).ease(Linear.INOUT))
		        .end()
		        .repeatYoyo(-1, 0)
		        .start(manager); 
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        // The arrow is built now but added to the stage only by apriPorta.
        freccia = new Image(frecciaTexture);
        freccia.setPosition(146, 361);
        Common.centraOrigine(freccia);
        
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        
        
        
        
        particleEffect = new ParticleEffect();
        // The smoke effect loads its images from data/particle; one instance is restarted on each
        // box click.
        particleEffect.load(Gdx.files.internal("data/particle/smoke.p"), Gdx.files.internal("data/particle"));
        ParticleEffectActor actor = new ParticleEffectActor();
        actor.setEffect(particleEffect);
        stage.addActor(actor);
        actor.setTouchable(Touchable.disabled);
    }

    private void apriPorta(){     	
        stage.addActor(freccia);
        // Starts fully transparent; the next tween raises type 5 to 1 over 2 s.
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
				// Removed on first click so nextLevel is not called a second time.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene7b.this, NUM_SCENA+1);
			}});
        
        // 0.7 s to 0.9 then 0.7 s back to 1.0, repeated forever: a 1.4 s pulse.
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
    	Common.dispose(portaTexture);
    	Common.dispose(backgroundTexture);
    	Common.dispose(frecciaTexture);
    	Common.dispose(stage);
    	Common.dispose(batch);
    	Common.dispose(boxTexture);
    	Common.dispose(birdTexture);
    	Common.dispose(cucuTexture);
    	Common.dispose(particleEffect);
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

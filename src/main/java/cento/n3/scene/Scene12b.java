/*
 * Runs a two-digit lock puzzle and then opens a door to the next scene. show() builds the stage: a
 * background, a door split into two halves, two tappable digit labels and two looping overlays,
 * and it prepares an arrow. Each tap on a label advances its digit and calls checkOK(). When the
 * digits equal numeroRotazioni, a chain of tween callbacks animates the labels, then the door
 * halves, then apriPorta(), which shows the arrow. Tapping the arrow moves to scene NUM_SCENA+1.
 * All tweens run on the inherited manager, which render() advances every frame.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.FontManager;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene12b extends GameScreen {
	OrthographicCamera camera;
	SpriteBatch batch;
	int NUM_SCENA = 12;
	/**
	 * Built from NUM_SCENA when the object is created, giving "data/scene12b/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";
	Image background;
	Texture backgroundTexture;	
	Image freccia;
	Texture frecciaTexture;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Texture punti1Texture, punti2Texture;
	Image punti1, punti2;
	Label[] numero = new Label[2];
	/**
	 * Stage coordinates for numero[0] and numero[1]. Both share y = 194.
	 */
	int[] posizioneNumeroX = { 167, 298 };
	int[] posizioneNumeroY = { 194, 194 };
	/**
	 * Current digit of each label, always in 0..9 because clicks advance it modulo 10.
	 */
	int[] situazione = new int[2];
	/**
	 * Target digits. From a fresh start that takes 9 taps on the first label and 8 on the second.
	 */
	int[] numeroRotazioni = { 9, 8 };
		
	
	
	public Scene12b(){
		super();
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    // Drives every tween started with start(manager), including the chained callbacks in
	    // checkOK and apriPorta.
	    if(manager!=null) manager.update(delta);	    
	    camera.update();
		batch.setProjectionMatrix(camera.combined);
				    
		// Caps the actor step at 1/30 s, so a long frame (for example 0.2 s) only advances actions
		// by about 0.033 s. The tween manager above still gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	    batch.begin();
	    stage.draw();
	    batch.end();
	    
	    // Passes -1 instead of a scene number; this is checked on every frame while BACK is held.
	    if(Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(Scene12b.this,  -1);
	}

	
	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Input goes to the stage so that the ClickListeners on the labels and the arrow receive
		// taps.
		stage = new Stage(new StretchViewport(480,800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
	    
	    backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
	    background = new Image(backgroundTexture);
	    // Aligns the image's top edge with the top of the 800-unit world. A 600-high image goes to
	    // y = 200.
	    background.setPosition(0, 800-background.getHeight());
	    stage.addActor(background);
	    
	    portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
	    // Row 0 of a one-row, two-column split: the left and right halves of the door texture.
	    // With a 300-px-wide texture, each half is 150 px.
	    portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
	    for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(114, 316);
				// Left half pivots on its own bottom-left corner.
				porta[i].setOrigin(0,0);
			}else{
				// The right half sits flush against the left one, at 114 + 150 = 264 in the 300-px
				// example.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// Its origin goes on its bottom-right corner, so the two halves transform about
				// their outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
	    
	    for(int i=0; i<numero.length; i++){
	    	situazione[i] = 0;    	
	    	numero[i] = new Label(""+situazione[i], new Label.LabelStyle(FontManager.getInstance().getD120(), Color.WHITE));
	    	numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
	    	// A final copy of i is needed so the anonymous listener can capture it.
	    	final int indice=i;
	    	numero[i].addListener(new ClickListener(){
	    		public void clicked(InputEvent event, float x, float y) {
	    			SuoniSingleton.getInstance().playClick2();
	    			// Wraps 9 back to 0, so overshooting the target just needs another full cycle.
	    			situazione[indice] = (situazione[indice]+1)%10;
	    			numero[indice].setText(""+situazione[indice]);
	    			// Checked after every tap. The result depends only on the current values, not
	    			// on the order of taps.
	    			checkOK();
	    		}
	    	});
	    	stage.addActor(numero[i]);
	    	Common.centraOrigine(numero[i]);
	    }
	    
	    punti1Texture = new Texture(Gdx.files.internal(PRE+"punti1.png"));
	    punti1 = new Image(punti1Texture);
	    punti1.setPosition(0, 180);
	    Common.centraOrigine(punti1);	    
	    stage.addActor(punti1);
	    // These overlays are added after the labels and so sit above them. Disabling touch lets
	    // taps reach the digits underneath.
	    punti1.setTouchable(Touchable.disabled);
	    // Loops tween type 5 between 0 and 1, three seconds each way, forever (repeat -1, no
	    // delay).
	    Timeline.createSequence().beginSequence()
		    .push(Tween.to(punti1, 5, 3).target(0).ease(Linear.INOUT))
		    .push(Tween.to(punti1, 5, 3).target(1).ease(Linear.INOUT))
		    .end().repeat(-1, 0).start(manager);
	    
	    punti2Texture = new Texture(Gdx.files.internal(PRE+"punti2.png"));
	    punti2 = new Image(punti2Texture);
	    punti2.setPosition(0, 180);
	    Common.centraOrigine(punti2);	    
	    stage.addActor(punti2);
	    punti2.setTouchable(Touchable.disabled);
	    // Same loop with four-second legs, so the two overlays drift out of phase.
	    Timeline.createSequence().beginSequence()
		    .push(Tween.to(punti2, 5, 4).target(0).ease(Linear.INOUT))
		    .push(Tween.to(punti2, 5, 4).target(1).ease(Linear.INOUT))
		    .end().repeat(-1, 0).start(manager);
	    
	    // The arrow is only prepared here. apriPorta() adds it to the stage once the puzzle is
	    // solved.
	    frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
	    freccia = new Image(frecciaTexture);
	    freccia.setPosition(143, 339);
	    Common.centraOrigine(freccia);
	    
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	
	
	private void checkOK() {
		// True only if every digit equals its target.
		boolean ok1 = true;
	    for(int i=0; i<situazione.length; i++) if(situazione[i]!=numeroRotazioni[i]) ok1=false;
		
		if(ok1){
			SuoniSingleton.getInstance().playCampanelle();
			// One parallel timeline animates both labels together, so its end callback fires once.
			Timeline t = Timeline.createSequence().beginParallel();
			for(int i=0; i<numero.length; i++){
				t.push(Tween.to(numero[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(numero[i], 5, 2).target(0).ease(Linear.INOUT));
				// Disables further taps, so the digits cannot change and checkOK cannot run again
				// once solved.
				numero[i].setTouchable(Touchable.disabled);				
			}
			// Runs after the two-second label tweens. It starts the 1.2 s door animation, whose
			// own callback calls apriPorta().
			t.end().setCallback(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}}).start(manager);
								
				}}).start(manager);
		}
	}
	
	
	/**
	 * Makes the arrow appear once the door tween finishes, and wires it up as the exit.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
	    
	    // Starts the arrow with alpha 0 before tweening type 5 to 1 over two seconds.
	    freccia.setColor(1, 1, 1, 0);
	    Timeline.createSequence().beginSequence()
		    .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		    .end().setCallback(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}}).start(manager);
	    
	    freccia.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {            	
	    		Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	    		// Removing the listener on the first tap keeps the door-closing and scene change
	    		// from being triggered twice.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		ScreenManager.getInstance().nextLevel(Scene12b.this, NUM_SCENA+1);            	          	    		
	    	}
	    });
	    
	    
	    // Alternates type-3 targets (0.9, 0.9) and (1, 1), 0.7 s each, forever.
	    Timeline.createSequence().beginSequence()
		    .push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))	    
		    .push(Tween.to(freccia, 3, 0.7f).target(1,1).ease(Linear.INOUT))	    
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
		   Common.dispose(punti1Texture);
		   Common.dispose(punti2Texture);
	}

	@Override
	public void resize(int width, int height) {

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

/*
 * Runs a symbol puzzle: a hand actor cycles through seven poses, and each of six picture tiles can
 * only be advanced while the hand shows the pose that tile requires. Every tile click calls
 * checkOK, which compares all tile states against soluzione. When they all match, the tiles
 * animate away, the two door leaves open, and apriPorta shows an arrow leading to scene 50. show
 * builds the actors and listeners, and render only draws and checks the BACK key.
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

public class Scene49b extends GameScreen {
	
	int NUM_SCENA = 49;
	

	String PRE = "data/scene"+NUM_SCENA+"b/";

	
	OrthographicCamera camera;
	SpriteBatch batch;


	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	
	Image freccia;
	Texture frecciaTexture;

	
	Image background;
	Texture backgroundTexture;

	
	Image mano;
	Texture manoTexture;
	TextureRegion[] manoTextureRegions;
	int statoMano = 0;
	
	
	/**
	 * Six tiles in two columns (x 28 and 403) and three rows (y 590, 477, 360), so even indices
	 * sit on the left and odd indices on the right.
	 */
	Image[] quadro = new Image[6];
	Texture quadroTexture;
	TextureRegion[] quadroTextureRegions;
	float[] xQuadro = {28, 403, 28, 403, 28, 403};
	float[] yQuadro = {590, 590, 477, 477, 360, 360};
	/**
	 * Holds the symbol frame each tile shows, always kept in 0..5 by the modulo in the click
	 * handler.
	 */
	int[] statoQuadro = new int[6]; // 0 .. 5

	/**
	 * Target frame for each tile; for example tile 0 needs one click and tile 1 needs four before
	 * checkOK succeeds.
	 */
	int[] soluzione = {1, 4, 0, 2, 5, 3};
	/**
	 * Hand pose minus one that each tile needs before it accepts clicks: tile 0 needs statoMano 6
	 * and tile 5 needs statoMano 1.
	 */
	int[] permutazioneMano = {5, 2, 4, 3, 1, 0};
	

	public Scene49b() 
	{		
		init();
	}

	public void init()
	{
		// Only the hand pose is reset here; tile states are reset when show rebuilds the tiles.
		statoMano = 0;
		super.init();		
	}
	
	@Override
	public void render(float delta) 
	{		
	    Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    if (manager != null) {
	    	manager.update(delta);	    	
	    }
	    
	    camera.update();
	    batch.setProjectionMatrix(camera.combined);
	    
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
	    stage = new Stage(new StretchViewport(480, 800 ));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));				
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 -  background.getHeight());
		stage.addActor(background);

				
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		int ofs = portaTexture.getWidth()/2;
    	portaTextureRegions = TextureRegion.split(portaTexture, ofs, portaTexture.getHeight())[0];
        for (int i=0; i<porta.length; i++)
        {
	    	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
	    	if (i==0) {
	    		porta[i].setPosition(115, 317);	    		
	    		porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
	    	stage.addActor(porta[i]);	    		   	            		        
        }	    	
        		        	        
        manoTexture = new Texture(Gdx.files.internal(PRE+"mano.png"));        
    	// The hand strip holds seven poses of equal width, and pose 0 is shown first.
    	manoTextureRegions = TextureRegion.split(manoTexture, manoTexture.getWidth()/7, manoTexture.getHeight())[0];        
    	mano = new Image(new TextureRegionDrawable(manoTextureRegions[0]));        	    	
    	mano.setPosition(206, 213);
    	stage.addActor(mano);
    	
    	mano.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	SuoniSingleton.getInstance().playClick2();            	
            	// Clicks cycle the pose 0→1→…→6→0; pose 0 matches no tile, because no tile's
            	// permutazioneMano entry is -1.
            	statoMano = (statoMano + 1) % 7;            
            	mano.setDrawable(new TextureRegionDrawable(manoTextureRegions[statoMano]));
			}
		});   
    	
    	
    	quadroTexture = new Texture(Gdx.files.internal(PRE+"segni.png"));
    	// ofs is reused here for the tile strip, which holds six symbol frames of equal width.
    	ofs = quadroTexture.getWidth()/6;
    	quadroTextureRegions = TextureRegion.split(quadroTexture, ofs, quadroTexture.getHeight())[0];
        for (int i=0; i<quadro.length; i++)
        {        	
        	statoQuadro[i] = 0;
        	quadro[i] = new Image(new TextureRegionDrawable(quadroTextureRegions[0]));
        	quadro[i].setPosition(xQuadro[i], yQuadro[i]);
        	Common.centraOrigine(quadro[i]);
        	stage.addActor(quadro[i]);
        	
        	final int indice = i;
        	quadro[i].addListener(new ClickListener() { 
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	            	
	            	// Clicks are ignored unless the hand shows the required pose; for example tile
	            	// 2 accepts clicks only while statoMano is 5, since permutazioneMano[2] is 4.
	            	if (statoMano-1 != permutazioneMano[indice]) return;
	            	SuoniSingleton.getInstance().playClick2();
                	// Advances the tile's symbol with wrap-around and shows the matching frame, so
                	// overshooting the target means clicking round all six frames again.
                	statoQuadro[indice] = (statoQuadro[indice] + 1) % 6;        	
                    quadro[indice].setDrawable(new TextureRegionDrawable(quadroTextureRegions[statoQuadro[indice]]));
                	
                	checkOK();
				}
			});	    		
        }
        
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);

	    Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	    	    
	    
	}
	
	/**
	 * Checked after every accepted tile click, it succeeds only when all six tiles match
	 * soluzione. On success it plays a sound, tweens all tiles in parallel for 2 s, removes them,
	 * opens both door leaves over 1.2 s and finally calls apriPorta.
	 */
	private void checkOK() 
	{		
		boolean ok = true;
		for (int i=0; i<soluzione.length; i++)
		{
			if (soluzione[i] != statoQuadro[i]) ok = false;
		}
		
		if (ok)
		{
			SuoniSingleton.getInstance().playCampanelle();
			Timeline timeline = Timeline.createSequence()
	       		 .beginSequence()
	       		 .beginParallel();
			
			for (int i=0; i<quadro.length; i++)
			{
				timeline.push(Tween.to(quadro[i], 3, 2).target(15,15).ease(Linear.INOUT));
				timeline.push(Tween.to(quadro[i], 5, 2).target(0).ease(Linear.INOUT));
				// Tiles are made untouchable at once, so no click can change their state while the
				// success animation runs.
				quadro[i].setTouchable(Touchable.disabled);				
			}			
       		 
       		 timeline.end()
       		 
       		 .setCallback(new TweenCallback() {				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// The tiles are removed from the stage only after their animation has ended.
					for (int i=0; i<quadro.length; i++) quadro[i].remove();
										
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
		        		.beginParallel()
	    					.push(Tween.to(porta[0], 3, 1.2f).target(0,1.0f).ease(Linear.INOUT))
	    					.push(Tween.to(porta[1], 3, 1.2f).target(0,1.0f).ease(Linear.INOUT))
		        		.end()
	    				.setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
								
							}
						})
		        		.start(manager);
					
				}
			}).start(manager);
		}
		
		
	}


	/**
	 * Same exit sequence as in the door scenes: the arrow fades in over 2 s and pulses forever,
	 * and a click closes the door, plays footsteps and moves to scene 50.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		
		Timeline.createSequence()
		.beginSequence()			
			.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {			
			@Override
			public void onEvent(int type, BaseTween<?> source) {				
			}
		})
		.start(manager);
		
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener keeps a repeated click from asking ScreenManager for the
				// next level twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene49b.this, NUM_SCENA+1);
				
			}
		});
		
		
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1,1).ease(Linear.INOUT))
		.end().repeat(-1, 0)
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
		// Releases the textures, stage and batch created in show once the base class has run its
		// own dispose.
		super.dispose();
		
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(manoTexture);
		Common.dispose(quadroTexture);
	}

	
}

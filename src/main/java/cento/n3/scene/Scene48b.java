/*
 * Runs a puzzle screen in which the player pushes a bookcase aside, tilts the device to lower a
 * rope onto a key and raise it, takes the key into the shared inventory held by SaccaSingleton,
 * and uses it on a two-leaf door. show builds every actor and its click listener, and render both
 * draws the stage and moves the rope each frame from accelerometer input. Progress lives in three
 * boolean flags that open each stage in turn: visibile, then chiaveAgganciata, then fineAggancio.
 * Opening the door calls apriPorta, whose arrow leads to scene 49.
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

public class Scene48b extends GameScreen {
	
	/**
	 * Scene number that picks the asset folder in PRE, is handed to the inventory and door
	 * helpers, and gives the next level (NUM_SCENA+1) when the arrow is clicked.
	 */
	int NUM_SCENA = 48;
	
	/**
	 * Return codes of decodificaMovimento, one per tilt direction; render only compares against
	 * BASSO, and code 3 is not used.
	 */
	int SINISTRA = 0;
	int CENTRO = 1;
	int DESTRA = 2;
	
	int BASSO = 4;
	int NIENTE = 5;
	
	/**
	 * Allowed deviation in accelerometer units when decodificaMovimento matches a reading against
	 * each target of ±10 or 0.
	 */
	float tolleranza = 2;

	/**
	 * The rope starts at y 749 and rises back to it; it descends no lower than y 207, so minCordaY
	 * is the upper height and maxCordaY the lower one.
	 */
	float minCordaY = 749;
	float maxCordaY = 207;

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
	
	/**
	 * These flags only become true during play and are cleared only by init: visibile once the
	 * bookcase is pushed far enough, chiaveAgganciata once the rope reaches its lowest point,
	 * fineAggancio once it returns to the top with the key.
	 */
	boolean chiaveAgganciata = false;
	boolean fineAggancio = false;
	boolean visibile = false;
	
	Image corda;
	Texture cordaTexture;

	Image libreria;
	Texture libreriaTexture;
	
	Image key;
	Texture keyTexture;
	

	public Scene48b() 
	{		
		init();
	}

	public void init()
	{
		// Resetting the flags here lets the rope and key puzzle start over whenever init is
		// called, not only at construction.
		super.init();
		
		chiaveAgganciata = false;
		fineAggancio = false;
		visibile = false;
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
	    
	    // The stage step is capped at 1/30 s so a long frame cannot make actors jump, while the
	    // tween manager above still receives the raw delta.
	    stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	    
	    batch.begin();
		stage.draw();
	    batch.end();
	    
	    
	    // Rope handling starts only after the bookcase is gone, and stops for good once
	    // fineAggancio is set.
	    if (visibile)
	    {
		    if (decodificaMovimento() == BASSO  &&  fineAggancio == false)
		    {
		    	if (corda.getY() > maxCordaY)
		    	{
		    		// Movement is one unit per rendered frame, so its speed depends on frame rate;
		    		// going from 749 down to 207 takes 542 frames.
		    		corda.setY(corda.getY()-1);
		    		
		    		if (chiaveAgganciata)
		    		{
		    			key.setY(corda.getY()-25);
		    		}
		    	}else{
		    		// At the bottom the hook catches the key only once; later frames spent tilted
		    		// down do nothing.
		    		if (chiaveAgganciata == false) {
		    			SuoniSingleton.getInstance().playAggancio();
		    			chiaveAgganciata = true;
					}
		    	}
		    }else{
		    	if (fineAggancio == false)
		    	{
			    	// When the device is not tilted down, the rope climbs back toward 749, whether
			    	// or not the key is hooked.
			    	if (corda.getY() < minCordaY)
			    	{
			    		corda.setY(corda.getY()+1);
			    	}else if (chiaveAgganciata)
			    	{
			    		SuoniSingleton.getInstance().playAggancio();
			    		fineAggancio = true;
			    	}
			    	
			    	if (chiaveAgganciata) 
			    	{
			    		// A hooked key hangs 25 units below the rope's y, so it rises with the
			    		// rope one unit per frame.
			    		key.setY(corda.getY()-25);
					}
		    	}
		    }
	    }
	    		    
	    // While BACK is held this fires on every frame, asking ScreenManager for level -1.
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
		// Aligns the background's top edge with the top of the 800-high view, whatever the image
		// height.
		background.setPosition(0, 800 -  background.getHeight());
		stage.addActor(background);

				
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// The door image holds both leaves side by side, and splitting it at half width yields one
		// region per leaf.
		int ofs = portaTexture.getWidth()/2;
    	portaTextureRegions = TextureRegion.split(portaTexture, ofs, portaTexture.getHeight())[0];
        for (int i=0; i<porta.length; i++)
        {
	    	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
	    	if (i==0) {
	    		// Leaf 0 keeps its origin at its own left edge, and leaf 1 (placed flush to its
	    		// right) has its origin at its right edge, so the transforms tweened on each leaf
	    		// are anchored at the door's outer edges.
	    		porta[i].setPosition(116, 315);	    		
	    		porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
	    	stage.addActor(porta[i]);
	    	final int indice = i;
	    	porta[i].addListener(new ClickListener() { 
   	            @Override
   	            public void clicked(InputEvent event, float x, float y) {
   	            
   	            	// The door reacts only when slot 0 of the inventory reports state 2; the key
   	            	// click handler below moves the slot into that state.
   	            	if (SaccaSingleton.getInstance().getSelezionato(0) ==  2)
   	            	{
   	            		// Both leaves, so a click on the other one cannot open the door twice.
   	            		porta[indice].setTouchable(Touchable.disabled);
   	            		porta[1 - indice].setTouchable(Touchable.disabled);
   	            		// Hiding the bookcase keeps it from showing during the door animation,
   	            		// even though it has already faded out.
   	            		libreria.setVisible(false);
   	            		SuoniSingleton.getInstance().playAperturaporta();
   	            		// Both leaves tween together for 1.2 s, and apriPorta runs only once the
   	            		// whole parallel group has finished.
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
				}
	    		});			
        
        }	    	
        
        
        cordaTexture = new Texture(Gdx.files.internal(PRE+"corda.png"));
		corda = new Image(cordaTexture);
		// The rope starts at its resting height, the same value render climbs back to.
		corda.setPosition(30, minCordaY);
		Common.centraOrigine(corda);
		stage.addActor(corda);

        
        keyTexture = new Texture(Gdx.files.internal(PRE+"key.png"));
		key = new Image(keyTexture);
		key.setPosition(21, 185);
		Common.centraOrigine(key);
		stage.addActor(key);
		// Clicks on the key are ignored until the rope has pulled it up; after that each click
		// moves slot 0 of the inventory on from its current state (0 inserts the key, 1 selects
		// it, 2 deselects it).
		key.addListener(new ClickListener() { 
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	            
	            	if (fineAggancio)
	            	{
	            		SuoniSingleton.getInstance().playClickmetallico2();
	            		if (SaccaSingleton.getInstance().getSelezionato(0) == 0)
	            		{	        		
	            			SaccaSingleton.getInstance().inserisciOggetto(0, key);
	                	}
	                	else if (SaccaSingleton.getInstance().getSelezionato(0) == 1)
	                	{
	                		SaccaSingleton.getInstance().selezionaOggetto(0);	                		
	                	}
	                	else if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
	                	{	               		
	            			SaccaSingleton.getInstance().deselezionaOggetto(0);
	                	}
	            	}
				}
			});
				
		
		libreriaTexture = new Texture(Gdx.files.internal(PRE+"libreria.png"));
		libreria = new Image(libreriaTexture);
		// The bookcase is added after the key, so it is drawn on top of it and takes touches there
		// first.
		libreria.setPosition(-2, 184);
		Common.centraOrigine(libreria);
		stage.addActor(libreria);
		libreria.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            
            	// Each click moves the bookcase 2 units right, starting at x -2; it needs 61
            	// clicks to reach x 120, which fades it out, stops further clicks and enables the
            	// rope.
            	if (!visibile) {
            		SuoniSingleton.getInstance().playAggancio();
	            	libreria.setPosition(libreria.getX()+2, libreria.getY());
	            	 if (libreria.getX() >= 120)
	            	 {
	            		 SuoniSingleton.getInstance().playEplosione();
	            		 Timeline.createSequence()
	            		 .beginSequence()
	            		 .push(Tween.to(libreria, 5, 2).target(0).ease(Linear.INOUT))
	            		 .end()
	            		 .start(manager);	            		 
	            		 libreria.setTouchable(Touchable.disabled);  	            		 
	            		 visibile = true;
	            	 }
				}
				
			}
		});
			

		// The arrow is loaded here but added to the stage only by apriPorta, once the door is
		// open.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);

	    Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	    	    
	    
	}
	
	/**
	 * Shows the exit arrow once the door has opened: it fades in from zero alpha over 2 s, pulses
	 * without end, and on click closes the door, plays footsteps and moves to scene 49.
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
				// The listener removes itself so a second click during the transition cannot
				// request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene48b.this, NUM_SCENA+1);
				
			}
		});
		
		
		// A repeat count of -1 with zero delay loops the two 0.7 s steps forever, giving a steady
		// pulse.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1,1).ease(Linear.INOUT))
		.end().repeat(-1, 0)
		.start(manager);			
	}
	
	/**
	 * Turns the current accelerometer x and y into one of the direction codes: (-10, 0) gives
	 * SINISTRA, (0, 10) CENTRO, (10, 0) DESTRA and (0, -10) BASSO, each compared using tolleranza;
	 * any other reading gives NIENTE. For example x 0.5 and y -9.0 gives BASSO.
	 */
	private int decodificaMovimento()
	{
	    float ax = Common.getAccelerometerX();
	    float ay = Common.getAccelerometerY();	    
	    
	    if (Common.inRange(-10, ax, tolleranza) && Common.inRange(0, ay, tolleranza))
	    {	        
	        return SINISTRA;
	    }else if (Common.inRange(0, ax, tolleranza) && Common.inRange(10, ay, tolleranza))
	    {	        
	        return CENTRO;
	    }else if (Common.inRange(10, ax, tolleranza) && Common.inRange(0, ay, tolleranza))
	    {	        
	        return DESTRA;
	    }else if (Common.inRange(0, ax, tolleranza) && Common.inRange(-10, ay, tolleranza))
	    {	        
	        return BASSO;
	    }else{
	    	return NIENTE;
	    }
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
		// Releases every texture created in show, together with the stage and batch, after the
		// base class has done its own cleanup.
		super.dispose();
		
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(keyTexture);
		Common.dispose(cordaTexture);
		Common.dispose(libreriaTexture);
	}

	
}

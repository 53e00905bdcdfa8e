/*
 * Runs a drag-to-fit puzzle and then opens a door to the next scene. show() places two fixed
 * target images (luna[0], sole[0]) from the right-hand halves of their textures, and two draggable
 * pieces (luna[1], sole[1]) from the left-hand halves. Dropping either piece calls checkFinito().
 * When both pieces lie within tolleranza of their targets on both axes, they snap into place and
 * start looping tweens. The finito flag then blocks further dragging, and the door tween's
 * callback runs apriPorta(), whose arrow leads to scene NUM_SCENA+1.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene13b extends GameScreen{
	OrthographicCamera camera;
	SpriteBatch batch;
	int NUM_SCENA = 13;
	/**
	 * Evaluates to "data/scene13b/" at construction.
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";
	Image background;
	Texture backgroundTexture;	
	Image freccia;
	Texture frecciaTexture;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Texture lunaTexture;
	TextureRegion[] lunaTextureRegions;
	Image[] luna = new Image[2];
	Texture soleTexture;
	TextureRegion[] soleTextureRegions;
	Image[] sole = new Image[2];
	/**
	 * Per-axis distance allowed between each draggable piece and its target, passed to
	 * Common.inRange.
	 */
	float tolleranza = 20;
	/**
	 * Set once the puzzle is solved. The drag listeners check it to stop moving the pieces.
	 */
	boolean finito = false;
	
	public Scene13b(){
		super();
		init();
	}
	
	@Override
	public void init() {
		// Reset before the parent init so every fresh start allows dragging again.
		finito = false;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    if(manager!=null) manager.update(delta);	    
	    camera.update();
		batch.setProjectionMatrix(camera.combined);
				    
		// Actor actions advance at most 1/30 s per frame, while the tween manager gets the raw
		// delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	    batch.begin();
	    stage.draw();
	    batch.end();
	    
	    // Sends -1 to the screen manager on every frame BACK is held.
	    if(Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(Scene13b.this,  -1);
	}

	
	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480,800));
		// The stage must be the input processor for the drag and click listeners to fire.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
	    
	    backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
	    background = new Image(backgroundTexture);
	    // Pins the background's top to y = 800. An image 600 high sits at y = 200.
	    background.setPosition(0, 800-background.getHeight());
	    stage.addActor(background);
	    
	    portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
	    // Two equal halves from the first row of the split. A 300-px texture gives two 150-px
	    // regions.
	    portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
	    for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0,0);
			}else{
				// Right half placed directly after the left, at x = 114 + width of the left half.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// Each half's origin is its outer bottom corner, so their transforms pivot on the
				// outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
	    lunaTexture = new Texture(Gdx.files.internal(PRE+"luna.png"));
	    lunaTextureRegions = TextureRegion.split(lunaTexture, lunaTexture.getWidth()/2, lunaTexture.getHeight())[0];
	    // The target uses region 1, while the draggable moon below uses region 0.
	    luna[0] = new Image(new TextureRegionDrawable(lunaTextureRegions[1]));
	    luna[0].setPosition(440, 574);
	    stage.addActor(luna[0]);
	    
	    soleTexture = new Texture(Gdx.files.internal(PRE+"sole.png"));
	    soleTextureRegions = TextureRegion.split(soleTexture, soleTexture.getWidth()/2, soleTexture.getHeight())[0];
	    sole[0] = new Image(new TextureRegionDrawable(soleTextureRegions[1]));
	    sole[0].setPosition(53, 674);
	    stage.addActor(sole[0]);
	    
	    // Instance-initializer subclass, so getWidth, getHeight and setPosition inside the
	    // listener refer to this image.
	    luna[1] = new Image(new TextureRegionDrawable(lunaTextureRegions[0])){{
	    	addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true claims the touch, which scene2d requires before it sends
					// touchDragged and touchUp to this listener. Only pointer 0 and an unsolved
					// puzzle qualify.
					if(pointer!=0) return false;
					if(finito) return false;
					return true;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					if(pointer != 0) return;
					if(finito) return;
					// Centers the image on the finger. A 60-wide image touched at stage x 300
					// moves to x = 270.
					float newX = event.getStageX() - getWidth()/2;
					float newY = event.getStageY() - getHeight()/2;			
					setPosition(newX, newY);
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {								
					if(pointer != 0) return;			
					// Checked on each release of pointer 0, since both pieces must be in place at
					// once.
					checkFinito();
				};
			});
	    }};
	    luna[1].setPosition(277, 466);
	    stage.addActor(luna[1]);
	    Common.centraOrigine(luna[1]);
	    
	    sole[1] = new Image(new TextureRegionDrawable(soleTextureRegions[0])){{
	    	addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Unlike the moon, this accepts touches after finito, but the drag and release
					// handlers below ignore them.
					if(pointer!=0) return false;
					return true;
				}
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					if(pointer != 0) return;		
					if(finito) return;
					float newX = event.getStageX() - getWidth()/2;
					float newY = event.getStageY() - getHeight()/2;			
					setPosition(newX, newY);
				}
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {								
					if(pointer != 0) return;			
					if(finito) return;
					checkFinito();
				};
			});
	    }};
	    // Starting spot. Its distance from the target decides whether a drop counts as solved.
	    sole[1].setPosition(145, 451);
	    stage.addActor(sole[1]);	    
	    Common.centraOrigine(sole[1]);
	    
	    frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
	    freccia = new Image(frecciaTexture);
	    freccia.setPosition(143, 339);
	    Common.centraOrigine(freccia);
	    
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	
	
	/**
	 * Requires all four coordinate pairs (x and y for moon and sun) to pass Common.inRange with
	 * tolleranza. A single piece in place is not enough.
	 */
	private void checkFinito() {
		if(Common.inRange(luna[1].getX(), luna[0].getX(), tolleranza) && 
				Common.inRange(luna[1].getY(), luna[0].getY(), tolleranza)  &&
				Common.inRange(sole[1].getX(), sole[0].getX(), tolleranza)  &&
				Common.inRange(sole[1].getY(), sole[0].getY(), tolleranza)
				){
				
			
			SuoniSingleton.getInstance().playAggancio();
			// Snaps both pieces exactly onto their targets so any leftover offset within tolerance
			// disappears.
			luna[1].setPosition(luna[0].getX(), luna[0].getY());
			sole[1].setPosition(sole[0].getX(), sole[0].getY());
			
			// Both pieces run type-4 tweens to 360 over 8 seconds, in parallel, repeating forever.
			Timeline.createSequence().beginParallel().push(Tween.to(luna[1], 4, 8).target(360).ease(Linear.INOUT))
				.push(Tween.to(sole[1], 4, 8).target(360).ease(Linear.INOUT))
				.end().repeat(-1, 0).start(manager);		
				
			// Set before the door animation starts, so later drags and releases cannot move the
			// pieces or re-run this check.
			finito=true;
		    
			SuoniSingleton.getInstance().playAperturaporta();
		    	Timeline.createSequence().beginParallel()
				    .push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				    .push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				    .end().setCallback(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}}).start(manager);
		}
	}
	
	
	/**
	 * Adds the arrow to the stage and makes it the exit of the scene.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
	    
	    // Alpha starts at 0, then a type-5 tween brings it to 1 over two seconds.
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
	    		// Detached on first tap so the door closing and the scene change happen once.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		// Moves on to scene NUM_SCENA + 1, that is 14.
	    		ScreenManager.getInstance().nextLevel(Scene13b.this, NUM_SCENA+1);            	          	    		
	    	}
	    });
	    
	    
	    // Endless alternation between type-3 targets (0.9, 0.9) and (1, 1), 0.7 s per leg.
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
		    Common.dispose(lunaTexture);
		    Common.dispose(soleTexture);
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

/*
 * Runs a puzzle screen in which five floating bells must all be lit at the same moment to open a
 * two-leaf door and show an arrow to the next scene. show builds the stage and starts every tween
 * on the shared manager, which render advances each frame before it acts on and draws the stage.
 * Clicking a bell raises its stato flag, and a timed callback lowers it again. checkFinito starts
 * the ending only while all five flags are raised. The ending runs as a chain of callbacks: the
 * light fades, the door leaves tween, then apriPorta shows the arrow that leads to scene 41.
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

public class Scene40b extends GameScreen{
	/**
	 * Used both to build PRE, the asset folder "data/scene40b/", and, as NUM_SCENA+1 = 41, for the
	 * next level.
	 */
	int NUM_SCENA=40;
	String PRE="data/scene"+NUM_SCENA+"b/";
	
	
	//SpriteBatch
	SpriteBatch batch;
	//camera
	OrthographicCamera camera;
	
	//LE IMMAGINI
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image [] porta=new Image[2];
	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;
	
	Texture campaneTexture;
	TextureRegion campaneTextureRegions[];
	Image campane[]=new Image[5];
	/**
	 * One flag per bell, true from a click until that click's flash callback fires. checkFinito
	 * can therefore see all five true only if every bell's latest click came within durata of the
	 * others.
	 */
	boolean stato[]=new boolean[5];
	/**
	 * Total flash length in seconds, split evenly over the two flash steps, so 0.5 s each with the
	 * value 1f.
	 */
	float durata=1f;
	
	/**
	 * Starting positions of the five bells, index-matched with yCampane. Each bell's hover tween
	 * aims 10 units above and below the y stored here.
	 */
	float xCampane[]= {164f,374f,-24f,352f,9f};
	float yCampane[]= {705f,581f,451f,243f,173f};
	Image luceFinale;
	Texture luceFinaleTexture;
	/**
	 * Set once the ending has begun, so later clicks that find every flag still true do not start
	 * it again. init clears it.
	 */
	boolean fine=false;
	
	public Scene40b() {
		init();
	}
	
	@Override
	public void init() {
		fine=false;
		super.init();
		
	}
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Advances every tween started on manager, including the chained callbacks that drive the
		// ending.
		if(manager !=null)
			manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// The actor step is capped at 1/30 s. After a 0.2 s stall the stage advances only 0.033 s,
		// while the tweens above still use the full delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// The key is polled, so while back is held, level -1 is requested on every frame.
		if(Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}
	
	@Override
	public void show() {
		camera=new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);
		stage=new Stage(new StretchViewport(480f, 800f));
		Gdx.input.setInputProcessor(stage);
		batch=new SpriteBatch();
		
		//SACCA
		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);

		//BACKGROUND
		backgroundTexture=new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background=new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800-unit viewport, whatever
		// the image height.
		background.setPosition(0, 800f-background.getHeight());
		stage.addActor(background);
		
		//PORTA	
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into two equal halves side by side. Row 0 holds the left leaf and
		// then the right leaf.
		portaTextureRegions=TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for(int i=0; i<porta.length;i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(115f, 329f);
				porta[i].setOrigin(0f,0f);
			}
			else{
				// The right leaf sits flush against the left one. Its origin is placed at its own
				// bottom-right corner, mirroring the left leaf's bottom-left origin.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0f);
			}
			stage.addActor(porta[i]);
		}
		
		//CAMPANE
		campaneTexture=new Texture(Gdx.files.internal(PRE+"luce.png"));
		campaneTextureRegions=TextureRegion.split(campaneTexture, campaneTexture.getWidth()/2, campaneTexture.getHeight())[0];
		for (int i = 0 ; i<campane.length;i++){
			final int indice=i;
			stato[indice]=false;
			campane[indice]= new Image(new TextureRegionDrawable(campaneTextureRegions[0]));
			campane[indice].setPosition(xCampane[indice], yCampane[indice]);
			stage.addActor(campane[indice]);
			
			// This tint, (0,255,255), is also the value each click's flash returns to in its
			// second step.
			campane[indice].setColor(0f, 255f, 255f, 1f);
				// Each bell bobs forever between y+10 and y-10 of its starting position. The
				// duration grows with the index (bell 3 takes 1+3*0.3 = 1.9 s per leg), so the
				// bells drift out of step.
				Timeline.createSequence().beginSequence()
					.push(Tween.to(campane[indice], 1, 1f+(float)(i*0.3))
							.target(campane[indice].getX(), campane[indice].getY()+10f)
							.ease(Linear.INOUT))
					.push(Tween.to(campane[indice], 1, 1f+(float)(i*0.3))
							.target(campane[indice].getX(), campane[indice].getY()-10f )
							.ease(Linear.INOUT))
					.end()
				.repeatYoyo(-1, 0).start(manager);
				
			campane[indice].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The flag is raised before checkFinito runs below, so the click that
					// completes the set is counted.
					stato[indice]=true;
					SuoniSingleton.getInstance().playSchiaccia2();
					
					// The flash goes out and back over durata in total; the callback clears the
					// flag only when the whole flash has ended. A new click cuts the bell's earlier
					// flash short, so that flash's callback cannot clear the flag.
					manager.killTarget(campane[indice], 6);
					Timeline.createSequence().beginSequence()
						.push(Tween.to(campane[indice],6,durata/2)
								.target(255f, 255f, 255f)
								.ease(Linear.INOUT))
						.push(Tween.to(campane[indice],6,durata/2)
								.target(0f, 255f, 255f)
								.ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							stato[indice]=false;
							
						}
					}).start(manager);
					
					checkFinito();
				}
			});
		}
		
		//LUCE FINALE
		luceFinaleTexture=new Texture(Gdx.files.internal(PRE+"luceFinale.png"));
		luceFinale=new Image(luceFinaleTexture);
		luceFinale.setPosition(21, 287f);
		// Added after the bells, so it is drawn above them. It is kept fully transparent and
		// untouchable, so clicks pass through to the bells until the ending fades it in.
		Common.centraOrigine(luceFinale);
		stage.addActor(luceFinale);
		luceFinale.setColor(1f, 1f, 1f, 0f);
		luceFinale.setTouchable(Touchable.disabled);

		//FRECCIA
		frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
		freccia=new Image(frecciaTexture);
		freccia.setPosition(146f, 361f);
		Common.centraOrigine(freccia);

		// This call receives portaTextureRegions, so it must come after the split above.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	
	/**
	 * Tests whether all five stato flags are true right now. If so, and the ending has not
	 * started, it plays a sound and fades luceFinale up and then down over 1.5 s each. It then
	 * tweens both door leaves together over 1.2 s and finally calls apriPorta. If any flag is
	 * false, nothing happens and the next click tests again.
	 */
	private void checkFinito(){
		if(!fine){
			boolean risposta=true;
			for(int i=0; i<stato.length;i++){
				if(!stato[i]){
					risposta=false;
				}
			}
			if(risposta){
				fine=true;
				SuoniSingleton.getInstance().playFire();
				
				Timeline.createSequence().beginSequence()
				.push(Tween.to(luceFinale,5,1.5f)
						.target(1f)
						.ease(Linear.INOUT))
				.push(Tween.to(luceFinale,5,1.5f)
						.target(0f)
						.ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						SuoniSingleton.getInstance().playAperturaporta();
						
						Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f)
									.target(0f, 1f) 
									.ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f)
										.target(0f, 1f)  
										.ease(Linear.INOUT))
							.end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
							}
						}).	start(manager);
					}
				}).start(manager);
			}
		}
	}
	
	/**
	 * Adds the arrow at zero alpha, fades it in over 2 s and starts an endless type-3 tween
	 * between (0.9,0.9) and (1,1), 0.7 s per leg. Its click listener is live at once, before the
	 * fade ends.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia,5,2f)
					.target(1f)
					.ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener on the first click stops a second tap from requesting the
				// next level again.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene40b.this,NUM_SCENA+1);
			}
		});
		
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 3, 0.7f)
					.target(0.9f,0.9f)
					.ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f)
					.target(1f,1f) 
					.ease(Linear.INOUT))
		.end().repeat(-1, 0f).start(manager);
	}
	@Override
	public void resize(int width, int height) {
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

	/**
	 * Releases each texture loaded in show, along with the stage and the batch created there.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(campaneTexture);
		Common.dispose(luceFinaleTexture);
	}
}

/*
 * Runs one puzzle screen where six clickable switches must match a fixed on/off pattern to open a
 * two-part door. show() builds every actor on a fresh Stage, and each switch click flips its entry
 * in stato and then calls checkFinito(). A full match starts a chain of tweens on the shared
 * manager: the switches animate out, the door halves animate, and apriPorta() then shows a pulsing
 * arrow whose click moves on to the next level. A draggable cover image, portaSup, slides
 * horizontally over the door area and is hidden once the puzzle is solved.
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

/**材料：开关，灯，程序员界面。
 * 六个开关全部处于正确位置时，门打开。
 */
public class Scene38b extends GameScreen{
	//场景名称关卡PRE 背景图
	int NUM_SCENA = 38;	String PRE = "data/scene"+NUM_SCENA+"b/";
	Texture backgroundTexture, portaTexture, frecciaTexture; Image background, freccia;
	SpriteBatch batch; OrthographicCamera camera;
	/**
	 * Filled in show() from one texture split into a left half and a right half; index 0 is the
	 * left half.
	 */
	TextureRegion[] portaTextureRegions;	Image[] porta = new Image[2];
	
	Image[] interruttori = new Image[6];//6个开关
	/**
	 * Index i in these two arrays and in stato and soluzione all refer to the same switch; the six
	 * positions form two columns of three rows.
	 */
	float[] xInterruttori = new float[]{150,274,150,274,150,274};//六个开关的x坐标
	float[] yInterruttori = new float[]{569,569,453,453,342,342};//六个开关的y坐标
	boolean[] stato = new boolean[interruttori.length];//六个开关的状态
	/**
	 * Compared element by element with stato: switches 1, 4 and 5 (0-based) must be on and the
	 * rest off.
	 */
	boolean[] soluzione = new boolean[] {false, true, 
			false, false, true, true};//开关的正确位置
	Texture interruttoreTexture;
	TextureRegion[] interruttoreTextureRegions;
	
	Image portaSup;//程序员界面
	Image pulsante;
	Image xray;//灯光，x-ray机器
	Texture pulsanteTexture;
	Texture xrayTexture;
	Texture portaSupTexture;
	
	public Scene38b() {
		init();
	}
	
	@Override public void init() {
		super.init();
	}
	
	@Override public void show() {
		camera = new OrthographicCamera(); camera.setToOrtho(false, 480, 800);
		stage = new Stage( new StretchViewport(480, 800) );
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		//背景图片
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg") );
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);	
		//门
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splitting into half-width cells of full height gives one row of two regions, so [0]
		// picks that row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			}else{
				// Places the right half flush against the left half's right edge at the same y, so
				// the two halves form one door.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// The right half pivots on its outer edge and the left half on its own outer edge
				// at x 0, so animating them moves each half toward its side.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		//六个开关
		interruttoreTexture = new Texture(Gdx.files.internal(PRE+"offOn.png"));
		interruttoreTextureRegions = TextureRegion.split(interruttoreTexture, interruttoreTexture.getWidth()/2, 
				interruttoreTexture.getHeight())[0];
		for (int i = 0; i < interruttori.length; i++) {
			// Resets every switch to off each time the screen is shown, matching region 0 drawn
			// just below.
			stato[i] = false;
			interruttori[i] = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
			interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
			// A final copy of i is needed so each anonymous listener toggles its own switch rather
			// than the loop variable.
			final int indice = i;
			interruttori[i].addListener(new ClickListener(){
				@Override public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playInterruttore();
					if(stato[indice]){//若为真
						stato[indice] = false;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]) );
					}else{
						stato[indice] = true;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]) );
					}
					// Checked after every toggle, so the door opens on the very click that
					// completes the pattern.
					checkFinito();
				}
			});
			stage.addActor(interruttori[i]);
		}
		//按钮，灯
		pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(180, 675);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener(){
			@Override public void clicked(InputEvent event, float x, float y) {
				// The light is hidden at once and shown again by the callback after 0.2 + 0.2 s of
				// tweens and a 0.5 s pause, 0.9 s in all; clicking again during that time starts
				// another timeline.
				xray.setVisible(false);	SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(pulsante, 3, .2f).target(0.8f, 0.8f).ease(Linear.INOUT))
				.push(Tween.to(pulsante, 3, .2f).target(1f, 1f).ease(Linear.INOUT))
				.end().pushPause(0.5f).setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						xray.setVisible(true);
					}
				}).start(manager);
			};
		});
		//X Ray灯
		xrayTexture = new Texture(Gdx.files.internal(PRE+"xray.png"));
		xray = new Image(xrayTexture);
		xray.setPosition(6, 360);
		Common.centraOrigine(xray);
		stage.addActor(xray);
		// With touch disabled, clicks on the light fall through to whatever lies beneath it.
		xray.setTouchable(Touchable.disabled);
		//程序员界面，可水平拖动
		portaSupTexture = new Texture(Gdx.files.internal(PRE+"porta1.jpg"));
		// The subclass draws its region directly at its x and y, so scale, rotation and colour set
		// on this actor do not affect its drawing.
		portaSup = new Image() {
			TextureRegion region = new TextureRegion(portaSupTexture);
			boolean fineDrag = false;
			{ setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				addListener(new InputListener(){
					@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Returning true claims pointer 0, which is what lets touchDragged receive
						// the following drag events.
						return pointer==0 && !fineDrag; }
					@Override	public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if(pointer==0 && !fineDrag){
							// Centres the image horizontally under the finger; for example, with a
							// width of 200 and a touch at stage x 250, nuovaX is 150.
							float nuovaX = event.getStageX()-getWidth()/2;
							// Moves outside the open range 0 to 242 are dropped rather than
							// clamped, so the image stays where it last was.
							if(nuovaX>0 && nuovaX<242){
								float nuovaY = getY();
								setPosition(nuovaX, nuovaY);
							}
						}
					}
					@Override	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if(pointer==0 && fineDrag){
						}
					} });
			}
			@Override	public void draw(Batch batch, float parentAlpha) {
				batch.draw(region, getX(), getY()); }
		};
		portaSup.setZIndex(255);
		portaSup.setPosition(112, 316);
		Common.centraOrigine(portaSup);
		// Added after the switches, button and light, so it is drawn on top of them.
		stage.addActor(portaSup);
		//箭头
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// Created here but only added to the stage by apriPorta(), after the door animation.
		freccia = new Image(frecciaTexture); freccia.setPosition(143, 339); 
		Common.centraOrigine(freccia);
	Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor( 0f, 0f, 0f, 1f ); Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		if (manager != null) manager.update(delta); camera.update();
		// Clamping the step to 1/30 s keeps a slow frame from advancing stage actions by more than
		// that.
		batch.setProjectionMatrix(camera.combined); stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f)); 
		batch.begin(); stage.draw(); batch.end();
		// Polled every frame, so the call repeats for as long as the key is held.
		if ( Gdx.input.isKeyPressed( Keys.BACK )) ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override public void resize(int width, int height) { }

	@Override public void pause() {} @Override public void resume() {} @Override public void hide() {}
	
	//检查开关是否都在正确位置
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < stato.length; i++) {
			// Any single mismatch leaves finito false; there is no early exit, so all six are
			// always compared.
			if(stato[i] !=soluzione[i])	finito = false;
		}
		if(finito){
			portaSup.setVisible(false);
			SuoniSingleton.getInstance().playCampanelle();
			Timeline seqOff = Timeline.createSequence().beginSequence();
			for (int i = 0; i < interruttori.length; i++) {
				// The six 0.5 s tweens run one after another, 3 s in total, before the door
				// callback fires.
				seqOff.push(Tween.to(interruttori[i], 5, 0.5f).target(0).ease(Linear.INOUT));
				// Disabling touch stops any further toggles, so a solved puzzle cannot be undone
				// or trigger this sequence again through the switches.
				interruttori[i].setTouchable(Touchable.disabled);
			}
			seqOff.end().setCallback(new TweenCallback(){
				@Override public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					// Both door halves animate in parallel for 1.2 s, and apriPorta() runs only
					// after both finish.
					Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback(){
						@Override public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					}).start(manager);
				}
			}).start(manager);
		}
	}
	
	private void apriPorta() {
		// Alpha starts at 0 so the 2 s tween that follows fades the arrow in.
		stage.addActor(freccia);freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback(){
				@Override public void onEvent(int type, BaseTween<?> source) {	}
			}).start(manager);
		freccia.addListener(new ClickListener(){
			@Override public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener on its first click keeps a second click from requesting
				// the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene38b.this, NUM_SCENA+1);
			}
		});
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		.end().repeat(-1, 0f)
		.start(manager);
	}
	
	@Override public void dispose() {
		super.dispose();
		// Releases every texture created in show() together with the stage and the batch.
		Common.dispose(portaTexture); Common.dispose(backgroundTexture); Common.dispose(frecciaTexture);
		Common.dispose(stage); Common.dispose(batch); Common.dispose(interruttoreTexture);	Common.dispose(pulsanteTexture);
		Common.dispose(xrayTexture); Common.dispose(portaSupTexture);
	}
}
